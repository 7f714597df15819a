/*
 * Runs the first reset step: it requests a certification code for the entered mobile number,
 * checks the code the user types against the one in the reply, and only then passes the number and
 * code to the second step. The parsed MbkCertificate and the isMatchingCertification flag are the
 * shared state. Confirming a code needs a certificate from a reply, and the next button needs the
 * flag. Any edit of the number clears both, so the steps must run again in order.
 */
package com.solrania.servicehelper.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.ProgressDialogFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCertificate;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;

public class ResetPasswordFirstFragment extends ProgressDialogFragment implements android.view.View.OnClickListener {

	private ResetPasswordActivity mActivity;
	private EditText mMobileEdit, mCertificateEdit;
	private Button mNext;
	/**
	 * Set only when the typed code matches the received one, and cleared by every change to the
	 * mobile number.
	 */
	private boolean isMatchingCertification = false;
	private TextView mCertRequestBtn, mCertConfirmBtn;
	private MbkCertificate mCertification;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be ResetPasswordActivity; processNext uses it to load the
		// next step.
		mActivity = (ResetPasswordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_password_first, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		mMobileEdit = (EditText) v.findViewById(R.id.mobile_no);
		mCertificateEdit = (EditText) v.findViewById(R.id.cert_no);
		mCertRequestBtn = (TextView) v.findViewById(R.id.request_cert_btn);
		mCertConfirmBtn = (TextView) v.findViewById(R.id.confirm_cert_btn);
		mNext = (Button) v.findViewById(R.id.next_btn);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachListeners();
	}

	private void attachListeners() {
		mCertConfirmBtn.setOnClickListener(this);
		mCertRequestBtn.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mMobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing here forces a new certificate request after the number changes, so a
				// code received for one number cannot be confirmed for another.
				mCertification = null;
				isMatchingCertification = false;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void requestCertificate() {
		showProgress(R.string.progress_cert);
		// 인증번호 요청시 휴대전화 번호에서 -제거하고 보냄.
		String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");

		UserRequest.certificate(cellNo, new AsyncTaskListener<String>() {

			@Override
			public void onCancel() {
				dismissProgress();
			}

			@Override
			public void onComplete(String xml) {
				dismissProgress();
				if (xml != null)
					bindCertification(xml);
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
	 * A request counts as sent only if the reply parses to a certificate with a number above zero.
	 * Otherwise mCertification may hold a failed result, which compareCertificateNum rejects by
	 * the same test.
	 */
	private void bindCertification(String xml) {
		mCertification = MbkXmlParser.parse(xml, "/benz/item/case_by_case", MbkCertificate.class);

		if (mCertification != null && mCertification.getCertificationNo() > 0) {
			showAlertDialog(getActivity(), R.string.cert_success_msg);
		} else {
			Toast.makeText(getActivity(), R.string.cert_fail_msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when the field, with every non-digit removed, parses as an int. Example:
	 * "010-1234-5678" becomes "01012345678", which parses. "---" becomes an empty string, and
	 * digit strings above 2147483647 overflow, so both return false.
	 */
	private boolean validateNumber() {
		String num = mMobileEdit.getText().toString();
		boolean result = false;

		if (TextUtils.isEmpty(num)) {
			result = false;
		} else {
			num = num.replaceAll("\\D+", "");

			result = isInteger(num);
		}
		return result;
	}

	private boolean isInteger(String num) {
		boolean result = false;
		try {
			Integer.parseInt(num);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	private void compareCertificateNum() {
		if (mCertification != null && mCertification.getCertificationNo() > 0) {
			if (TextUtils.isEmpty(mCertificateEdit.getText().toString())) {
				showAlertDialog(getActivity(), R.string.enter_certification_no);
			} else {
				String num = mCertificateEdit.getText().toString();
				// Compares text, not numbers, so the typed code must match the decimal form of the
				// received number exactly; a leading zero or a space makes it fail.
				if (String.valueOf(mCertification.getCertificationNo()).equals(num)) {
					isMatchingCertification = true;
					showAlertDialog(getActivity(), R.string.second_completed_cert);
				} else {
					showAlertDialog(getActivity(), R.string.invalid_cert_no);
				}
			}
		} else {
			showAlertDialog(getActivity(), R.string.need_to_complete_cert);
		}
	}

	/**
	 * The number is only checked for being non-empty here, because the flag already ties it to a
	 * confirmed code.
	 */
	private void validate() {
		if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
			showAlertDialog(getActivity(), R.string.id_is_empty);
		} else if (!isMatchingCertification) {
			showAlertDialog(getActivity(), R.string.need_to_match_certification);
		} else {
			processNext();
		}

	}

	private void processNext() {
		// The certified number and its code go on to the reset request.
		Bundle arg = new Bundle();
		// The keys "tel" and "cert_no" are the ones ResetPasswordSecondFragment reads. The number
		// is sent digits-only, in the same form used for the certificate request.
		arg.putString("tel", mMobileEdit.getText().toString().replaceAll("\\D+", ""));
		arg.putString("cert_no", mCertificateEdit.getText().toString());
		mActivity.loadFragment(ResetPasswordSecondFragment.class.getName(), arg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.request_cert_btn) {
			if (validateNumber()) {
				requestCertificate();
			} else {
				showAlertDialog(getActivity(), R.string.invalid_mobile_no);
			}

		} else if (v.getId() == R.id.confirm_cert_btn) {
			compareCertificateNum();
		} else if (v.getId() == R.id.next_btn) {
			validate();
		}
	}

	/**
	 * Returning false leaves every menu item to ResetPasswordActivity, which finishes on the up
	 * button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

}
