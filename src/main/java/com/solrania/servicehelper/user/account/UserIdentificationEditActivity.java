/*
 * Shows a welcome line for the stored user and opens the phone-number or password reset screen
 * when the matching row is tapped. onCreate inflates the layout before init, because init first
 * looks up the views, then attaches this activity as their click listener, then fills in the name.
 * If no user is stored, the local account is cleared and a session-out broadcast is sent without
 * opening the login screen.
 */
package com.solrania.servicehelper.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.user.login.ResetPasswordActivity;
import com.solrania.servicehelper.user.login.ResetPhoneNumberActivity;

/**
 * 회원설정에서 [회원정보관리>휴대폰기기변경/비밀번호 변경] 화면 실행되는 Activity
 */
public class UserIdentificationEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView mUserName;

    private View mChangePhone;
    private View mChangePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_identification_edit);
        setChildLevelActionbar(R.string.title_identification_edit);
        init();
    }

    private void init() {
        initViews();
        attachListener();
        setName();
    }

    private void initViews() {
        mUserName = (TextView) findViewById(R.id.tv_chage_userName);
        mChangePhone = findViewById(R.id.v_chage_phone);
        mChangePwd = findViewById(R.id.v_chage_password);
    }

    private void attachListener() {
        mChangePhone.setOnClickListener(this);
        mChangePwd.setOnClickListener(this);
    }

    private void setName() {
        MbkUser user = MBAccountManager.getMe(appContext);
        if (user != null) {
            // Falls back to the phone number when the name is null or empty, so a user whose name
            // is "" is greeted by tel.
            String name = TextUtils.isEmpty(user.getName()) ? user.getTel() : user.getName();
            mUserName.setText(getString(R.string.msg_welcome, name));
        } else {
        	//사용자가 없을 경우 계정 정보 삭제 및 세션 아웃 처리
        	MBAccountManager.signout(appContext, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows share this handler and are told apart by view id; any other id does nothing.
        if (v.getId() == R.id.v_chage_password) {
            Intent intent = new Intent(appContext, ResetPasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.v_chage_phone) {
            Intent intent = new Intent(appContext, ResetPhoneNumberActivity.class);
            startActivity(intent);
        }

    }
}
