package com.solrania.servicehelper.report;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.common.utils.LocationManageHelper;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.user.account.AdvisorEditActivity;
import com.solrania.servicehelper.user.account.InsuranceListActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

/**
 * Screen of emergency contacts. Each option asks for confirmation and then dials straight away
 * with ACTION_CALL instead of opening the dialer.
 */
public class EmergencyCallActivity extends BaseActivity implements View.OnClickListener {
	private View mAlltimeRoadside;
	private View mDedicateCenter;
	private View mAid;
	private View mInsuranceCallCenter;
	private View mReportPolice;
	private View mShowMap;

	private LocationManageHelper mLocationHelper;
	/**
	 * Stays null until the location-finished broadcast arrives. The map option checks for null
	 * before using it.
	 */
	private Location mLocation;
	
	
	private IntentFilter mFilter = new IntentFilter("com.solrania.servicehelper.get.location.finished");
	/**
	 * Only stores the Location sent under the Location class name as extra key. Any other action
	 * or a missing extra is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.solrania.servicehelper.get.location.finished".equals(action)) {
					mLocation = intent.getParcelableExtra(Location.class.getName());
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set broadcast
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);
		
		setContentView(2130903103);
		setChildLevelActionbar(2131165243);
		mLocationHelper = new LocationManageHelper(this);
		
		init();
		sendScreenView(getString(2131165613));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mLocationHelper.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mLocationHelper.onStop();
	}

	private void init(){
		initViews();
		attachListener();
	}
	
	private void initViews(){
		mAlltimeRoadside = findViewById(2131624134);
		mAid = findViewById(2131624136);
		mReportPolice = findViewById(2131624138);
		mInsuranceCallCenter = findViewById(2131624140);
		mDedicateCenter = findViewById(2131624141);
		mShowMap = findViewById(2131624122);
		// mLocationHelper is created before init() in onCreate. If init() ran first, this check
		// would fail and the address view would never be attached.
		if (mLocationHelper != null) {
			mLocationHelper.setAddressTextView((TextView)findViewById(2131624121));
		}
	}
	
	private void attachListener(){
		mAlltimeRoadside.setOnClickListener(this);
		mShowMap.setOnClickListener(this);
		mReportPolice.setOnClickListener(this);
		mInsuranceCallCenter.setOnClickListener(this);
		mAid.setOnClickListener(this);
		mDedicateCenter.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocationHelper.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2131624122) {
			// Needs both a received location and coordinates that pass validation, otherwise only
			// a toast is shown. Example URI: "geo:37.5,127.0".
			if (mLocation != null && Util.validateLatlng(mLocation.getLatitude(), mLocation.getLongitude())) {
				sendEvent(2131165380, 2131165378, 2131165389);
				Uri uri = Uri.parse("geo:"+mLocation.getLatitude()+","+mLocation.getLongitude());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			} else {
				Toast.makeText(this, 2131165674, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == 2131624134) {
			showCallAlertDialog(2131165314,2131165520);
		} else if (v.getId() == 2131624140) {
			// The insurance option requires a signed-in account with a stored phone number,
			// otherwise it sends the user to login.
			if (MBAccountManager.getMe(appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
				String insuranceTel = MBAccountManager.getMyInsuranceTel(appContext);
				String insurance = MBAccountManager.getMyInsurance(appContext);
				// Both the insurer name and its number are needed. If either is empty, the user is
				// asked whether to choose one from the insurance list.
				if (!TextUtils.isEmpty(insurance) && !TextUtils.isEmpty(insuranceTel)) {
					showCallAlertDialog(insurance,insuranceTel);
				} else {
					
					showAskDialog(getString(2131165476), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(appContext, InsuranceListActivity.class);
							startActivity(i);
						}
					});
				}
			} else {
				moveToLogin();
			}
		} else if (v.getId() == 2131624141) {
			// Same account check as the insurance option. The advisor center may be empty, but the
			// advisor name and number may not.
			if (MBAccountManager.getMe(appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
				
				String advisor = MBAccountManager.getMyAdvisor(appContext);
				String advisorTel = MBAccountManager.getMyAdvisorTel(appContext);
				String advisorCenter = MBAccountManager.getMyAdvisorCenter(appContext);
				if (!TextUtils.isEmpty(advisor) && !TextUtils.isEmpty(advisorTel)) {
					showAdvisorCallDialog(advisorCenter,advisor,advisorTel);
				} else {
					showAskDialog(getString(2131165355), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(appContext, AdvisorEditActivity.class);
							startActivity(i);
						}
					});
				}
			} else {
				moveToLogin();
			}
		} else if (v.getId() == 2131624136) {
			showCallAlertDialog(2131165474,2131165519);
		} else if (v.getId() == 2131624138) {
			showCallAlertDialog(2131165572,2131165521);
		}
	}
	
	private void moveToLogin(){
		Intent i = new Intent(appContext, LoginActivity.class);
		startActivity(i);
	}

	
	private void showCallAlertDialog(int resId , int resnumberId){
		showCallAlertDialog(getString(resId), getString(resnumberId));
	}
	
	
	
	private void showAdvisorCallDialog(String center, String advisor, final String number){
		// With no center, the title falls back to the generic advisor string, and the formatted
		// center title is skipped.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle((TextUtils.isEmpty(center))?getString(2131165355): getString(2131165356,center))
			.setMessage(getString(2131165358, advisor, number))
		.setPositiveButton(2131165523, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+number);
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(2131165333, null);
		b.create().show();
	}

	private void showCallAlertDialog(String title, final String num){
		
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title)
			.setMessage(getString(2131165282,num))
		.setPositiveButton(2131165523, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The analytics event is chosen by comparing the dialed number with the three
				// number resources. Any other number, such as an insurer's, dials without an
				// event.
				if (getString(2131165519).equals(num)) {
					// 응급출동
					sendEvent(2131165380, 2131165378, 2131165383);
				} else if (getString(2131165521).equals(num)) {
					// 경찰신고
					sendEvent(2131165380, 2131165378, 2131165382);
				} else if (getString(2131165520).equals(num)) {
					//사고 접수
					sendEvent(2131165380, 2131165378, 2131165384);
				}
				
				Uri uri = Uri.parse("tel:"+num);
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(2131165333, null);
		b.create().show();
	}

	private void showAskDialog(String target, DialogInterface.OnClickListener l){
		AlertDialog.Builder b = new AlertDialog.Builder(this)
			.setMessage(getString(2131165302,target))
			.setPositiveButton(2131165523, l)
			.setNegativeButton(2131165333, null);
		b.create().show();
		
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
