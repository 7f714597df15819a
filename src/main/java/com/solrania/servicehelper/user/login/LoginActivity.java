/*
 * Signs a user in from a mobile-number and password form, and links to sign-up and password
 * recovery. A login-button click goes through onClick to processSignIn, which checks both fields
 * before requestSignIn sends them with UserRequest.login. bindUserInfo parses the XML reply and
 * stores the user and the most recently registered car through MBAccountManager. When storing the
 * user succeeds, onSuccessLogin announces the login, starts GcmService, opens the car list if no
 * car is stored, and closes this screen.
 */
package com.solrania.servicehelper.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.common.gcm.GcmService;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.car.MyCarListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoginActivity extends ProgressBaseActivity implements android.view.View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText mMobileId, mPassword;
    private Button mLoginBtn;
    private TextView mFindPwdBtn ,mSignUpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initActionbar();
        initViews();
        attachListeners();
        sendScreenView(getString(R.string.AF_AA11));
    }

    private void initViews() {
        mMobileId = (EditText) findViewById(R.id.mobile_no);
        mPassword = (EditText) findViewById(R.id.password);
        mFindPwdBtn = (TextView) findViewById(R.id.find_pwd_btn);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mSignUpBtn = (TextView) findViewById(R.id.sign_up_btn);
    }

    private void initActionbar() {
        setChildLevelActionbar(R.string.signin);
    }

    private void attachListeners() {
        mLoginBtn.setOnClickListener(this);
        mFindPwdBtn.setOnClickListener(this);
        mSignUpBtn.setOnClickListener(this);
    }


    /**
     * Shows a progress dialog that each of the three callbacks dismisses. A null reply on
     * completion, or a failure without a message, ends with only the dialog closed.
     */
    private void requestSignIn() {
        showProgressDialog(R.string.requesting_signin);

        final String id = mMobileId.getText().toString();
        final String pwd = mPassword.getText().toString();
        final String deviceToken = "0000";

        UserRequest.login(id, pwd, deviceToken, new AsyncTaskListener<String>() {

            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onComplete(String xml) {
                dismissProgressDialog();
                if (xml != null)
                    bindUserInfo(xml);
            }

            @Override
            public void onFail(Throwable thr) {
                dismissProgressDialog();
                if (thr != null && thr.getMessage() != null)
                    Toast.makeText(LoginActivity.this, thr.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
     }

    /**
     * setMe's result is held and only checked at the end, after the car step, so the car selection
     * runs for every reply that reaches this method.
     */
    private void bindUserInfo(String xml) {
        MbkUser user = MbkXmlParser.parse(xml, "/benz/item/userinfo", MbkUser.class);
        boolean isSuccess = MBAccountManager.setMe(appContext, user);

        ArrayList<MbkCar> carList = MbkXmlParser.parseList(xml, "/benz/item/case_by_case", MbkCar.class);
        if (carList.size() > 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // recentDate starts at the epoch, and an empty registration date is also read as the
            // epoch, so such a car can still be picked. Example: dates "2015-03-01", "",
            // "2016-01-10" select the first, keep it on the empty one, then switch to the third.
            Date recentDate = new Date(0), regDate = null;
            MbkCar recentCar = null;

            // Pick the most recently registered car; a parse error stops the search.
            try {
                for (final MbkCar car : carList) {
                    regDate = TextUtils.isEmpty(car.getRegDate()) ? new Date(0) : df.parse(car.getRegDate());
                    // Testing equals as well as after means that on a tie the later car in the
                    // list replaces the earlier one.
                    if (regDate.after(recentDate) || regDate.equals(recentDate)) {
                        recentDate = regDate;
                        recentCar = car;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // recentCar stays null only when the first car's date fails to parse. After a parse
            // error further on, the car picked so far is still saved.
            if (recentCar != null)
                MBAccountManager.setCar(appContext, recentCar);
        }

        if (isSuccess)
            onSuccessLogin();
        else
            Toast.makeText(LoginActivity.this, R.string.sign_in_fail, Toast.LENGTH_SHORT).show();

    }


    /**
     * Sends a local broadcast, starts GcmService, and sends a user with no stored car to
     * MyCarListActivity. This screen then finishes, so going back from there does not return to
     * the login form.
     */
    private void onSuccessLogin() {
         /*Send Broadcast*/
        Intent intent = new Intent("com.solrania.servicehelper.login.success");
        LocalBroadcastManager.getInstance(MBKApp.appContext).sendBroadcast(intent);

        Intent service = new Intent(MBKApp.appContext, GcmService.class);
        startService(service);

        if (MBAccountManager.getCar(MBKApp.appContext) == null) {
            Intent intent2 = new Intent(appContext, MyCarListActivity.class);
            startActivity(intent2);
        }

        finish();

     }

    /**
     * Checks the number before the password, so only the first missing field is reported.
     * TextUtils.isEmpty lets a value made only of spaces through.
     */
    private void processSignIn() {
        if (TextUtils.isEmpty(mMobileId.getText().toString())) {
            LOG.v(TAG, "id is empty");
            showAlertDialog(R.string.id_is_empty);
        } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
            LOG.v(TAG, "pwd is empty");
            showAlertDialog(R.string.pwd_is_empty);
        } else {
            requestSignIn();
        }


    }

    /**
     * Dispatches by view id: sign-up opens AgreementActivity, password recovery opens
     * FindPasswordActivity, and the login button starts validation. This screen stays open for the
     * first two.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_up_btn) {
            Intent i = new Intent(appContext, AgreementActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.find_pwd_btn) {
            Intent i = new Intent(appContext, FindPasswordActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.login_btn) {
            processSignIn();
        }
    }
}
