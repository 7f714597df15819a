/*
 * Reuses the service center search screen and hands each non-null center the user clicks to the
 * hosting activity, which must implement OnServiceCenterSelectListener.
 */
package com.solrania.servicehelper.user.account;

import android.app.Activity;

import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.search.SearchServiceCenterFragment;
import com.solrania.servicehelper.user.account.interfaces.OnServiceCenterSelectListener;

/**
 * 서비스센터 검색 후 선택한 센터를 activity에 전달하는 Fragment
 */
public class ServiceCenterListFragment extends SearchServiceCenterFragment {
    private OnServiceCenterSelectListener mListener;

    /**
     * Fragment가 속한 activity가 OnServiceCenterSelectListener를 구현하지 않았을 경우 activity 종료
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host lacks that interface; the activity is then finished and
            // mListener stays null, so later clicks are ignored.
            mListener = (OnServiceCenterSelectListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    @Override
    protected void sendScreenView() {

    }

    @Override
    public void onServiceCenterClicked(MbkServiceCenter serviceCenter) {
        // Drops the click when no center was passed or the listener was never set.
        if (serviceCenter != null && mListener != null) {
            mListener.onCenterClicked(serviceCenter);
        }
    }

}
