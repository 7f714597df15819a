package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

public class SrsWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(2130837758).into(mImage);
        mContent.setText(2131165440);
    }
}
