/*
 * Shows the cars on the account as swipeable pages, or an empty view with a register button when
 * there are none. onCreate sets up the views, adapter, indicator and listeners, then fetches the
 * list using the phone number from MBAccountManager. The XML result is parsed into mCars, which
 * the adapter, the arrows and the empty check all read. After each completed fetch, the car with
 * the latest registration date is stored as the current car and an update broadcast is sent. Local
 * add or delete broadcasts that arrive while the activity exists trigger another fetch.
 */
package com.solrania.servicehelper.user.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.common.interfaces.OnCarClickListener;
import com.solrania.servicehelper.ui.CustomCirclePageIndicator;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.car.adapter.MyCarPageAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCarListActivity extends ProgressBaseActivity implements View.OnClickListener, OnCarClickListener {
	private ViewPager mPager;
	private ImageView mRightArrow, mLeftArrow;
	private RelativeLayout mContentView;
	private LinearLayout mEmptyView;
	private Button mAddBtn;
	private MyCarPageAdapter mAdapter;
	private ArrayList<MbkCar> mCars = new ArrayList<MbkCar>();
	private CustomCirclePageIndicator mIndicator;
	private IntentFilter mFilter = new IntentFilter();
	/**
	 * Refetches the whole list on either car-change action. It is registered in onCreate and
	 * unregistered in onDestroy, so it only fires while this activity exists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.solrania.servicehelper.mycar.added".equals(intent.getAction()) || "com.solrania.servicehelper.mycar.deleted".equals(intent.getAction())) {
					requestMyCarList();
				}
			}
		}
	};
	
	/**
	 * The filter must hold both actions before onCreate registers the receiver with it.
	 */
	public MyCarListActivity() {
		mFilter.addAction("com.solrania.servicehelper.mycar.added");
		mFilter.addAction("com.solrania.servicehelper.mycar.deleted");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);
		setContentView(R.layout.activity_my_car_list);

		initActionbar();
		initViews();
		initAdapter();
		initIndicator();
		attachListeners();

		sendScreenView(getString(R.string.my_car_mgr));

		requestMyCarList();
	}

	@SuppressWarnings("deprecation")
	private void initActionbar() {
		setChildLevelActionbar(R.string.my_car_mgr);
	}

	private void initViews() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (CustomCirclePageIndicator) findViewById(R.id.indicator);
		mRightArrow = (ImageView) findViewById(R.id.arrow_right);
		mLeftArrow = (ImageView) findViewById(R.id.arrow_left);
		mContentView = (RelativeLayout) findViewById(R.id.content_layout);
		mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
		mAddBtn = (Button) findViewById(R.id.btn_reg_car);

		// Content and empty views both stay hidden until the first response, when showLayout picks
		// one.
		mContentView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLeftArrow.setVisibility(View.GONE);
		mRightArrow.setVisibility(View.GONE);
	}

	private void initAdapter() {
		mAdapter = new MyCarPageAdapter(this, mCars);
		mPager.setAdapter(mAdapter);
	}

	private void initIndicator() {
		mIndicator.setFillColor(getResources().getColor(R.color.accent_orange));
		mIndicator.setPageColor(getResources().getColor(R.color.my_car_page_circle));
		mIndicator.setMarginBetweenCircles(18.0f);
		mIndicator.setViewPager(mPager);
	}

	private void attachListeners() {
		mLeftArrow.setOnClickListener(this);
		mRightArrow.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mAdapter.setOnCarClickListener(this);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Arrows follow the selected page. With three cars, page 0 hides the left arrow,
				// page 2 hides the right one, and page 1 shows both.
				if (position == 0) {
					mLeftArrow.setVisibility(View.GONE);
					mRightArrow.setVisibility(View.VISIBLE);
				} else if (position == mCars.size() - 1) {
					mRightArrow.setVisibility(View.GONE);
					mLeftArrow.setVisibility(View.VISIBLE);
				} else {
					mLeftArrow.setVisibility(View.VISIBLE);
					mRightArrow.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * Each of the three callbacks dismisses the progress dialog shown here.
	 */
	private void requestMyCarList() {
		showProgressDialog(R.string.loading);
		String tel = MBAccountManager.getMyTel(appContext);
		UserRequest.getMyCarList(tel, new AsyncTaskListener<String>() {
			@Override
			public void onCancel() {
				dismissProgressDialog();
			}

			@Override
			public void onComplete(String result) {
				dismissProgressDialog();
				// A null result keeps the previous mCars, but the cache is still written and the
				// layout refreshed. A failure skips the cache write.
				if (result != null) {
					bindData(result);
				}
				storeCarCache();
				showLayout();
			}

			@Override
			public void onFail(Throwable error) {
				dismissProgressDialog();
				if (error != null && error.getMessage() != null) {
					Toast.makeText(MyCarListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
				showLayout();
			}
		});
	}

	private void bindData(String data) {
		// Clearing and refilling keeps the same list instance the adapter was built with. setPages
		// then rebuilds the adapter's page wrappers, and POSITION_NONE makes the pager redraw
		// every page.
		mCars.clear();
		List<MbkCar> list = MbkXmlParser.parseList(data, "/benz/item/case_by_case", MbkCar.class);
		mCars.addAll(list);
		mAdapter.setPages(mCars);
		mAdapter.notifyDataSetChanged();
	}
	
	// Caches the car with the latest registration date as the current car
	private void storeCarCache() {
		if (mCars != null) {
			MbkCar car = null;
			// Every date is compared against the epoch, and an empty registration date counts as
			// the epoch itself. The >= test means a later element wins a tie: for two cars with
			// the same date, the second one in the list is stored. With an empty list, car stays
			// null and null is stored.
			Date recentDate = new Date(0);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				Date date;
				for (MbkCar candidate : mCars) {
					if (TextUtils.isEmpty(candidate.getRegDate())) {
						date = new Date(0);
					} else {
						date = df.parse(candidate.getRegDate());
					}
					
					if (date.after(recentDate) || date.equals(recentDate)) {
						recentDate = date;
						car = candidate;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			MBAccountManager.setCar(appContext, car);
			// Other screens learn about the new current car only through this local broadcast.
			Intent i = new Intent("com.solrania.servicehelper.mycar.updated");
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);
		}
	}

	private void showLayout() {
		if (mCars.isEmpty()) {
			mContentView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mContentView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			// The right arrow appears only when there is a next page. The left arrow is not
			// changed here.
			if (mCars.size() > 1) {
				mRightArrow.setVisibility(View.VISIBLE);
			} else {
				mRightArrow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The register button opens CarInfoActivity with no extra. onCarClicked opens the same
		// screen with the car attached.
		if (v.getId() == R.id.btn_reg_car) {
			Intent i = new Intent(appContext, CarInfoActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.arrow_left) {
			int cur = mPager.getCurrentItem();
			// These bounds checks keep a tap from moving past the first or last page.
			if (cur > 0) {
				mPager.setCurrentItem(cur - 1, true);
			}
		} else if (v.getId() == R.id.arrow_right) {
			int cur = mPager.getCurrentItem();
			if (cur < mCars.size() - 1) {
				mPager.setCurrentItem(cur + 1, true);
			}
		}
	}

	@Override
	public void onCarClicked(MbkCar car) {
		if (car != null) {
			Intent i = new Intent(appContext, CarInfoActivity.class);
			// The extra is keyed by MbkCar's class name, so the receiving screen must read it
			// under that same key.
			i.putExtra(MbkCar.class.getName(), car);
			startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

}
