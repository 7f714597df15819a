/*
 * Builds the home screen: shortcut buttons to other parts of the app and a pager of events fetched
 * from the server. onViewCreated fixes the order: views are found, the adapter is attached to the
 * pager over the shared mEvents list, the indicator is bound to that pager, listeners are
 * attached, and the event request is sent last. The response is parsed into MbkEvent objects that
 * refill mEvents and the adapter. Tapping a page opens that event's URL in EventViewActivity.
 */
package com.solrania.servicehelper.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.MainActivity;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkEvent;
import com.solrania.servicehelper.base.request.CommonRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.event.EventViewActivity;
import com.solrania.servicehelper.event.OnEventClickListener;
import com.solrania.servicehelper.home.adapter.MainPageAdapter;
import com.solrania.servicehelper.reserve.ServiceCenterSelectActivity;
import com.solrania.servicehelper.ui.CustomCirclePageIndicator;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener, OnEventClickListener{
	
	private MainActivity mActivity;
	private RelativeLayout mSearchButton;
	private RelativeLayout mReservationButton;
	private RelativeLayout mEventButton;
	private TextView mMoreButton;
	private ViewPager mPager;
	private CustomCirclePageIndicator mIndicator;
	private MainPageAdapter mAdapter;
	/**
	 * Shared with the adapter from initAdapter onward; bindData refills this same list rather than
	 * replacing it.
	 */
	private ArrayList<MbkEvent> mEvents = new ArrayList<MbkEvent>();
	private LinearLayout mPagerLayout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast to MainActivity is needed for onNavigationDrawerItemSelected in onClick. The
		// screen view is sent on every attach.
		mActivity = (MainActivity) activity;
		
		//analytics
		sendScreenView(getString(R.string.analytics_home));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Must follow initViews because it uses mPager, and must come before attachListeners,
		// which registers on mAdapter.
		initAdapter();
		initIndicator();
		attachListeners();
		requestEvents();
	}
	
	private void initViews(View v) {
		mSearchButton = (RelativeLayout) v.findViewById(R.id.search);
		mReservationButton = (RelativeLayout) v.findViewById(R.id.reservation);
		mEventButton = (RelativeLayout) v.findViewById(R.id.event);
		mMoreButton = (TextView) v.findViewById(R.id.more_btn);
		mPager = (ViewPager) v.findViewById(R.id.viewpager);
		mPagerLayout = (LinearLayout) v.findViewById(R.id.pager_layout);
		mIndicator = (CustomCirclePageIndicator) v.findViewById(R.id.indicator);
	}
	
	private void initIndicator(){
		mIndicator.setFillColor(getResources().getColor(R.color.green));
		mIndicator.setPageColor(getResources().getColor(R.color.liteGr));
		mIndicator.setStrokeWidth(0);
		mIndicator.setMarginBetweenCircles(18);
		// Bound after initAdapter so the pager already has its adapter when the indicator is
		// attached.
		mIndicator.setViewPager(mPager);
	}
	
	private void initAdapter() {
		mAdapter = new MainPageAdapter(getActivity(), mEvents);
		mPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	private void attachListeners() {
		mSearchButton.setOnClickListener(this);
		mReservationButton.setOnClickListener(this);
		mEventButton.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);
		mAdapter.setOnEventClickListener(this);
	}
	
	private void requestEvents() {
		CommonRequest.getMainEvent(new AsyncTaskListener<String>() {
			
			@Override
			public void onComplete(String result) {
				// A null result is ignored, leaving whatever pages are already shown.
				if (result != null) {
					bindData(result);
				}
			}

			@Override
			public void onCancel() {
				
			}
			
			@Override
			public void onFail(Throwable error) {
				// Errors without a message are dropped silently, and onCancel likewise does
				// nothing.
				if (error != null && error.getMessage()!= null) {
					Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void bindData(String data){
		// Clearing first makes the pages equal the latest response. If it parses to three events,
		// mEvents holds exactly those three and all earlier ones are gone.
		mEvents.clear();
		// The path selects the repeated item elements in the XML response, and each one is mapped
		// to one MbkEvent.
		List<MbkEvent> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkEvent.class);
		mEvents.addAll(list);
		mAdapter.setPages(mEvents);
		mAdapter.notifyDataSetChanged();
	}	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reservation) {
			// Reservation needs both a stored account and a non-empty phone number. If either is
			// missing, the user is sent to login instead.
			if (MBAccountManager.getMe(MBKApp.appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(MBKApp.appContext))) {
				Intent serviceCenterIntent = new Intent(MBKApp.appContext, ServiceCenterSelectActivity.class);
				startActivity(serviceCenterIntent);
			} else {
				Intent loginIntent = new Intent(MBKApp.appContext, LoginActivity.class);
				startActivity(loginIntent);
			}
		} else if (v.getId() == R.id.search) {
			// The guard avoids calling into the activity after this fragment has been detached.
			if (mActivity != null && !isDetached()) {
				mActivity.onNavigationDrawerItemSelected(2);
			}
		} else if (v.getId() == R.id.event) {
			// The event button and the more link both select the same drawer entry, 4.
			if (mActivity != null && !isDetached()) {
				mActivity.onNavigationDrawerItemSelected(4);
			}
		} else if (v.getId() == R.id.more_btn) {
			if (mActivity != null && !isDetached()) {
				mActivity.onNavigationDrawerItemSelected(4);
			}
		}
	}

	@Override
	public void onEventClicked(MbkEvent event) {
		// A null event is ignored. The URL and title travel as the extras eventurl and eventtitle.
		if (event != null){
			Intent intent = new Intent(MBKApp.appContext, EventViewActivity.class);
			intent.putExtra("eventurl", event.getUrl());
			intent.putExtra("eventtitle", event.getTitle());
			startActivity(intent);
		}
	}

}
