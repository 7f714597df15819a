package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class SrsWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_srs).into(mImage);
        mContent.setText(R.string.light_srs_text);
    }
}
