/*
 * Shows the user's car, insurance and advisor, first from cached account data and then from a
 * server reply that also overwrites the cache. Tapping the car row opens the car list. The
 * insurance and advisor rows open pickers under request codes 2 and 1, and the names they return
 * update the rows. A local broadcast about car updates makes the screen re-read the cached car;
 * the receiver is registered in onCreate and removed in onDestroy.
 */
package com.solrania.servicehelper.user.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MBkEtc;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.car.MyCarListActivity;

public class EtcInfosActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mCarLayout;
	private RelativeLayout mInsuranceLayout;
	private RelativeLayout mAdvisorLayout;

	private TextView mMyCar;
	private TextView mMyInsurance;
	private TextView mMyAdvisor;
	/**
	 * The same action literal is checked again in onReceive, so both must match the string the
	 * sender broadcasts.
	 */
	private IntentFilter mFilter = new IntentFilter(
			"com.solrania.servicehelper.mycar.updated");
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.solrania.servicehelper.mycar.updated".equals(intent
						.getAction())) {
					MbkCar car = MBAccountManager.getCar(MBKApp.appContext);
					setCarData(car);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
		// it. The registration lasts until onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				mFilter);
		setContentView(R.layout.activity_etc_infos);
		setChildLevelActionbar(R.string.my_user_etc_infos);
		init();

		sendScreenView(getString(R.string.screen_etc_infos));
		// Called after init, so cached values appear at once and are replaced when the server
		// answers.
		requestEtcInfos();
	}

	private void init() {
		initViews();
		attachListener();
		setUserDatas();
	}

	private void initViews() {
		mCarLayout = (RelativeLayout) findViewById(R.id.layout_car);
		mInsuranceLayout = (RelativeLayout) findViewById(R.id.layout_insurance);
		mAdvisorLayout = (RelativeLayout) findViewById(R.id.layout_advisor);

		mMyCar = (TextView) findViewById(R.id.txt_my_car);
		mMyInsurance = (TextView) findViewById(R.id.txt_my_insurance);
		mMyAdvisor = (TextView) findViewById(R.id.txt_my_advisor);
	}

	private void attachListener() {
		mCarLayout.setOnClickListener(this);
		mInsuranceLayout.setOnClickListener(this);
		mAdvisorLayout.setOnClickListener(this);
	}

	/**
	 * With no cached user, the insurance and advisor rows keep their layout text. The car is
	 * handled on its own path because setCarData ignores null.
	 */
	private void setUserDatas() {
		MbkUser user = MBAccountManager.getMe(MBKApp.appContext);
		if (user != null) {
			mMyInsurance.setText(user.getInsurance());
			if (!TextUtils.isEmpty(user.getAdviserName())) {
				if (!TextUtils.isEmpty(user.getAdviserCenterName())) {
					mMyAdvisor.setText(getString(R.string.advisor_name_format,
							user.getAdviserName(), user.getAdviserCenterName()));
				} else {
					mMyAdvisor.setText(user.getAdviserName());
				}
			}
		}

		MbkCar car = MBAccountManager.getCar(MBKApp.appContext);
		setCarData(car);
	}

	private void requestEtcInfos() {
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		// Only a non-null successful result is applied. Cancel and failure are ignored, so the
		// cached values stay on screen.
		UserRequest.getInfo(tel, new AsyncTaskListener<String>() {
			@Override
			public void onComplete(String result) {
				if (result != null) {
					bindData(result);
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFail(Throwable error) {

			}
		});
	}

	private void setCarData(MbkCar car) {
		if (car != null) {
			mMyCar.setText(car.getModel());
		}
	}

	/**
	 * Takes the single item at "/benz/item/case_by_case"; setEtcData ignores a null item.
	 */
	private void bindData(String data) {
		MBkEtc item = MbkXmlParser.parse(data,
				"/benz/item/case_by_case", MBkEtc.class);
		setEtcData(item);
	}

	private void setEtcData(MBkEtc data) {
		if (data != null) {
			// The server's advisor and insurance values are written back to the cache, so
			// AdvisorEditActivity and later visits start from them.
			MbkUser me = MBAccountManager.getMe(appContext);
			me.setAdviserCenterName(data.getAdvisorCenter());
			me.setAdviserName(data.getAdvisorName());
			me.setAdviserTel(data.getAdvisorTel());
			me.setInsurance(data.getInsurance());
			me.setInsuranceCd(data.getInsuranceCd());
			MBAccountManager.setMe(appContext, me);

			mMyInsurance.setText(data.getInsurance());
			// Uses the same name-and-center formatting rule as setUserDatas, so both display paths
			// look alike.
			if (!TextUtils.isEmpty(data.getAdvisorName())) {
				if (!TextUtils.isEmpty(data.getAdvisorCenter())) {
					mMyAdvisor.setText(getString(R.string.advisor_name_format,
							data.getAdvisorName(), data.getAdvisorCenter()));
				} else {
					mMyAdvisor.setText(data.getAdvisorName());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Codes 1 and 2 match onClick. The advisor row then shows only the returned name,
			// without the center formatting.
			if (requestCode == 1) {
				String advisorName = data.getStringExtra("advisername");
				mMyAdvisor.setText(advisorName);
			} else if (requestCode == 2) {
				String insurance = data.getStringExtra("insurancename");
				mMyInsurance.setText(insurance);
			}
		}

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_car) {
			// Started without a result code; changes made there arrive through the car-updated
			// broadcast instead.
			Intent i = new Intent(appContext, MyCarListActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.layout_insurance) {
			Intent i = new Intent(appContext, InsuranceListActivity.class);
			startActivityForResult(i, 2);
		} else if (v.getId() == R.id.layout_advisor) {
			Intent i = new Intent(appContext, AdvisorEditActivity.class);
			startActivityForResult(i, 1);
		}
	}

}
