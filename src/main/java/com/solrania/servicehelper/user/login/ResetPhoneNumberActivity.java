/*
 * Lets a signed-in user replace their phone number after proving they control the new one with a
 * code. Requesting a code sends the digits of the typed number to the server and keeps the parsed
 * certificate in mCertification. Confirming compares the typed code with that certificate locally
 * and, on a match, sets isMatchingCertification. Saving is allowed only while that flag is set; it
 * sends the old and new numbers with the code and, on result code 1, signs the user out once the
 * success dialog is dismissed. Editing the number clears both fields, so the user has to request
 * and confirm a new code.
 */
package com.solrania.servicehelper.user.login;

import android.content.DialogInterface;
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
import com.solrania.servicehelper.user.account.MBAccountManager;

public class ResetPhoneNumberActivity extends ProgressBaseActivity implements View.OnClickListener {

    /**
     * Set only by a successful local code comparison and cleared by any edit to the number;
     * validate() reads it to decide whether saving may proceed.
     */
    private boolean isMatchingCertification = false;

    private EditText mMobileEdit;
    private TextView mCertRequestBtn;
    private TextView mCertConfirmBtn;
    private EditText mCertificateEdit;
    private Button mSave;
    /**
     * Holds the certificate parsed from the last request response; null before a request, after a
     * failed parse, or after the number is edited.
     */
    private MbkCertificate mCertification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_number);
        setChildLevelActionbar(R.string.title_phonenumber_change);
        init();
        sendScreenView(getString(R.string.title_phonenumber_change));
    }

    private void init() {
        initViews();
        attachListener();
    }

    private void initViews() {
        mMobileEdit = (EditText) findViewById(R.id.mobile);
        mCertificateEdit = (EditText) findViewById(R.id.certificate_edit);
        mCertRequestBtn = (TextView) findViewById(R.id.cert_request_btn);
        mCertConfirmBtn = (TextView) findViewById(R.id.cert_confirm_btn);
        mSave = (Button) findViewById(R.id.change_phone_number);

    }

    private void attachListener() {
        mCertConfirmBtn.setOnClickListener(this);
        mCertRequestBtn.setOnClickListener(this);
        mSave.setOnClickListener(this);

        // Only onTextChanged does work here; the other two callbacks are required by the interface
        // and left empty.
        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A changed number invalidates any earlier certification
                mCertification = null;
                isMatchingCertification = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void requestCertificate() {
        showProgressDialog(R.string.progress_msg_certificate);
        // Strips every non-digit, so an entry like "010-1234 5678" is sent as "01012345678".
        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        UserRequest.certificate(cellNo, new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String data) {
                dismissProgressDialog();
                // A null payload is dropped silently, with no toast, unlike a parse failure in
                // bindCertification.
                if (data != null) {
                    bindCertification(data);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                dismissProgressDialog();
                if (throwable != null && throwable.getMessage() != null) {
                    Toast.makeText(ResetPhoneNumberActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindCertification(String data) {
        // Maps the case_by_case item of the response to a certificate; a certification number that
        // is not positive is treated the same as a failed parse.
        mCertification = MbkXmlParser.parse(data, "/benz/item/case_by_case", MbkCertificate.class);
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            showAlertDialog(R.string.reset_phone_reqcertificate);
        } else {
            Toast.makeText(ResetPhoneNumberActivity.this, R.string.error_failed_certificate, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rejects empty input, then strips non-digits; input with no digits, such as "abc", becomes ""
     * and fails the integer check.
     */
    private boolean validateNumber() {
        String num = mMobileEdit.getText().toString();
        if (TextUtils.isEmpty(num))
            return false;

        num = num.replaceAll("\\D+", "");
        return isInteger(num);
    }

    /**
     * Returns true only if Integer.parseInt accepts the whole string, using the exception as the
     * rejection signal.
     */
    private boolean isInteger(String num) {
        try {
            Integer.parseInt(num);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Works in three cases: no valid certificate yet, an empty code field, or a code present that
     * is compared against the certificate.
     */
    private void compareCertificateNum() {
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            if (TextUtils.isEmpty(mCertificateEdit.getText().toString())) {
                showAlertDialog(R.string.cert_invalid);
            } else {
                String num = mCertificateEdit.getText().toString();
                // Exact string comparison: a certificate number 4821 matches the input "4821", but
                // not " 4821" or "04821".
                if (String.valueOf(mCertification.getCertificationNo()).equals(num)) {
                    isMatchingCertification = true;
                    showAlertDialog(R.string.reset_phone_certsuccess);
                } else {
                    showAlertDialog(R.string.reset_phone_certerror);
                }
            }
        } else {
            showAlertDialog(R.string.reset_phone_reqerror);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id because the activity is the single click listener for all three
        // controls.
        if (view.getId() == R.id.cert_request_btn) {
            if (validateNumber()) {
                requestCertificate();
            } else {
                showAlertDialog(R.string.invalid_mobile_no);
            }
        } else if (view.getId() == R.id.cert_confirm_btn) {
            compareCertificateNum();
        } else if (view.getId() == R.id.change_phone_number) {
            validate();
        }
    }

    /**
     * An empty number is reported before a missing certification, so the user fixes the earlier
     * step first.
     */
    private void validate() {
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            showAlertDialog(R.string.warning_empty_phonenumber);
        } else if (!isMatchingCertification) {
            showAlertDialog(R.string.cert_request);
        } else {
            requestChangePhoneNum();
        }
    }

    private void requestChangePhoneNum() {
        showProgressDialog(R.string.progress_msg_phonenumber_change);
        // The current number comes from the account manager, while the new number is the raw text
        // of the field, not the digit-stripped form used for the code request.
        String tel = MBAccountManager.getMyTel(appContext);
        String newTel = mMobileEdit.getText().toString();
        UserRequest.resetTel(tel, newTel, 1, mCertificateEdit.getText().toString(), new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String s) {
                dismissProgressDialog();
                // A null response or any result code other than 1 ends with only the progress
                // dialog closed and no message.
                BaseResponse response = s == null ? null
                        : MbkXmlParser.parse(s, "/benz/result", BaseResponse.class);
                if (response != null && response.getResultCode() == 1)
                    onCompleteProcess();
            }

            @Override
            public void onFail(Throwable throwable) {
                dismissProgressDialog();
                if (throwable != null && throwable.getMessage() != null) {
                    Toast.makeText(ResetPhoneNumberActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onCompleteProcess() {
        showAlertDialog(R.string.reset_success, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Signing out happens on dismissal, so the user sees the success message before
                // the session ends.
                MBAccountManager.signout(appContext, false);
            }
        });
    }
}
