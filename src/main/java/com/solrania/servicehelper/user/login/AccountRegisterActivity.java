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

    private MbkCertificate mCertification;

    private boolean isMatchingCertification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903152);

        initActionbar();

        initViews();
        attachListeners();

        sendScreenView(getString(2131165629));
    }

    private void initViews() {
        mMobileEdit = (EditText) findViewById(2131624160);
        mCertificateEdit = (EditText) findViewById(2131624163);
        mPwdEdit = (EditText) findViewById(2131624186);
        mPwdConfEdit = (EditText) findViewById(2131624244);

        mCertRequestBtn = (TextView) findViewById(2131624161);
        mCertConfirmBtn = (TextView) findViewById(2131624164);
        mSave = (Button) findViewById(2131624088);
    }

    private void initActionbar() {
        setChildLevelActionbar(2131165251);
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
                mCertification = null;
                isMatchingCertification = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void requestCertificate() {
        showProgressDialog(2131165497);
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
                    Toast.makeText(AccountRegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void bindCertification(String result) {
        mCertification = (MbkCertificate) MbkXmlParser.parse(result, "/benz/item/case_by_case", MbkCertificate.class);
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            showAlertDialog(2131165287);
        } else {
            Toast.makeText(AccountRegisterActivity.this, 2131165665, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateNumber() {
        String source = mMobileEdit.getText().toString();

        return !TextUtils.isEmpty(source) && isInteger(source.replaceAll("\\D+", ""));
    }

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

    private void validate() {
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            showAlertDialog(2131165506);
            return;
        }

        if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
            showAlertDialog(2131165563);
            return;
        }

        if (TextUtils.isEmpty(mPwdConfEdit.getText().toString())) {
            showAlertDialog(2131165565);
            return;
        }

        if (!mPwdEdit.getText().toString().equals(mPwdConfEdit.getText().toString())) {
            showAlertDialog(2131165308);
            return;
        }

        if (!isMatchingCertification) {
            showAlertDialog(2131165306);
            return;
        }

        requestRegister();
    }

    private void requestRegister() {
        showProgressDialog(2131165492);

        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        String pwd = mPwdEdit.getText().toString();

        UserRequest.join(cellNo, pwd, 1, mCertificateEdit.getText().toString(), "Y", new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                if(result != null) {
                    BaseResponse baseResponse = (BaseResponse) MbkXmlParser.parse(result, "/benz/result", BaseResponse.class);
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
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            if (TextUtils.isEmpty(mCertificateEdit.getText().toString())) {
                showAlertDialog(2131165300);
            } else {
                String certNum = mCertificateEdit.getText().toString();

                if (String.valueOf(mCertification.getCertificationNo()).equals(certNum)) {
                    isMatchingCertification = true;
                    showAlertDialog(2131165286);
                } else {
                    showAlertDialog(2131165307);
                }
            }
        } else {
            showAlertDialog(2131165301);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131624088) {
            validate();
        } else if (v.getId() == 2131624161) {
            if (validateNumber())
                requestCertificate();
            else
                showAlertDialog(2131165294);
        } else if (v.getId() == 2131624164) {
            compareCertificateNum();
        }
    }
}
