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

public class FindPasswordActivity extends ProgressBaseActivity implements View.OnClickListener {

    private EditText mMobileEdit;
    private EditText mCertificateEdit;
    private TextView mCertRequestBtn;
    private TextView mCertConfirmBtn;
    private Button mFind;

    private MbkCertificate mCertification;

    private boolean isMatchingCertification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903109);

        initActionbar();
        initViews();
        attachListeners();

        sendScreenView(getString(2131165614));
    }

    private void initActionbar() {
        setChildLevelActionbar(2131165245);
    }

    private void initViews() {
        mMobileEdit = (EditText) findViewById(2131624160);
        mCertificateEdit = (EditText) findViewById(2131624163);
        mCertRequestBtn = (TextView) findViewById(2131624161);
        mCertConfirmBtn = (TextView) findViewById(2131624164);
        mFind = (Button) findViewById(2131624165);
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
                    Toast.makeText(FindPasswordActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindCertification(String result) {
        mCertification = (MbkCertificate) MbkXmlParser.parse(result, "/benz/item/case_by_case", MbkCertificate.class);
        if (mCertification != null && mCertification.getCertificationNo() > 0) {
            showAlertDialog(2131165287);
        } else {
            Toast.makeText(FindPasswordActivity.this, 2131165665, Toast.LENGTH_SHORT).show();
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

    private void requestNewPassword() {
        showProgressDialog(2131165497);
        String cellNo = mMobileEdit.getText().toString().replaceAll("\\D+", "");
        UserRequest.findPassword(cellNo, mCertificateEdit.getText().toString(), new AsyncTaskListener<String>() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String result) {
                dismissProgressDialog();

                BaseResponse response = result == null ? null
                        : (BaseResponse) MbkXmlParser.parse(result, "/benz/result", BaseResponse.class);
                if (response != null && response.getResultCode() == 1) {
                    isMatchingCertification = false;
                    mCertification = null;

                    showAlertDialog(2131165288);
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
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            showAlertDialog(2131165506);
            return;
        }

        if (!isMatchingCertification) {
            showAlertDialog(2131165306);
            return;
        }

        requestNewPassword();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131624161) {
            if (validateNumber())
                requestCertificate();
            else
                showAlertDialog(2131165294);
        } else if (v.getId() == 2131624164) {
            compareCertificateNum();
        } else if (v.getId() == 2131624165) {
            validate();
        }
    }
}
