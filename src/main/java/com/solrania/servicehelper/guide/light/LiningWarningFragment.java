package com.solrania.servicehelper.guide.light;

import com.squareup.picasso.Picasso;

public class LiningWarningFragment extends BaseLightGuideFragment {

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(2130837774).into(mImage);
        mContent.setText(2131165436);
    }
}
