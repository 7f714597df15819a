package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class LiningWarningFragment extends BaseLightGuideFragment {

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_lining).into(mImage);
        mContent.setText(R.string.light_lining_text);
    }
}
