/*
 * Shows a splash screen and, when it announces that it is done, moves on to the main screen. A
 * local broadcast ties the two: the receiver is registered before the SplashFragment is added so
 * the finish event cannot be missed, and unregistered in onDestroy. On that event the activity
 * starts MainActivity with no transition animation and finishes itself.
 */
package com.solrania.servicehelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.start.SplashFragment;

public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fragment_container);
		registerBroadcast();
		loadSplashFragment();
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrania.servicehelper.splash.finished");

		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.solrania.servicehelper.splash.finished".equals(intent.getAction())) {
					moveToMainActivity();
				}
			}
		}
	};

	private void loadSplashFragment() {
		FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	SplashFragment splash = (SplashFragment) Fragment.instantiate(this, SplashFragment.class.getName());
        ft.add(R.id.fl_fragment_container, splash, SplashFragment.class.getName());
        ft.setCustomAnimations(android.R.anim.fade_in, 0);
        // Allowing state loss lets the splash be added even if the activity's state has already
        // been saved.
        ft.commitAllowingStateLoss();
	}

	private void moveToMainActivity() {
		Intent i = new Intent(this, MainActivity.class);
		// SINGLE_TOP reuses MainActivity if it is already at the top of the task instead of
		// creating a second copy.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters on the same manager used for registering.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
