/*
 * Hosts one fragment at a time: it starts with GenuineRemanFragment, swaps in the fragment named
 * in each onProcess request under that request's title, and onBackStep restores the root title and
 * fragment. A screen view is logged once base creation has run.
 */
package com.solrania.servicehelper.product.genuine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

public class GenuineRemanPartsActivity extends DefaultFragmentActivity implements OnNextStepProcessListener
{
    /**
     * Performing initialization
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sendScreenView(getString(R.string.screen_GenuineRemanPartsActivity));
    }

    /**
     * Initialize method
     */
    @Override
    protected void init()
    {
        setChildLevelActionbar(R.string.product_reserve_genuine_reman);
        loadFragment(GenuineRemanFragment.class.getName(), null);
    }

    public void setActionbarTitle(int title)
    {
        // Expects the layout to hold a toolbar containing a TextView with id title; if either
        // look-up returns null, setText throws.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView titleTxt = (TextView)toolbar.findViewById(R.id.title);
        titleTxt.setText(title);
    }

    public void onBackStep()
    {
        setActionbarTitle(R.string.product_reserve_genuine_reman);
        loadFragment(GenuineRemanFragment.class.getName(), null);
    }

    /**
     * new onOptionsItemSelected<br/>
     *
     * @param item android.view.MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProcess(String clss, Bundle arg)
    {
        // arg must not be null; when it lacks FRAGMENT_TITLE the root title is shown, so a caller
        // passing an empty Bundle still gets a title.
        setActionbarTitle(arg.getInt("FRAGMENT_TITLE", R.string.product_reserve_genuine_reman));
        loadFragment(clss, arg);
    }
}
