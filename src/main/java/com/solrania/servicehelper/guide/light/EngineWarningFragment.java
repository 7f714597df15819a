/*
 * Fills the inherited mImage with the light_engine drawable through Picasso and sets mContent to
 * the light_engine_text string.
 */
package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class EngineWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_engine).into(mImage);
        mContent.setText(R.string.light_engine_text);
    }
}
