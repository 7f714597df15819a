/*
 * Shows the signed-in user's service history as a refreshable list built on
 * RefreshAbsListFragment. Once the view is created, refresh asks the server for the first page,
 * using the account phone number. The XML reply is parsed into MbkAsHistory items held in
 * mHistories, which the adapter shares and redraws from. Tapping a row opens AsViewActivity with
 * that case's index and status. A local broadcast sent after a cancellation triggers another
 * refresh, so the list shows the cancelled case.
 */
package com.solrania.servicehelper.user.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshAbsListFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkAsHistory;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.history.adapter.AsHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AsHistoryFragment extends RefreshAbsListFragment<ListView> {

    private static final String TAG = AsHistoryFragment.class.getSimpleName();

    private AsHistoryListAdapter mAdapter;

    /**
     * This is the list passed to the adapter. The shown code clears and refills it in place and
     * never replaces it, so the adapter always sees the same list.
     */
    private ArrayList<MbkAsHistory> mHistories = new ArrayList<>();

    /**
     * This action must match the one AsViewActivity broadcasts after a successful cancel.
     */
    private IntentFilter mFilter = new IntentFilter("com.solrania.servicehelper.reserve.cancel");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, mFilter);
    }

    /**
     * Reloads the first page when a cancel broadcast arrives. LocalBroadcastManager delivers
     * sendBroadcast calls on the main looper, so refresh runs on the main thread.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "com.solrania.servicehelper.reserve.cancel".equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    protected BaseAdapter initDataAdapter() {

        mAdapter = new AsHistoryListAdapter(mActivity, mAdapterView, R.layout.list_item_history, -1, mHistories);
        return mAdapter;
    }

    @Override
    protected SwipeRefreshListViewLayout findSwipeRefreshableView(View rootView) {
        return (SwipeRefreshListViewLayout)rootView.findViewById(R.id.listview);
    }

    @Override
    protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_as_history, container, false);
    }


    @Override
    protected void attachListeners() {
        super.attachListeners();
        mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LOG.v(TAG, "clicked position = " + position);
                // The item is read through the list view rather than by indexing mHistories
                // directly, so any header rows the base class adds are accounted for.
                MbkAsHistory item = (MbkAsHistory)mAdapterView.getItemAtPosition(position);

                Intent i = new Intent(appContext, AsViewActivity.class);
                // These extra keys must match the ones AsViewActivity.fetchDatas reads.
                i.putExtra("asidx", item.getAsIdx());
                i.putExtra("asstatus", item.getAsStatus());
                startActivity(i);


            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    @Override
    protected void onPreRequestNextPage() {
        super.onPreRequestNextPage();

        // The adapter's loading flag is on while a next-page request runs, and it is turned off
        // before the base class finishes that request.
        if(mAdapter != null) {
            mAdapter.setIsLoadingData(true);
        }
    }

    @Override
    protected void onRefreshNextPageFinished() {
        if(mAdapter != null) {
            mAdapter.setIsLoadingData(false);
        }

        super.onRefreshNextPageFinished();
    }

    @Override
    protected void requestFirstPage(int currentPage, AsyncTaskListener<String> l) {

        String tel = MBAccountManager.getMyTel(appContext);
        AsRequest.getAsHistory(tel, l);
    }

    @Override
    protected void requestNextPage(int currentPage, AsyncTaskListener<String> l) {

    }

    @Override
    protected void processAfterFirstPageData(String data) {
        clear();
        if(data != null) {
            // Each case_by_case element under /benz/item becomes one MbkAsHistory.
            List<MbkAsHistory> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkAsHistory.class);
            mHistories.addAll(list);
        }

        // The adapter is notified even when the reply is null, so an empty or missing reply leaves
        // an empty list on screen instead of stale rows.
        mAdapter.notifyDataSetChanged();

        setCurrentLastPage(-1);
    }

    @Override
    protected void processAfterNextPageData(String data) {

    }

    @Override
    protected void clear() {
        // The base state is reset first, then the shared list is emptied. The adapter is not
        // notified here.
        super.clear();
        mHistories.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }
}
