package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class TireWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_tire).into(mImage);
        mContent.setText(R.string.light_tire_text);
    }
}
