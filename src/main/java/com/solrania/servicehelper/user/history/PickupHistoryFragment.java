/*
 * Shows the signed-in user's pickup and delivery history as a single-page, swipe-refreshable list,
 * and opens a detail screen when a row is tapped. The base list fragment calls the overridden
 * hooks: requestFirstPage fetches the list for the stored phone number, and
 * processAfterFirstPageData empties mHistories, fills it with the parsed XML items and notifies
 * the adapter. The adapter is built over that same mHistories list, so it shows whatever the list
 * holds once notified. The next-page hooks do nothing, so only the first response is ever shown.
 */
package com.solrania.servicehelper.user.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshAbsListFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupDeliveryService;
import com.solrania.servicehelper.base.request.PickupRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.history.adapter.PickupHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickupHistoryFragment extends RefreshAbsListFragment<ListView> {
    private static final String TAG = PickupHistoryFragment.class.getSimpleName();

    /**
     * Created with the fragment so the adapter built in initDataAdapter gets a non-null list; the
     * fragment and the adapter share this one instance.
     */
    private ArrayList<MbkPickupDeliveryService> mHistories = new ArrayList<>();
    private PickupHistoryListAdapter mAdapter;

    public PickupHistoryFragment() {
    }

    @Override
    protected BaseAdapter initDataAdapter() {
        // The -1 progress layout has no effect, because the adapter always hands
        // item_list_progress to its base instead.
        mAdapter = new PickupHistoryListAdapter(mActivity, mAdapterView, R.layout.list_item_history, -1, mHistories);
        return mAdapter;
    }

    @Override
    protected SwipeRefreshListViewLayout findSwipeRefreshableView(View rootView) {
        return (SwipeRefreshListViewLayout) rootView.findViewById(R.id.pickup_history_list);
    }

    @Override
    protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickup_history, container, false);
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LOG.v(TAG, "clicked position = " + position);

                // The item comes from the list view, so the position maps onto the adapter's data
                // as the list view counts it.
                MbkPickupDeliveryService history = (MbkPickupDeliveryService) mAdapterView.getItemAtPosition(position);
                Intent intent = new Intent(appContext, PickupDeliveryViewActivity.class);
                // The detail activity receives the record through these two extras, "pdidx" and
                // "processstatuscd".
                intent.putExtra("pdidx", history.getPdIdx());
                intent.putExtra("processstatuscd", history.getProcessStatusCd());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads as soon as the view exists, so the list fills without the user having to swipe.
        refresh();
    }

    @Override
    protected void requestFirstPage(int page, final AsyncTaskListener<String> l) {
        // The history is looked up by the phone number the account manager has stored, and the
        // request is handed the listener that the base fragment supplies.
        String mobile = MBAccountManager.getMyTel(appContext);
        PickupRequest.pickupDeliveryList(mobile, l);
    }

    @Override
    protected void requestNextPage(int page, AsyncTaskListener<String> l) {

    }

    @Override
    protected void processAfterFirstPageData(String firstResponse) {
        // Clearing first makes a refresh replace the rows rather than append to them.
        clear();

        // A null response leaves the list empty, but the adapter is still notified below so that
        // stale rows disappear.
        if (firstResponse != null) {
            List<MbkPickupDeliveryService> histories = MbkXmlParser.parseList(firstResponse, "/benz/item/case_by_case", MbkPickupDeliveryService.class);
            mHistories.addAll(histories);
        }

        mAdapter.notifyDataSetChanged();

        // Recorded after every first-page load; with the next-page hooks empty, no further page is
        // added.
        setCurrentLastPage(-1);
    }

    @Override
    protected void processAfterNextPageData(String data) {

    }

    @Override
    protected void onPreRequestNextPage() {
        super.onPreRequestNextPage();

        // The adapter may not exist yet, so its loading flag is only set once it has been created.
        if (mAdapter != null)
            mAdapter.setIsLoadingData(true);
    }

    @Override
    protected void onRefreshNextPageFinished() {
        // Turns the adapter's loading flag off before the base class finishes its own next-page
        // handling.
        if (mAdapter != null)
            mAdapter.setIsLoadingData(false);

        super.onRefreshNextPageFinished();
    }

    @Override
    protected void clear() {
        super.clear();

        // Empties the list shared with the adapter; the caller must notify the adapter afterwards,
        // as processAfterFirstPageData does.
        mHistories.clear();
    }
}
