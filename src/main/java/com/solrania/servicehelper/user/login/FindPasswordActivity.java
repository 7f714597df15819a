/*
 * Requests a new password for a phone number once a verification code has been confirmed. The
 * request button checks the number and asks the server for a code, and the parsed reply is kept in
 * mCertification. The confirm button compares the typed code with that reply and sets
 * isMatchingCertification. The find button runs validate, which needs the number and the flag
 * before requestNewPassword sends the number and code. A reply with result code 1 resets the code
 * state and shows a confirmation. Any edit to the phone number also resets that state, so the
 * number and the code always have to match.
 */
package com.solrania.servicehelper.user.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.BaseResponse;
import com.solrania.servicehelper.base.model.MbkCertificate;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;

public class FindPasswordActivity extends ProgressBaseActivity implements View.OnClickListener {

    private EditText mMobileEdit;
    private EditText mCertificateEdit;
    private TextView mCertRequestBtn;
    private TextView mCertConfirmBtn;
    private Button mFind;

    /**
     * The last parsed verification reply; it is null before a request, after a phone number edit
     * and after a successful password request.
     */
    private MbkCertificate mCertification;

    /**
     * True only between a successful code comparison and the next phone number edit or successful
     * password request.
     */
    private boolean isMatchingCertification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        initActionbar();
        initViews();
        attachListeners();

        sendScreenView(getString(R.string.screen_find_password));
    }

    private void initActionbar() {
        setChildLevelActionbar(R.string.title_find_password);
    }

    private void initViews() {
        mMobileEdit = (EditText) findViewById(R.id.cert_mobile);
        mCertificateEdit = (EditText) findViewById(R.id.cert_code);
        mCertRequestBtn = (TextView) findViewById(R.id.cert_request_btn);
        mCertConfirmBtn = (TextView) findViewById(R.id.cert_confirm_btn);
        mFind = (Button) findViewById(R.id.find_password_btn);
    }

    private void attachListeners() {
        mCertConfirmBtn.setOnClickListener(this);
        mCertRequestBtn.setOnClickListener(this);
        mFind.setOnClickListener(this);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character changed in the number field, which cancels any code that
                // was received or confirmed for the previous number.
                mCertification = null;
                isMatchingCertification = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void requestCertificate() {
        showProgressDialog(R.string.progress_cert_request);
        // Strips every non-digit, so a formatted number such as "010-1234 5678" is sent as
        // "01012345678".
        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        UserRequest.certificate(cellNo, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                if (result != null) {
                    bindCertification(result);
                }
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();

                if (error != null && error.getMessage() != null) {
                    Toast.makeText(FindPasswordActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindCertification(String result) {
        mCertification = MbkXmlParser.parse(result, "/benz/item/case_by_case", MbkCertificate.class);
        // Treats a parsed reply with a positive number as a sent code; otherwise a toast is shown,
        // and compareCertificateNum will keep asking the user to request a code first.
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            showAlertDialog(R.string.cert_sent);
        } else {
            Toast.makeText(FindPasswordActivity.this, R.string.cert_not_received, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateNumber() {
        String source = mMobileEdit.getText().toString();

        // The number must be non-empty and, with non-digits removed, must parse as an int; "abc"
        // becomes "" and fails, and so does any digit run above 2147483647.
        return !TextUtils.isEmpty(source) && isInteger(source.replaceAll("\\D+", ""));
    }

    /**
     * Returns true only when Integer.parseInt accepts the string.
     */
    private boolean isInteger(String str) {
        boolean isInt = false;

        try {
            Integer.parseInt(str);
            isInt = true;
        } catch (NumberFormatException e) {
            isInt = false;
        }

        return isInt;
    }

    private void compareCertificateNum() {
        // The typed code is checked only against a reply with a positive number; for example, if
        // the reply holds 4821, only the exact text "4821" sets the flag.
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            if (TextUtils.isEmpty(mCertificateEdit.getText().toString())) {
                showAlertDialog(R.string.cert_enter_code);
            } else {
                String certNum = mCertificateEdit.getText().toString();

                if (String.valueOf(mCertification.getCertificationNo()).equals(certNum)) {
                    isMatchingCertification = true;
                    showAlertDialog(R.string.cert_matched);
                } else {
                    showAlertDialog(R.string.cert_wrong_code);
                }
            }
        } else {
            showAlertDialog(R.string.cert_request_first);
        }
    }

    private void requestNewPassword() {
        showProgressDialog(R.string.progress_cert_request);
        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        // Sends the digits-only number and the code text as it stands when the find button is
        // pressed.
        UserRequest.findPassword(cellNo, mCertificateEdit.getText().toString(), new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                // A null result skips parsing and leaves response null, so nothing is shown and
                // the code state is kept.
                BaseResponse response = result == null ? null
                        : MbkXmlParser.parse(result, "/benz/result", BaseResponse.class);
                if (response != null && response.getResultCode() == 1) {
                    // On success the code state is cleared, so another request needs a new code;
                    // the phone number field is left as it is.
                    isMatchingCertification = false;
                    mCertification = null;

                    showAlertDialog(R.string.find_password_sent);
                }
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();

                if (error != null && error.getMessage() != null) {
                    Toast.makeText(FindPasswordActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void validate() {
        // The mobile check comes before the code check, so an empty number shows its own alert
        // rather than the one asking for a code.
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            showAlertDialog(R.string.cert_mobile_empty);
            return;
        }

        if (!isMatchingCertification) {
            showAlertDialog(R.string.cert_required);
            return;
        }

        requestNewPassword();
    }

    @Override
    public void onClick(View v) {
        // Each button is told apart by its view id; the request button only calls the server when
        // the number passes validateNumber.
        if (v.getId() == R.id.cert_request_btn) {
            if (validateNumber())
                requestCertificate();
            else
                showAlertDialog(R.string.cert_invalid_mobile_no);
        } else if (v.getId() == R.id.cert_confirm_btn) {
            compareCertificateNum();
        } else if (v.getId() == R.id.find_password_btn) {
            validate();
        }
    }
}
