package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

public class EspOnWarningFragment extends BaseLightGuideFragment{

    /**
     * Loads this warning's picture and text into the inherited image and text views.
     */
    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(2130837752).into(mImage);
        mContent.setText(2131165430);
    }

}
