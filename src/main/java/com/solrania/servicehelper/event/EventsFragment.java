/*
 * Shows a pull-to-refresh list of events for the current user's phone number, with a header of two
 * buttons that switch between the full list and a filtered one. The base fragment drives loading:
 * requestFirstPage sends the request, and processAfterFirstPageData empties the shared events
 * list, refills it and notifies the adapter. Picking the other header button records the new
 * filter, clears the rows and reloads. Tapping a row opens EventViewActivity with that event's URL
 * and title. requestNextPage is empty, so only the first page is ever fetched.
 */
package com.solrania.servicehelper.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.RefreshAbsListFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkEvent;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.event.adapter.EventListAdapter;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends RefreshAbsListFragment<ListView> implements View.OnClickListener, OnEventClickListener {

	private static final String TAG = EventsFragment.class.getSimpleName();

	private View mHeaderView;
	private Button mAllButton;
	private Button mFavoriteButton;

	private EventListAdapter mAdapter;
	/**
	 * Handed to the adapter in initDataAdapter and never reassigned; it is only cleared and
	 * refilled in place.
	 */
	private ArrayList<MbkEvent> events = new ArrayList<MbkEvent>();

	/**
	 * Current filter: 0 requests "ALL", and 1 (the favorite button) requests "FA". Only
	 * refreshSwitching changes it.
	 */
	private int type = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		sendScreenView(getString(R.string.ga_screen_events));
	}

	@Override
	protected BaseAdapter initDataAdapter() {
		mAdapter = new EventListAdapter(mActivity, mAdapterView, R.layout.listitem_event, -1, events);

		return mAdapter;
	}

	@Override
	protected SwipeRefreshListViewLayout findSwipeRefreshableView(View rootView) {
		return (SwipeRefreshListViewLayout) rootView.findViewById(R.id.refreshable_view);
	}

	@Override
	protected View inflateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_events, container, false);
	}

	@Override
	protected void initSwipeRefreshLayout(View rootView) {
		super.initSwipeRefreshLayout(rootView);

		// init and add header view
		mAdapterView.addHeaderView(getHeaderView(), null, false);
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Starts the first load as soon as the view exists, with the default filter 0.
		refresh();
	}

	private View getHeaderView() {
		// The header is inflated once and cached. switchButtons(0) marks All as selected, which
		// matches the starting type of 0.
		if (mHeaderView == null) {
			mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.events_list_header, mAdapterView, false);
			mAllButton = (Button) mHeaderView.findViewById(R.id.btn_all);
			mFavoriteButton = (Button) mHeaderView.findViewById(R.id.btn_fav);

			switchButtons(0);
		}

		return mHeaderView;
	}

	@Override
	protected void requestFirstPage(int pageNum, AsyncTaskListener<String> listener) {
		// The progress indicator is shown only when there are no rows yet. A refresh of a list
		// that already has rows skips it.
		if (events == null || events.isEmpty()) {
			showProgress(-1);
		}

		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		// Any type other than 0 sends "FA". For example, after the favorite button is tapped, type
		// is 1 and the request uses "FA".
		ServiceCenterRequest.getEvents(tel, (type == 0) ? "ALL" : "FA", listener);
	}

	@Override
	protected void requestNextPage(int pageNum, AsyncTaskListener<String> listener) {
	}

	@Override
	protected void processAfterFirstPageData(String data) {
		// Clearing happens before the null check, so a null response leaves the list empty instead
		// of keeping stale rows.
		clear();
		if (data != null) {
			// parse data
			List<MbkEvent> list = MbkXmlParser.parseList(data,
					"/benz/item/case_by_case",
					MbkEvent.class);

			events.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
		setCurrentLastPage(-1);
	}

	@Override
	protected void processAfterNextPageData(String data) {
	}

	@Override
	protected void attachListeners() {
		super.attachListeners();

		mAdapter.setOnEventClickListener(this);

		mAllButton.setOnClickListener(this);
		mFavoriteButton.setOnClickListener(this);
	}

	@Override
	protected void onPreRequestNextPage() {
		super.onPreRequestNextPage();

		if (mAdapter != null) {
			mAdapter.setIsLoadingData(true);
		}
	}

	@Override
	protected void onRefreshNextPageFinished() {
		if (mAdapter != null) {
			mAdapter.setIsLoadingData(false);
		}

		super.onRefreshNextPageFinished();
	}

	@Override
	protected void clear() {
		super.clear();

		events.clear();
	}

	/**
	 * Tapping the button that is already selected does nothing. Otherwise the old rows are removed
	 * and the adapter is notified at once, so they disappear before the new request finishes.
	 */
	private void refreshSwitching(int new_type) {
		if (type != new_type) {
			type = new_type;
			clear();
			mAdapter.notifyDataSetChanged();
			refresh();
		}
	}

	/**
	 * Uses its parameter, which shadows the field. 0 selects All, and any other value selects
	 * Favorite.
	 */
	private void switchButtons(int type) {
		if (type == 0) {
			mAllButton.setSelected(true);
			mFavoriteButton.setSelected(false);
		} else {
			mAllButton.setSelected(false);
			mFavoriteButton.setSelected(true);
		}
	}

	@Override
	public void onEventClicked(MbkEvent event) {
		// Null events are ignored, so no activity starts.
		if (event != null) {
			Intent i = new Intent(MBKApp.appContext, EventViewActivity.class);
			i.putExtra("eventurl", event.getUrl());
			i.putExtra("eventtitle", event.getTitle());

			startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two header buttons are ignored.
		if (v.getId() == R.id.btn_all) {
			switchButtons(0);
			refreshSwitching(0);
		} else if (v.getId() == R.id.btn_fav) {
			switchButtons(1);
			refreshSwitching(1);
		}
	}
}
