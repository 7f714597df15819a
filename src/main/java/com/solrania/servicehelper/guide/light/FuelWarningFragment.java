/*
 * Fills the inherited mImage with the light_fuel drawable through Picasso and sets mContent to the
 * light_fuel_text string.
 */
package com.solrania.servicehelper.guide.light;

import com.solrania.servicehelper.R;
import com.squareup.picasso.Picasso;

public class FuelWarningFragment extends BaseLightGuideFragment{

    @Override
    protected void loadContent() {
        Picasso.with(mContext).load(R.drawable.light_fuel).into(mImage);
        mContent.setText(R.string.light_fuel_text);
    }

}
