package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

public class TireWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(2130837768).into(mImage);
        mContent.setText(2131165442);
    }
}
