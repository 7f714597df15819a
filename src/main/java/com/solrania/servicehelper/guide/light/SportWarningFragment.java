package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class SportWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_sport).into(mImage);
        mContent.setText(R.string.light_sport_text);
    }
}
