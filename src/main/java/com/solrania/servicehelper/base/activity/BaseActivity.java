/*
 * Base for the app's activities: each one created when Util.isDeviceRooted() is false joins a
 * shared static list of live activities and registers a local broadcast receiver whose session-out
 * action calls onSessionOut, which by default finishes the activity. finish() and onDestroy both
 * take the activity back out of the list, and onDestroy unregisters the receiver through the same
 * context it was registered with. Analytics screen views, events and start/stop reports go out
 * only when LOG._DEBUG is false. Subclasses call setChildLevelActionbar after setContentView to
 * show a text title with an up arrow, which onOptionsItemSelected turns into finish().
 */
package com.solrania.servicehelper.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.utils.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
	
	/**
	 * Filled from MBKApp.appContext only on the non-rooted path of onCreate, and both registering
	 * and unregistering the receiver go through it.
	 */
	protected Context appContext;
	/**
	 * Static, so it is shared by every subclass instance. Entries are added in onCreate and
	 * removed in finish(), or in onDestroy when the system ends the activity itself.
	 */
	protected static ArrayList<Activity> stack = new ArrayList<Activity>();
	private IntentFilter intentFilter = new IntentFilter();
	/**
	 * Reacts only to the session-out action, and any other action that reaches it is ignored.
	 */
	private BroadcastReceiver brReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if("com.solrania.servicehelper.sessionout".equals(action)) { // 세션 만료
				onSessionOut();
			}
		}
	};

	protected void setChildLevelActionbar(int titleResId) {
		setChildLevelActionbar(getString(titleResId));
	}

	/**
	 * Needs a layout with R.id.toolbar holding R.id.tvTitle and R.id.ivTitle. The built-in title
	 * is switched off so only the text view shows the title, and the up arrow it enables comes
	 * back as android.R.id.home.
	 */
	protected void setChildLevelActionbar(String title) {
		// Action bar 세팅.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
		((TextView) toolbar.findViewById(R.id.tvTitle)).setText(title);
		toolbar.findViewById(R.id.ivTitle).setVisibility(View.GONE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * 필요하면 세션아웃에 대한 처리를 자식클래스에서 오버라이딩하여 구현.
	 */
	protected void onSessionOut() {
		finish();
	}

	protected void sendScreenView(String name) {

		if (!LOG._DEBUG) {

			Tracker t = ((MBKApp) getApplication()).getTracker(MBKApp.TrackerName.APP_TRACKER);

			t.setScreenName(name);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

	/**
	 * Zero or negative ids fall back to the default category and action strings and an empty
	 * label, so sendEvent(0, 0, 0) sends the two defaults with label "".
	 */
	protected void sendEvent(int category, int action, int label) {

		if (!LOG._DEBUG) {

			Tracker t = ((MBKApp) getApplication()).getTracker(MBKApp.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
					.setCategory(category <= 0 ? getString(R.string.fc_GA_EventCategory1) : getString(category))
					.setAction(action <= 0 ? getString(R.string.fc_GA_EventAction1) : getString(action))
					.setLabel(label <= 0 ? "" : getString(label))
					.build());
		}
	}

	@Override
	protected void onStop() {

		if (!LOG._DEBUG)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onStart() {

		if (!LOG._DEBUG)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

		super.onStart();
	}

	@Override
	public void finish() {
		removeFromStack(this);
		super.finish();
	}

	public void removeFromStack(Activity act) {
		if (stack.contains(act))
			stack.remove(act);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a rooted device the activity is neither added to the stack nor registered for
		// session-out. The non-cancelable dialog can only be closed with its button, and that
		// dismissal calls onSessionOut, which finishes the activity by default.
		if (Util.isDeviceRooted()) {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.check_rooting_device))
					.setCancelable(false)
					.setNeutralButton(getString(R.string.ok), null);
			AlertDialog dialog = b.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onSessionOut();
				}
			});
			dialog.show();
		} else {
			stack.add(this);
			appContext = MBKApp.appContext;
			intentFilter.addAction("com.solrania.servicehelper.sessionout");

			try {
				LocalBroadcastManager.getInstance(appContext).registerReceiver(brReceiver, intentFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		removeFromStack(this);
		// Any exception from unregistering is printed and swallowed, so super.onDestroy still
		// runs.
		try {
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(brReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				break;
		}

		// Home is consumed here after finish(), and every other item goes to the superclass.
		handled = handled || super.onOptionsItemSelected(item);
		return handled;
	}

}
