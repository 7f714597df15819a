/*
 * Lets the user enter an advisor's name and phone number and choose the advisor's service center,
 * then sends them to the server and returns the name to the calling screen. onCreate runs init,
 * which finds the views, attaches the click handlers and shows the advisor already stored in
 * MBAccountManager. Save runs validate, which calls requestCommitAdvisor only when all three
 * values are present. The center is picked in FindServiceCenterActivity under request code 3; its
 * result fills mAdvisorDepartCenter, which validate and the request both read. The stored user is
 * updated only in the success callback.
 */
package com.solrania.servicehelper.user.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;

public class AdvisorEditActivity extends ProgressBaseActivity implements
		View.OnClickListener {

	private EditText mEditName;
	private EditText mEditTel;
	private Button mSaveBtn;
	private Button mCancelBtn;
	private TextView mCallBtn;
	private TextView mSelectCenterBtn;

	/**
	 * These show the currently stored advisor; mAdvisorDepartCenter also holds the newly picked
	 * center name that is submitted.
	 */
	private TextView mAdvisorName;
	private TextView mAdvisorTel;
	private TextView mAdvisorDepartCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advisor_edit);
		setChildLevelActionbar(R.string.modify);
		init();

		sendScreenView(getString(R.string.screen_advisor_edit));
	}

	/**
	 * The order matters: views must be found before listeners are attached or text is set, or
	 * those calls would hit null fields.
	 */
	private void init() {
		initViews();
		attachListener();
		setInitInfo();
	}

	private void initViews() {
		mEditName = (EditText) findViewById(R.id.edittext_name);
		mEditTel = (EditText) findViewById(R.id.edittext_tel);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		mCancelBtn = (Button) findViewById(R.id.btn_cancel);
		mCallBtn = (TextView) findViewById(R.id.txt_advisor_call);
		mSelectCenterBtn = (TextView) findViewById(R.id.btn_select_center);

		mAdvisorName = (TextView) findViewById(R.id.txt_advisor_name);
		mAdvisorTel = (TextView) findViewById(R.id.txt_advisor_tel);
		mAdvisorDepartCenter = (TextView) findViewById(R.id.txt_advisor_depart_center);
	}

	private void attachListener() {
		mCallBtn.setOnClickListener(this);
		mSelectCenterBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * When a center is stored, the name and center are combined with advisor_name_format. An empty
	 * stored name or phone leaves that view's layout text unchanged.
	 */
	private void setInitInfo() {
		String adviserName = MBAccountManager.getMyAdvisor(appContext);
		String adviserTel = MBAccountManager.getMyAdvisorTel(appContext);
		String adviserCenterName = MBAccountManager
				.getMyAdvisorCenter(appContext);
		if (!TextUtils.isEmpty(adviserName)) {
			if (!TextUtils.isEmpty(adviserCenterName)) {
				mAdvisorName.setText(getString(R.string.advisor_name_format,
						adviserName, adviserCenterName));
			} else {
				mAdvisorName.setText(adviserName);
			}
		}
		if (!TextUtils.isEmpty(adviserTel)) {
			mAdvisorTel.setText(adviserTel);
		}
	}

	/**
	 * The trimmed values are captured as finals, so the callback caches exactly what was sent even
	 * if the fields are edited while the request runs. Each of the three callbacks dismisses the
	 * progress dialog.
	 */
	private void requestCommitAdvisor() {
		showProgressDialog(R.string.request_in_progress);
		String tel = MBAccountManager.getMyTel(appContext);
		final String advisorName = mEditName.getText().toString().trim();
		final String advisorTel = mEditTel.getText().toString().trim();
		final String center = mAdvisorDepartCenter.getText().toString();

		UserRequest.editMyPage(tel, "AD", "", advisorName, advisorTel, center,
				new AsyncTaskListener<String>() {

					@Override
					public void onCancel() {
						dismissProgressDialog();
					}

					@Override
					public void onComplete(String result) {
						dismissProgressDialog();
						// The cached user is changed only after the server accepts the edit, so a
						// failed or cancelled request leaves local data as it was.
						MbkUser me = MBAccountManager.getMe(appContext);
						me.setAdviserTel(advisorTel);
						me.setAdviserName(advisorName);
						me.setAdviserCenterName(center);
						MBAccountManager.setMe(appContext, me);

						// EtcInfosActivity reads the "advisername" extra under its request code 1.
						Intent i = new Intent();
						i.putExtra("advisername", advisorName);
						setResult(Activity.RESULT_OK, i);
						finish();
					}

					@Override
					public void onFail(Throwable error) {
						dismissProgressDialog();
						// A failure with no message shows nothing and keeps the screen open, so
						// the user can retry.
						if (error != null && error.getMessage() != null) {
							Toast.makeText(appContext, error.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// 3 matches the code passed to startActivityForResult for the center picker. Only the
			// returned center name is shown and submitted.
			if (requestCode == 3) {
				String centerCd = data.getStringExtra("centercd");
				String centerName = data.getStringExtra("centername");
				mAdvisorDepartCenter.setText(centerName);
			}
		}
	}

	/**
	 * The checks run in order, and the first empty value stops the save. For example, a filled
	 * name with a blank phone shows advisor_tel_empty and sends no request.
	 */
	private void validate() {
		String advisorName = mEditName.getText().toString().trim();
		String advisorTel = mEditTel.getText().toString().trim();
		String center = mAdvisorDepartCenter.getText().toString();

		if (TextUtils.isEmpty(advisorName)) {
			showAlertDialog(R.string.advisor_name_empty);
		} else if (TextUtils.isEmpty(advisorTel)) {
			showAlertDialog(R.string.advisor_tel_empty);
		} else if (TextUtils.isEmpty(center)) {
			showAlertDialog(R.string.input_service_center_name_alert);
		} else {
			requestCommitAdvisor();
		}
	}

	/**
	 * Asks for confirmation first. Yes starts ACTION_CALL on a "tel:" URI built from num; No only
	 * closes the dialog.
	 */
	private void showCallDialog(final String num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.make_call, num))
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse("tel:" + num);
								Intent i = new Intent(Intent.ACTION_CALL, uri);
								startActivity(i);
							}
						}).setNegativeButton(R.string.no, null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_save:
			validate();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		// Calls the stored advisor's number, not the one typed in the edit field. Nothing happens
		// when no number is stored.
		case R.id.txt_advisor_call:
			if (!TextUtils.isEmpty(MBAccountManager
					.getMyAdvisorTel(appContext))) {
				showCallDialog(MBAccountManager.getMyAdvisorTel(appContext));
			}
			break;
		case R.id.btn_select_center:
			// Request code 3 is the value onActivityResult checks to take the chosen center.
			Intent i = new Intent(appContext, FindServiceCenterActivity.class);
			startActivityForResult(i, 3);
			break;
		}
	}

}
