/*
 * Shows a menu of emergency calls and a map shortcut for the device's current position. A location
 * lookup reports its result through a local broadcast, which the receiver stores in mLocation. The
 * map button reads that stored value. LocationManageHelper is sent the activity's start, resume
 * and stop events and writes the current address into a TextView. Fixed services (roadside, aid,
 * police) go straight to a call confirmation. Insurance and advisor calls first need a signed-in
 * user with a phone number, and a stored name and number for the target; otherwise the user is
 * sent to login or to the matching edit screen.
 */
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

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.common.utils.LocationManageHelper;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.user.account.AdvisorEditActivity;
import com.solrania.servicehelper.user.account.InsuranceListActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

public class EmergencyCallActivity extends BaseActivity implements View.OnClickListener {
	private View mAlltimeRoadside;
	private View mDedicateCenter;
	private View mAid;
	private View mInsuranceCallCenter;
	private View mReportPolice;
	private View mShowMap;

	private LocationManageHelper mLocationHelper;
	private Location mLocation;
	
	
	/**
	 * The action string must match the one checked in onReceive and the one the location sender
	 * broadcasts, or mLocation is never filled.
	 */
	private IntentFilter mFilter = new IntentFilter("com.solrania.servicehelper.get.location.finished");
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.solrania.servicehelper.get.location.finished".equals(action)) {
					// The Location is stored under its class name as the key. If the extra is
					// absent, mLocation becomes null and the map button falls back to the
					// no-location toast.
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
		
		setContentView(R.layout.activity_emergency_call);
		setChildLevelActionbar(R.string.title_emergency_call);
		// The helper must exist before init(), because initViews only hands it the address
		// TextView when it is non-null.
		mLocationHelper = new LocationManageHelper(this);
		
		init();
		sendScreenView(getString(R.string.screen_emergency_call));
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
		mAlltimeRoadside = findViewById(R.id.call_roadside);
		mAid = findViewById(R.id.call_aid);
		mReportPolice = findViewById(R.id.call_police);
		mInsuranceCallCenter = findViewById(R.id.call_insurance);
		mDedicateCenter = findViewById(R.id.call_advisor);
		mShowMap = findViewById(R.id.show_map);
		if (mLocationHelper != null) {
			mLocationHelper.setAddressTextView((TextView)findViewById(R.id.current_address));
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
		if (v.getId() == R.id.show_map) {
			// Opening the map needs both a received fix and coordinates that pass
			// Util.validateLatlng; otherwise only a toast is shown.
			if (mLocation != null && Util.validateLatlng(mLocation.getLatitude(), mLocation.getLongitude())) {
				sendEvent(R.string.fc_GA_EventCategory1, R.string.fc_GA_EventAction1, R.string.fc_GA_EventLabel_map);
				// Builds a geo URI from the coordinates, e.g. latitude 37.5 and longitude 127.0
				// give "geo:37.5,127.0".
				Uri uri = Uri.parse("geo:"+mLocation.getLatitude()+","+mLocation.getLongitude());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			} else {
				Toast.makeText(this, R.string.no_location, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.call_roadside) {
			showCallAlertDialog(R.string.call_roadside,R.string.phone_number_roadside);
		} else if (v.getId() == R.id.call_insurance) {
			// Counts as signed in only when getMe is non-null and a phone number is stored;
			// failing either check leads to LoginActivity.
			if (MBAccountManager.getMe(appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
				String insuranceTel = MBAccountManager.getMyInsuranceTel(appContext);
				String insurance = MBAccountManager.getMyInsurance(appContext);
				// Both the insurer name and its number are needed for the call dialog; if either
				// is empty, the user is asked to pick an insurer in InsuranceListActivity.
				if (!TextUtils.isEmpty(insurance) && !TextUtils.isEmpty(insuranceTel)) {
					showCallAlertDialog(insurance,insuranceTel);
				} else {
					
					showAskDialog(getString(R.string.call_insurance), new DialogInterface.OnClickListener() {
						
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
		} else if (v.getId() == R.id.call_advisor) {
			if (MBAccountManager.getMe(appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(appContext))) {
				
				String advisor = MBAccountManager.getMyAdvisor(appContext);
				String advisorTel = MBAccountManager.getMyAdvisorTel(appContext);
				String advisorCenter = MBAccountManager.getMyAdvisorCenter(appContext);
				// The advisor center is optional and only changes the dialog title; the advisor's
				// name and number are required.
				if (!TextUtils.isEmpty(advisor) && !TextUtils.isEmpty(advisorTel)) {
					showAdvisorCallDialog(advisorCenter,advisor,advisorTel);
				} else {
					showAskDialog(getString(R.string.call_advisor), new DialogInterface.OnClickListener() {
						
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
		} else if (v.getId() == R.id.call_aid) {
			showCallAlertDialog(R.string.call_aid,R.string.phone_number_aid);
		} else if (v.getId() == R.id.call_police) {
			showCallAlertDialog(R.string.call_police,R.string.phone_number_police);
		}
	}
	
	private void moveToLogin(){
		Intent i = new Intent(appContext, LoginActivity.class);
		startActivity(i);
	}

	
	/**
	 * Resolves both string resources and passes them to the String overload, which builds the
	 * actual dialog.
	 */
	private void showCallAlertDialog(int resId , int resnumberId){
		showCallAlertDialog(getString(resId), getString(resnumberId));
	}
	
	
	
	private void showAdvisorCallDialog(String center, String advisor, final String number){
		// With an empty center the generic advisor title is used; otherwise the center name is
		// formatted into the title.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle((TextUtils.isEmpty(center))?getString(R.string.call_advisor): getString(R.string.call_advisor_center_format,center))
			.setMessage(getString(R.string.call_advisor_message_format, advisor, number))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+number);
				// ACTION_CALL places the call directly rather than opening the dialer, and it
				// needs the CALL_PHONE permission.
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(R.string.common_cancel, null);
		b.create().show();
	}

	private void showCallAlertDialog(String title, final String num){
		
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title)
			.setMessage(getString(R.string.call_confirm_format,num))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The analytics label is picked by comparing the number with the fixed resource
				// numbers. An insurer number matches none of them, so no event is sent unless it
				// happens to equal one.
				if (getString(R.string.phone_number_aid).equals(num)) {
					// 응급출동
					sendEvent(R.string.fc_GA_EventCategory1, R.string.fc_GA_EventAction1, R.string.fc_GA_EventLabel_aid);
				} else if (getString(R.string.phone_number_police).equals(num)) {
					// 경찰신고
					sendEvent(R.string.fc_GA_EventCategory1, R.string.fc_GA_EventAction1, R.string.fc_GA_EventLabel_police);
				} else if (getString(R.string.phone_number_roadside).equals(num)) {
					//사고 접수
					sendEvent(R.string.fc_GA_EventCategory1, R.string.fc_GA_EventAction1, R.string.fc_GA_EventLabel_roadside);
				}
				
				Uri uri = Uri.parse("tel:"+num);
				Intent i = new Intent(Intent.ACTION_CALL,uri);
				startActivity(i);
			}
		}).setNegativeButton(R.string.common_cancel, null);
		b.create().show();
	}

	/**
	 * A shared "please set this info" prompt. Only the positive button runs the given listener,
	 * which opens the relevant edit screen; cancel just closes the dialog.
	 */
	private void showAskDialog(String target, DialogInterface.OnClickListener l){
		AlertDialog.Builder b = new AlertDialog.Builder(this)
			.setMessage(getString(R.string.ask_set_info_format,target))
			.setPositiveButton(R.string.ok, l)
			.setNegativeButton(R.string.common_cancel, null);
		b.create().show();
		
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, matching the registration in
		// onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
