/*
 * Root screen shown by GenuineRemanPartsActivity: it inflates its own layout and loads a bundled
 * picture into the image view provided by the base class.
 */
package com.solrania.servicehelper.product.genuine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.product.BaseProductContentFragment;
import com.squareup.picasso.Picasso;

public class GenuineRemanFragment extends BaseProductContentFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_genuine_reman, container, false);
    }

    @Override
    protected void loadContent()
    {
        Picasso.with(mContext).load(R.drawable.pic_genuineparts).into(mImage);
    }

    /**
     * new onOptionsItemSelected<br/>
     *
     * @param item android.view.MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so this root screen does not mark menu items, home included, as handled,
        // unlike the parts screens that route home to onBackStep.
        return false;
    }
}
