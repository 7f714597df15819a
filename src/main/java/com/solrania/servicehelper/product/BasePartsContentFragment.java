/*
 * Base for parts content screens whose home button returns to the root screen through the hosting
 * activity's onBackStep.
 */
package com.solrania.servicehelper.product;

import android.view.MenuItem;

import com.solrania.servicehelper.product.genuine.GenuineRemanPartsActivity;

public abstract class BasePartsContentFragment extends BaseProductContentFragment
{
    /**
     * new onOptionsItemSelected<br/>
     *
     * @param item android.view.MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The host must be a GenuineRemanPartsActivity or the cast throws; every item is reported
        // as handled.
        if(item.getItemId() == android.R.id.home)
            ((GenuineRemanPartsActivity)getActivity()).onBackStep();

        return true;
    }
}
