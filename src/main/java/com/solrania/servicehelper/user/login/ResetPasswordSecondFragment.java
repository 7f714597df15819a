/*
 * Runs the final reset step. After the two password fields are checked, it sends the new password,
 * with the number and code from its arguments, through UserRequest.resetPassword. A result code of
 * 1 shows a confirmation dialog, and dismissing that dialog signs the stored account out through
 * MBAccountManager. The up button sends the user back to the first step.
 */
package com.solrania.servicehelper.user.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.ProgressDialogFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.BaseResponse;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;

public class ResetPasswordSecondFragment extends ProgressDialogFragment implements android.view.View.OnClickListener {

	private EditText mPwd, mPwdConfirm;
	private Button mSave;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_password_second, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachListener();
	}

	private void initViews(View v) {
		mPwd = (EditText) v.findViewById(R.id.password);
		mPwdConfirm = (EditText) v.findViewById(R.id.password_confirmation);
		mSave = (Button) v.findViewById(R.id.save_btn);
	}

	private void attachListener() {
		mSave.setOnClickListener(this);
	}

	/**
	 * Checks run in order, empty password, then empty confirmation, then mismatch, and only the
	 * first failure is shown. The comparison is exact and case-sensitive.
	 */
	private void validate() {
		if (TextUtils.isEmpty(mPwd.getText().toString())) {
			showAlertDialog(getActivity(), R.string.pwd_is_empty);
		} else if (TextUtils.isEmpty(mPwdConfirm.getText().toString())) {
			showAlertDialog(getActivity(), R.string.pwd_confirm_is_empty);
		} else if (!mPwd.getText().toString().equals(mPwdConfirm.getText().toString())) {
			showAlertDialog(getActivity(), R.string.pwd_is_not_match);
		} else {
			requestChangePassword();
		}

	}

	private void requestChangePassword() {
		showProgress(R.string.reset_pwd);

		// Needs the arguments bundle set by the first step's processNext; the request reads both
		// "tel" and "cert_no" from it.
		String tel = getArguments().getString("tel");
		String pwd = mPwd.getText().toString();

		UserRequest.resetPassword(tel, pwd, 1, getArguments().getString("cert_no"), new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				dismissProgress();
			}

			@Override
			public void onComplete(String xml) {
				dismissProgress();
				// A null reply, an unparsed result, or any result code other than 1 ends with only
				// the progress dialog closed and no message.
				BaseResponse response = xml == null ? null
						: MbkXmlParser.parse(xml, "/benz/result", BaseResponse.class);
				if (response != null && response.getResultCode() == 1)
					onCompleteProcess();
			}

			@Override
			public void onFail(Throwable thr) {
				dismissProgress();
				if (thr != null && thr.getMessage() != null)
					Toast.makeText(getActivity(), thr.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}


    /**
     * The sign-out runs when the dialog is dismissed rather than when it is shown, so the stored
     * login is cleared after the user has seen the message.
     */
    private void onCompleteProcess() {
        showAlertDialog(getActivity(), R.string.reset_pwd_message,
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        /*로그인 정보 삭제*/
                        MBAccountManager.signout(MBKApp.appContext, false);
                    }
                });

    }

	/**
	 * Returns true for every item, so the activity's own handling never runs while this step is
	 * shown. The up button reloads the first step through onBackProcess with no arguments.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				((ResetPasswordActivity) getActivity()).onBackProcess(ResetPasswordSecondFragment.class.getName(), null);
				break;

		}


		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_btn) {
			validate();
		}
	}

}
