/*
 * List screen offering three packages; each tap builds a Bundle with a subtitle resource under
 * FRAGMENT_TITLE and asks the host, through OnNextStepProcessListener, to load the matching
 * content fragment. The host is captured in onAttach, the entry views are found while the view is
 * created, and their click listeners are attached once it exists, so a click always finds the
 * listener set.
 */
package com.solrania.servicehelper.product.packages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.reserve.OnNextStepProcessListener;

public class ProductPackageListFragment extends Fragment implements View.OnClickListener
{
    private OnNextStepProcessListener mListener;
    private PackageProductActivity mActivity;
    private View mCompact;
    private View mCompactInfo;
    private View mUnderbody;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Both casts require the host to be a PackageProductActivity that also implements
        // OnNextStepProcessListener; any other activity throws ClassCastException here.
        mActivity = (PackageProductActivity)activity;
        mListener = (OnNextStepProcessListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_product_package, container, false);

        initViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so initViews has already filled the three fields that
        // attachListener dereferences.
        attachListener();
    }

    private void initViews(View root)
    {
        mCompact = root.findViewById(R.id.compact);
        mCompactInfo = root.findViewById(R.id.compactInfo);
        mUnderbody = root.findViewById(R.id.underbody);
    }

    private void attachListener()
    {
        mCompact.setOnClickListener(this);
        mCompactInfo.setOnClickListener(this);
        mUnderbody.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        Bundle arg = new Bundle();

        // Ids other than the three entries leave the Bundle unused and do nothing.
        switch (id)
        {
            case R.id.compact:
                arg.putInt("FRAGMENT_TITLE", R.string.subtitle_compact_package_order);
                mListener.onProcess(CompactFragment.class.getName(), arg);
                break;
            case R.id.compactInfo:
                arg.putInt("FRAGMENT_TITLE", R.string.subtitle_compact_infotainment_package_order);
                mListener.onProcess(CompactInfomationFragment.class.getName(), arg);
                break;
            case R.id.underbody:
                arg.putInt("FRAGMENT_TITLE", R.string.subtitle_underbody_package_order);
                mListener.onProcess(UnderbodyFragment.class.getName(), arg);
                break;
        }
    }

    /**
     * new onOptionsItemSelected<br/>
     *
     * @param item android.view.MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so menu items are not marked as handled by the list itself.
        return false;
    }
}
