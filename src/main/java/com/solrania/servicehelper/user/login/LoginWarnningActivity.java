/*
 * Shows a sign-in notice screen whose one button leads to account registration.
 */
package com.solrania.servicehelper.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

public class LoginWarnningActivity extends BaseActivity {

	private Button mGoRegisterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_warnning);
		initActionbar();
		initViews();
		attachListener();
	}

	private void initActionbar() {
		setChildLevelActionbar(R.string.signin);
	}

	private void initViews() {
		mGoRegisterBtn= (Button)findViewById(R.id.goto_register);
	}

	/**
	 * The button opens AccountRegisterActivity and finishes this screen, so going back from
	 * registration skips the notice and returns to whatever was below it.
	 */
	private void attachListener() {
		mGoRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(appContext, AccountRegisterActivity.class);
				startActivity(i);
				finish();
			}
		});
	}



}
