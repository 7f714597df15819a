/*
 * Hosts the navigation drawer and one content container whose fragment changes with the selected
 * drawer item. On a rooted device it only shows a blocking dialog that finishes the activity.
 * Otherwise it builds the toolbar, shows MainFragment, wires the drawer, and restores the last
 * drawer position. It then starts GCM registration for users with a stored phone and asks the
 * server for the latest notice to show as a popup. mDrawerPosition is the shared state: it decides
 * whether a selection swaps fragments, which toolbar title shows, and whether the options menu
 * appears, and it is saved across recreation. A local "sessionout" broadcast sends the screen back
 * to home.
 */
package com.solrania.servicehelper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkNotice;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.gcm.GcmService;
import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.event.EventsFragment;
import com.solrania.servicehelper.home.MainFragment;
import com.solrania.servicehelper.home.QuickGuideFragment;
import com.solrania.servicehelper.home.ReportFragment;
import com.solrania.servicehelper.home.ServiceProductFragment;
import com.solrania.servicehelper.reserve.ServiceCenterSelectActivity;
import com.solrania.servicehelper.search.SearchServiceCenterFragment;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	private static final String TAG = MainActivity.class.getSimpleName();
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mContainer;
	private Toolbar mToolbar;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Starts at 1 to match the MainFragment placed by initContentFragment, so the initial select
	 * of 1 is a no-op. A restored 4, for example, swaps in EventsFragment after that.
	 */
	private int mDrawerPosition = 1;

	/**
	 * Used only below HONEYCOMB, as the start X of the next zero-length slide animation.
	 */
	private float mLastTranslate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// On this path no layout is set and no receiver registered. The dialog cannot be cancelled
		// or touched away, so pressing OK dismisses it and dismissal finishes the activity.
		if(Util.isDeviceRooted()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.check_rooting_device))
					.setCancelable(false)
					.setNeutralButton(getString(R.string.ok), null);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		} else {
			setContentView(R.layout.activity_main);

			// Registered only on the non-rooted path and unregistered in onDestroy.
			LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);
			// The last drawer position, 1 (home) by default, is shown again after MainFragment.
			int position = 1;
			if(savedInstanceState != null){
				position = savedInstanceState.getInt("menu_position", 1);
	        }
			
			// Order matters. The toolbar must exist before setActionbar uses it, and mDrawerLayout
			// and mContainer must be found before setDrawerListener reads them. The drawer
			// fragment must be set up before a selection is applied.
			initActionbar();
			initViews();
			initContentFragment();
			initDrawerFragment();
			attachListeners();
			onNavigationDrawerItemSelected(position);
			startGcmRegisterService();
			checkNotice();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has
		// occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	/**
	 * GcmService is started only when a phone number is stored for the account.
	 */
	private void startGcmRegisterService() {
		// member check
		String phone = MBAccountManager.getMyTel(MBKApp.appContext);
		if (!TextUtils.isEmpty(phone)) {
			Intent iService = new Intent(MBKApp.appContext,	GcmService.class);
			startService(iService);
		}
	}

	@Override
	protected void onStop() {
		// Analytics start and stop reports are skipped in debug builds, keeping the two calls
		// paired.
		if (!LOG._DEBUG) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		if (!LOG._DEBUG) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		super.onStart();
	}

	private void initActionbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void checkNotice() {
		String myTel = MBAccountManager.getMyTel(MBKApp.appContext);
		// Logged in means both a stored account and a non-empty phone number.
		boolean logined = MBAccountManager.getMe(MBKApp.appContext) != null
				&& !TextUtils.isEmpty(myTel);
		UserRequest.getNotice(logined, false, myTel, -1, new AsyncTaskListener<JSONObject>() {
			@Override
			public void onComplete(JSONObject result) {
				if (result != null) {
					JSONArray array = result.optJSONArray("response_data");
					if (array != null) {
						MbkNotice item = new MbkNotice(array.optJSONObject(0));
						// The popup is shown only when the stored notice index differs from the
						// first returned notice's board_idx. Failures and cancels are ignored.
						if (MBAccountManager.getNoticeIdx(MBKApp.appContext) != item.board_idx) {
							Intent popIntent = new Intent(MBKApp.appContext, PopupNoticeActivity.class);
							popIntent.putExtra("eventUrl", item.url);
							popIntent.putExtra("eventTitle", item.title);
							popIntent.putExtra("eventContent", item.content);
							popIntent.putExtra("board_idx", item.board_idx);
							startActivity(popIntent);
						} 
					}
				}
			}
			
			@Override
			public void onFail(Throwable error) {}
			@Override
			public void onCancel() {}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as the position to select after the home fragment.
		outState.putInt("menu_position", mDrawerPosition);
	}
	
	private void initViews() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mContainer = (LinearLayout) findViewById(R.id.main_container);
	}

	private void initContentFragment() {
		Bundle arg= new Bundle();
		// The soft-button bar height from getSoftbuttonsbarHeight reaches MainFragment under
		// "menu_bar".
		arg.putInt("menu_bar", getSoftbuttonsbarHeight());
		setContent(MainFragment.class, arg);
	}

	private void initDrawerFragment() {
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}
	
	private void attachListeners() {
		setDrawerListener();
	}
	
	private void setDrawerListener() {
		// The content follows the drawer by drawer width times slide offset. For example, a 300 px
		// drawer at offset 0.5 moves it 150 px.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.nav_drawer_open, R.string.nav_drawer_close) {
					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
						float moveFactor = (mNavigationDrawerFragment.getView().getWidth() * slideOffset);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mContainer.setTranslationX(moveFactor);
						} else {
							// Below HONEYCOMB a zero-duration animation from the last offset with
							// fillAfter keeps the container where the drawer left it.
							TranslateAnimation anim = new TranslateAnimation(
									mLastTranslate, moveFactor, 0.0f, 0.0f);
							anim.setDuration(0);
							anim.setFillAfter(true);
							mContainer.startAnimation(anim);
							mLastTranslate = moveFactor;
						}
					}
				};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Each screen case swaps the fragment only when the position changes. Case 3 launches an
		// activity and leaves mDrawerPosition unchanged; cases 3 and 4 send logged-out users to
		// LoginActivity.
		switch (position) {
		case 1: // main
			if (mDrawerPosition != position) {
				mDrawerPosition = position;
				setContent(MainFragment.class, null);
				setActionbar(position);
			}
			break;
		case 2: // adv all
			if (mDrawerPosition != position) {
				mDrawerPosition = position;
				setContent(SearchServiceCenterFragment.class, null);
				setActionbar(position);
			}
		break;
		case 3: // service center
			// Case 3 checks the same login rule as checkNotice: an account plus a phone number.
			if (MBAccountManager.getMe(MBKApp.appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(MBKApp.appContext))) {
				Intent serviceCenterIntent = new Intent(MBKApp.appContext, ServiceCenterSelectActivity.class);
				startActivity(serviceCenterIntent);
			} else {
				Intent loginIntent = new Intent(MBKApp.appContext, LoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case 4: // promotion
			if (MBAccountManager.getMe(MBKApp.appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(MBKApp.appContext))) {
				if (mDrawerPosition != position) {
					mDrawerPosition = position;
					setContent(EventsFragment.class, null);
					setActionbar(position);
				}
			} else {
				Intent loginIntent = new Intent(MBKApp.appContext, LoginActivity.class);
				startActivity(loginIntent);
			}
			
			break;
		case 5: //ServiceProductFragment
			if (mDrawerPosition != position) {
				mDrawerPosition = position;
				setContent(ServiceProductFragment.class, null);
				setActionbar(position);
			}			
			break;
		case 6: // report
			if (mDrawerPosition != position) {
				mDrawerPosition = position;
				setContent(ReportFragment.class, null);
				setActionbar(position);
			}
			break;
		case 7: // quick guide
			if (mDrawerPosition != position) {
				mDrawerPosition = position;
				setContent(QuickGuideFragment.class, null);
				setActionbar(position);
			}
			break;
		}
	}
	

	/**
	 * The swap is posted 200 ms later on a Handler bound to this UI thread. If several selections
	 * are posted, they run in order and the last replace wins. isFinishing skips the commit once
	 * the activity is closing. commitAllowingStateLoss lets it commit even after
	 * onSaveInstanceState.
	 */
	private void setContent(final Class<?> clss, final Bundle arg) {
		// run with delay to avoid lag
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isFinishing()){
					FragmentManager fragmentManager = getSupportFragmentManager();
					Fragment frag = Fragment.instantiate(MainActivity.this, clss.getName(), arg);
					fragmentManager.beginTransaction().replace(R.id.container, frag).commitAllowingStateLoss();
				}
			}
		}, 200);
	}

	/**
	 * Position 3 has no case, since it never changes the screen. Position 1 shows the home toolbar
	 * view, and the other cases show the title view with their own string.
	 */
	private void setActionbar(int index){
		if(mToolbar == null){
			initActionbar();
		}
		switch (index) {
		case 1: // home
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.VISIBLE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.GONE);
		break;
		case 2: // adv
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.GONE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.VISIBLE);
			((TextView)mToolbar.findViewById(R.id.toolbar_others)).setText(R.string.title_adv_all);
		break;
		case 4: // promotion
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.GONE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.VISIBLE);
			((TextView)mToolbar.findViewById(R.id.toolbar_others)).setText(R.string.promotion);
			break;
		case 5: // product information
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.GONE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.VISIBLE);
			((TextView)mToolbar.findViewById(R.id.toolbar_others)).setText(R.string.title_product_information);
			break;
		case 6: // report
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.GONE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.VISIBLE);
			((TextView)mToolbar.findViewById(R.id.toolbar_others)).setText(R.string.title_report);
			break;
		case 7: // quick guide
			mToolbar.findViewById(R.id.toolbar_home).setVisibility(View.GONE);
			mToolbar.findViewById(R.id.toolbar_others).setVisibility(View.VISIBLE);
			((TextView)mToolbar.findViewById(R.id.toolbar_others)).setText(R.string.title_quick_guide);
			break;
		}
		// mDrawerPosition is already updated by the caller, so the rebuilt menu matches the new
		// screen.
		this.supportInvalidateOptionsMenu();
	}
	/**
	 * The soft-button bar height is the real display height minus the usable height. For example,
	 * 1920 real and 1794 usable gives 126. Below JELLY_BEAN_MR1 the result is 0.
	 */
	private int getSoftbuttonsbarHeight() {
		int softbuttonsbarHeight = 0;
		// getRealMetrics is only available with API 17 and +
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight)
				softbuttonsbarHeight = realHeight - usableHeight;
		}
		return softbuttonsbarHeight;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(mDrawerPosition == 1){
			// The menu appears only on the home screen; returning false elsewhere shows none.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		} else {
			return false;
		}
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home and search are consumed without action; any other item goes to the superclass.
		switch (id) {
		case R.id.home:
		case R.id.action_search: {
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Delivered through LocalBroadcastManager, so only broadcasts sent inside this app reach
	 * mReceiver.
	 */
	private IntentFilter mFilter = new IntentFilter("com.solrania.servicehelper.sessionout");
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            if(intent != null && "com.solrania.servicehelper.sessionout".equals(intent.getAction())) {
				// Returns to the home screen, which is a no-op if home is already showing.
				onNavigationDrawerItemSelected(1);
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // closed.
        if (mDrawerLayout.isDrawerOpen(findViewById(R.id.navigation_drawer)))
            mDrawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
        else
            super.onBackPressed();
	}
}
