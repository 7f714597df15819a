package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

public class FuelWarningFragment extends BaseLightGuideFragment{

    /**
     * Loads this warning's picture and text into the inherited image and text views.
     */
    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(2130837762).into(mImage);
        mContent.setText(2131165434);
    }

}
