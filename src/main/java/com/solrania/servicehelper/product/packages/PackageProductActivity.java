/*
 * Shows package products, starting on ProductPackageListFragment. The list reports a choice
 * through onProcess, which shows the chosen fragment with the title passed in its Bundle, and
 * onBackStep brings back the list and its title. A screen view is logged once base creation has
 * run.
 */
package com.solrania.servicehelper.product.packages;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

public class PackageProductActivity extends DefaultFragmentActivity implements OnNextStepProcessListener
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
        sendScreenView(getString(R.string.screen_PackageProductActivity));
    }

    /**
     * Initialize method
     */
    @Override
    protected void init()
    {
        setChildLevelActionbar(R.string.product_reserve_package);
        loadFragment(ProductPackageListFragment.class.getName(), null);
    }

    /**
     * Sets the text of the title view inside the toolbar rather than the toolbar's own title, so
     * the layout must provide both ids or this throws.
     */
    public void setActionbarTitle(int title)
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView titleTxt = (TextView)toolbar.findViewById(R.id.title);
        titleTxt.setText(title);
    }

    public void onBackStep()
    {
        setActionbarTitle(R.string.product_reserve_package);
        loadFragment(ProductPackageListFragment.class.getName(), null);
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
        // For example a tap on the compact entry passes R.string.subtitle_compact_package_order
        // with the CompactFragment name; without FRAGMENT_TITLE the package title is used.
        setActionbarTitle(arg.getInt("FRAGMENT_TITLE", R.string.product_reserve_package));
        loadFragment(clss, arg);
    }
}
