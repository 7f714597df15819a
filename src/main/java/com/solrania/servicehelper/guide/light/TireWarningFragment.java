package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

import com.solrania.servicehelper.R;

public class TireWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_tire).into(mImage);
        mContent.setText(R.string.light_tire_text);
    }
}
