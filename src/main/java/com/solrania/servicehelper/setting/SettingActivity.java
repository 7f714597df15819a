/*
 * Shows the account settings screen: onCreate binds views, wires clicks, shows the app version and
 * fills the user's name, car model and number and push label from MBAccountManager. One onClick
 * dispatches by view id to other screens or to confirm dialogs. Logout and account deletion each
 * run a UserRequest call behind a progress dialog and hand the outcome to MBAccountManager. The
 * push row changes the push flag on the server and then locally, guarded by isRequestingToggle so
 * only one toggle request runs at a time.
 */
package com.solrania.servicehelper.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.makeramen.RoundedImageView;
import com.solrania.servicehelper.user.account.EtcInfosActivity;
import com.solrania.servicehelper.user.account.FavoriteServiceCenterActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.account.UserIdentificationEditActivity;
import com.solrania.servicehelper.user.history.MyHistoryActivity;

public class SettingActivity extends ProgressBaseActivity implements View.OnClickListener {
	private RoundedImageView mProfile;
	private RelativeLayout mHistory;
	private RelativeLayout mFavorites;
	private RelativeLayout mAccount;
	private RelativeLayout mNotification;
	private RelativeLayout mVersion;
	private RelativeLayout mSecession;
	private TextView mInfoBtn;
	private Button mLogoutBtn;

	private TextView mName;
	private TextView mModel;
	private TextView mCarNum;
	private TextView mAlarmBtn;
	private TextView mVersionInfo;

	/**
	 * Set true in onClick before the push request and cleared in each of its three callbacks;
	 * while true, further taps on the notification row are ignored.
	 */
	private boolean isRequestingToggle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, since initViews looks up views in this layout.
		setContentView(R.layout.activity_setting);
		initActionbar();
		init();
		sendScreenView(getString(R.string.fc_GA_ScreenName20));
		// Runs after init so the name, car and push label views are already bound.
		setUserData();
	}

	private void initActionbar() {
		setChildLevelActionbar(R.string.title_activity_setting);
	}

	private void init() {
		initViews();
		attachListener();
		setInitData();
	}

	private void initViews() {
		//프로필사진
		mProfile = (RoundedImageView) findViewById(R.id.profile);

		//접수이력/즐겨찾기/내정보 수정 영역
		mHistory = (RelativeLayout) findViewById(R.id.history);
		mFavorites = (RelativeLayout) findViewById(R.id.favorites);
		mAccount = (RelativeLayout) findViewById(R.id.account);

		//알람/버전/회원탈퇴
		mNotification = (RelativeLayout) findViewById(R.id.notification);
		mVersion = (RelativeLayout) findViewById(R.id.version);
		mSecession = (RelativeLayout) findViewById(R.id.secession);

		//로그아웃/보유 차량 정보
		mLogoutBtn = (Button) findViewById(R.id.logout);
		mName = (TextView) findViewById(R.id.name);
		mModel = (TextView) findViewById(R.id.model);
		mCarNum = (TextView) findViewById(R.id.car_number);

		//약관, 알림, 버전
		mInfoBtn = (TextView) findViewById(R.id.info_btn);
		mAlarmBtn = (TextView) findViewById(R.id.alarm_btn);
		mVersionInfo = (TextView) findViewById(R.id.version_info);
	}

	private void attachListener() {
		//상단 버튼
		mHistory.setOnClickListener(this);
		mFavorites.setOnClickListener(this);
		mAccount.setOnClickListener(this);

		//하단 리스트 및 버튼
		mNotification.setOnClickListener(this);
		// The version row is disabled and gets no click listener, so it only displays the version
		// text.
		mVersion.setEnabled(false);
		mSecession.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		mInfoBtn.setOnClickListener(this);
	}

	private void setInitData() {
		try {
			PackageInfo pi = (getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA));
			// Prefixes the installed versionName with "v "; if the package lookup fails, the text
			// stays as the layout sets it.
			mVersionInfo.setText("v " + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setUserData() {
		MbkUser user = MBAccountManager.getMe(appContext);

		if (user != null) {
			//차량소유주 이름 없을 경우, 전화번호 가 이름 대신 사용된다.
			String name = TextUtils.isEmpty(user.getName()) ? user.getTel() : user.getName();
			mName.setText(getString(R.string.register_car_notice, name));
		}

		MbkCar car = MBAccountManager.getCar(appContext);

		if (car != null) {
			mModel.setText(car.getModel());
			mCarNum.setText(car.getNumber());
		}
		//Push 토글버튼 상태
		mAlarmBtn.setText(MBAccountManager.getPushYn(appContext) ? R.string.alarm_off : R.string.alarm_on);
	}

	/**
	 * 로그아웃 시도
	 */
	private void requestLogout() {
		showProgressDialog(R.string.progress_logout);
		// The stored phone number identifies the user to the server; on success signout ends the
		// local session, while cancel and failure only close the dialog and leave the user signed
		// in.
		String tel = MBAccountManager.getMyTel(appContext);
		UserRequest.logout(tel, new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				dismissProgressDialog();
			}

			@Override
			public void onComplete(String result) {
				dismissProgressDialog();
				MBAccountManager.signout(appContext, false);
			}

			@Override
			public void onFail(Throwable error) {
				dismissProgressDialog();
				if (error != null && error.getMessage() != null) {
					Toast.makeText(appContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Push 토글버튼
	 */
	private void requestAlarmToggle(final boolean pushYn) {
		// pushYn is the requested new state, sent to the server as 1 or 0.
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);

		UserRequest.togglePush(tel, pushYn ? 1 : 0, new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				isRequestingToggle = false;
			}

			@Override
			public void onComplete(String result) {
				// A null result leaves both the stored flag and the label unchanged; only the
				// guard is cleared.
				if (result != null) {
					// Kept in the stored user too: every later setMe rewrites the push flag from it.
					MbkUser me = MBAccountManager.getMe(MBKApp.appContext);
					me.setPushStatus(pushYn ? 1 : 0);
					MBAccountManager.setMe(MBKApp.appContext, me);
					// Uses the same on/off label rule as setUserData, now based on the requested
					// state.
					mAlarmBtn.setText(pushYn ? R.string.alarm_off : R.string.alarm_on);
				}

				isRequestingToggle = false;
			}

			@Override
			public void onFail(Throwable error) {
				isRequestingToggle = false;

				if (error != null && error.getMessage() != null) {
					Toast.makeText(SettingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 회원 탈퇴 요청
	 */
	private void requestSecession() {
		showProgressDialog(R.string.progress_securities);
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		UserRequest.secession(tel, new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				dismissProgressDialog();
			}

			@Override
			public void onComplete(String result) {
				dismissProgressDialog();
				// Local account removal waits until the user dismisses the completion alert, so
				// the message is shown before MBAccountManager.secession runs.
				showAlertDialog(R.string.secession_complete, new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						MBAccountManager.secession(appContext);
					}
				});

			}

			@Override
			public void onFail(Throwable error) {
				dismissProgressDialog();
				if (error != null && error.getMessage() != null) {
					Toast.makeText(SettingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 로그아웃 확인 다이얼로그 표시
	 */
	private void showLogoutDialog() {
		// Nothing is sent unless the user picks yes; the analytics event is logged before the
		// logout request starts, and no just closes the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(R.string.dialog_logout).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendEvent(R.string.fc_GA_EventCategory4, R.string.fc_GA_EventAction16, R.string.fc_GA_EventLabel21);
				requestLogout();
			}
		}).setNegativeButton(R.string.str_no, null);
		b.create().show();
	}

	/**
	 * 회원탈퇴 다이얼로그 표시
	 */
	private void showSecessionDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(R.string.dialog_secession).setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendEvent(R.string.fc_GA_EventCategory4, R.string.fc_GA_EventAction16, R.string.fc_GA_EventLabel23);
				requestSecession();

			}
		}).setNegativeButton(R.string.str_no, null);
		b.create().show();
	}

	/**
	 * Each branch matches one view registered in attachListener; screen branches open a new
	 * activity each tap, while logout and secession first ask for confirmation.
	 */
	@Override
	public void onClick(View v) {
		//접수이력
		if (v.getId() == R.id.history) {
			Intent i = new Intent(appContext, MyHistoryActivity.class);
			startActivity(i);
		//로그아웃 버튼
		} else if (v.getId() == R.id.logout) {
			showLogoutDialog();
		//알림 토글버튼
		} else if (v.getId() == R.id.notification) {
			// The stored flag is read at tap time and its negation requested, so with push on, a
			// tap asks the server to turn it off.
			if (!isRequestingToggle) {
				isRequestingToggle = true;
				boolean pushStatus = MBAccountManager.getPushYn(MBKApp.appContext);
				requestAlarmToggle(!pushStatus);
			}
		//이용약관 등등 버튼
		} else if (v.getId() == R.id.info_btn) {
			Intent i = new Intent(appContext, EtcInfosActivity.class);
			startActivity(i);
		//내정보 버튼
		} else if (v.getId() == R.id.account) {
			Intent i = new Intent(appContext, UserIdentificationEditActivity.class);
			startActivity(i);
		//즐겨찾기버튼
		} else if (v.getId() == R.id.favorites) {
			Intent i = new Intent(appContext, FavoriteServiceCenterActivity.class);
			startActivity(i);
		//회원탈퇴버튼
		} else if (v.getId() == R.id.secession) {
			showSecessionDialog();
		}
	}
}
