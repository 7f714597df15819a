/*
 * Registers an account using a phone number, a verification code and a password. The request
 * button checks the number and asks the server for a code, and the parsed reply is kept in
 * mCertification. The confirm button compares the typed code with that reply and sets
 * isMatchingCertification. The save button runs validate, which checks the fields and the flag
 * before requestRegister sends the join call and closes the screen on result code 1. Any edit to
 * the phone number clears both the reply and the flag, so a code confirmed for one number no
 * longer counts once the number changes.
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

public class AccountRegisterActivity extends ProgressBaseActivity implements View.OnClickListener {

    private EditText mMobileEdit;
    private EditText mCertificateEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfEdit;
    private TextView mCertRequestBtn;
    private TextView mCertConfirmBtn;
    private Button mSave;

    /**
     * The last parsed verification reply, which stays null until a code is requested and is reset
     * to null on any phone number edit.
     */
    private MbkCertificate mCertification;

    /**
     * Set to true only by a successful compareCertificateNum, and reset whenever the phone number
     * text changes; validate will not register without it.
     */
    private boolean isMatchingCertification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);

        initActionbar();

        initViews();
        attachListeners();

        sendScreenView(getString(R.string.screen_account_register));
    }

    private void initViews() {
        mMobileEdit = (EditText) findViewById(R.id.cert_mobile);
        mCertificateEdit = (EditText) findViewById(R.id.cert_code);
        mPwdEdit = (EditText) findViewById(R.id.register_password);
        mPwdConfEdit = (EditText) findViewById(R.id.register_password_confirm);

        mCertRequestBtn = (TextView) findViewById(R.id.cert_request_btn);
        mCertConfirmBtn = (TextView) findViewById(R.id.cert_confirm_btn);
        mSave = (Button) findViewById(R.id.register_save_btn);
    }

    private void initActionbar() {
        setChildLevelActionbar(R.string.title_account_register);
    }

    private void attachListeners() {
        mCertConfirmBtn.setOnClickListener(this);
        mCertRequestBtn.setOnClickListener(this);
        mSave.setOnClickListener(this);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires on every edit, even a single character, so the user must
                // request and confirm a new code after changing the number.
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
        // Only digits are sent; for example, "010-1234 5678" becomes "01012345678".
        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        UserRequest.certificate(cellNo, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                // A null result only dismisses the dialog and shows nothing to the user.
                if (result != null) {
                    bindCertification(result);
                }
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();

                if (error != null && error.getMessage() != null) {
                    Toast.makeText(AccountRegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void bindCertification(String result) {
        mCertification = MbkXmlParser.parse(result, "/benz/item/case_by_case", MbkCertificate.class);
        // A reply counts as a code that was sent only if it parsed and its number is positive;
        // otherwise a toast is shown, and mCertification may be left null or holding a
        // non-positive number, which compareCertificateNum treats as no code.
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            showAlertDialog(R.string.cert_sent);
        } else {
            Toast.makeText(AccountRegisterActivity.this, R.string.cert_not_received, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateNumber() {
        String source = mMobileEdit.getText().toString();

        // Requires text that, once non-digits are stripped, parses as an int. For example, "12-34"
        // becomes "1234" and passes. Text with no digits becomes "" and fails, and so does a digit
        // run above 2147483647, such as "3000000000".
        return !TextUtils.isEmpty(source) && isInteger(source.replaceAll("\\D+", ""));
    }

    /**
     * Returns true only when Integer.parseInt succeeds, so leading zeros are accepted and an
     * out-of-range value is rejected.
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

    /**
     * Each check runs in order, and the first one to fail shows its alert and stops; the code
     * confirmation is checked last, after the password fields.
     */
    private void validate() {
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            showAlertDialog(R.string.cert_mobile_empty);
            return;
        }

        if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
            showAlertDialog(R.string.register_pwd_empty);
            return;
        }

        if (TextUtils.isEmpty(mPwdConfEdit.getText().toString())) {
            showAlertDialog(R.string.register_pwd_confirm_empty);
            return;
        }

        // The two passwords must match exactly, case and whitespace included.
        if (!mPwdEdit.getText().toString().equals(mPwdConfEdit.getText().toString())) {
            showAlertDialog(R.string.cert_pwd_not_match);
            return;
        }

        if (!isMatchingCertification) {
            showAlertDialog(R.string.cert_required);
            return;
        }

        requestRegister();
    }

    private void requestRegister() {
        showProgressDialog(R.string.progress_register);

        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        String pwd = mPwdEdit.getText().toString();

        // Sends the digits-only number, the raw password and the code text as it stands when save
        // is pressed.
        UserRequest.join(cellNo, pwd, 1, mCertificateEdit.getText().toString(), "Y", new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                if(result != null) {
                    BaseResponse baseResponse = MbkXmlParser.parse(result, "/benz/result", BaseResponse.class);
                    // Only result code 1 closes the screen; any other code, or a reply that fails
                    // to parse, leaves the screen open without a message.
                    if (baseResponse != null && baseResponse.getResultCode() == 1) {
                        finish();
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                dismissProgressDialog();

                if (error != null && error.getMessage() != null) {
                    Toast.makeText(AccountRegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void compareCertificateNum() {
        // A code can only be confirmed after a reply with a positive number has been received for
        // the current phone number.
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            if (TextUtils.isEmpty(mCertificateEdit.getText().toString())) {
                showAlertDialog(R.string.cert_enter_code);
            } else {
                String certNum = mCertificateEdit.getText().toString();

                // Compares the decimal form of the number with the typed text exactly; for
                // example, 123456 matches "123456" but not "0123456" or " 123456".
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

    @Override
    public void onClick(View v) {
        // Each button is told apart by its view id; the request button checks the number format
        // first.
        if (v.getId() == R.id.register_save_btn) {
            validate();
        } else if (v.getId() == R.id.cert_request_btn) {
            if (validateNumber())
                requestCertificate();
            else
                showAlertDialog(R.string.cert_invalid_mobile_no);
        } else if (v.getId() == R.id.cert_confirm_btn) {
            compareCertificateNum();
        }
    }
}
