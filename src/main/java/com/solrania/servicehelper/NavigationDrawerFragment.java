/*
 * Builds and drives the app's navigation drawer: a list whose header shows the signed-in user and
 * their car, whose rows come from two parallel resource arrays, and whose footer holds an
 * emergency call button. The host activity must implement NavigationDrawerCallbacks and call setUp
 * once the fragment's view exists; setUp wires the DrawerLayout toggle and reports the restored
 * selection. Each row tap flows through selectItem, which checks the row, closes the drawer and
 * notifies the host. Local broadcasts for login, session-out and car updates refresh the header
 * between onAttach and onDetach, and the sign button either opens the login screen or runs a
 * confirmed logout request behind a progress dialog.
 */
package com.solrania.servicehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MBMenuItem;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.menu.DrawerMenuAdapter;
import com.solrania.servicehelper.setting.SettingActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = NavigationDrawerFragment.class.getSimpleName();

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Both are null until the host calls setUp, which is why selectItem checks mDrawerLayout
	 * before closing the drawer.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	/**
	 * ListView position of the checked row; it counts the header row, so the first menu title is
	 * position 1. It is saved in onSaveInstanceState and restored in onCreate.
	 */
	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;

	private View mEmergencyButton;

	/**
	 * Shared through static fields and overwritten by every instance's onCreate from the menu
	 * resource arrays.
	 */
	public static String[] titles;
	public static int[] icons;

	private ArrayList<MBMenuItem> mMenuItems;
	private DrawerMenuAdapter mAdapter;

	private TextView mCarModel;
	private TextView mCarNo;
	private TextView mSignButton;
	private ImageView mEditProfileButton;
	private TextView mUserName;
	private ProgressDialog mProgress;
	/**
	 * Actions this fragment's receiver listens for; registered in onAttach and unregistered in
	 * onDetach.
	 */
	private IntentFilter   mFilter = new IntentFilter();

	public NavigationDrawerFragment() {
		super();
		mFilter.addAction("com.solrania.servicehelper.login.success");
		mFilter.addAction("com.solrania.servicehelper.sessionout");
		mFilter.addAction("com.solrania.servicehelper.mycar.updated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMenuItems();

		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
	}

	/**
	 * Pairs titles[i] with icons[i] by index, so menu_icons needs at least as many entries as
	 * menu_titles or the second loop runs past the icons array. An icon entry that is not a
	 * resource reference falls back to icon_menu_1.
	 */
	private void initMenuItems() {
		titles = this.getResources().getStringArray(R.array.menu_titles);
		TypedArray icons_t = this.getResources().obtainTypedArray(R.array.menu_icons);
		icons = new int[icons_t.length()];

		for (int i = 0; i < icons_t.length(); i++) {
			icons[i] = icons_t.getResourceId(i, R.drawable.icon_menu_1);
		}
		// Releases the TypedArray as soon as its ids have been copied into the int array.
		icons_t.recycle();

		int cnt = titles.length;
		mMenuItems = new ArrayList<MBMenuItem>();
		for(int i = 0; i < cnt; i++) {
			MBMenuItem item = new MBMenuItem(titles[i], icons[i], i);
			mMenuItems.add(item);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Indicate that this fragment would like to influence the set of actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		return mDrawerListView;
	}

	/**
	 * Header and footer are added here, before initAdapter sets the adapter, an order older
	 * ListView versions require. Both are added as non-selectable, so taps on them do not reach
	 * the item listener.
	 */
	private void initViews(View v, Bundle savedInstanceState) {
		View profile_view = getLayoutInflater(savedInstanceState).inflate(R.layout.vw_profile, mDrawerListView, false);
		mSignButton = (TextView) profile_view.findViewById(R.id.drawer_sing);
		mEditProfileButton = (ImageView) profile_view.findViewById(R.id.drawer_edit_profile);
		mUserName = (TextView) profile_view.findViewById(R.id.drawer_profile_name);
		mCarModel = (TextView) profile_view.findViewById(R.id.drawer_profile_car);
		mCarNo = (TextView) profile_view.findViewById(R.id.drawer_profile_carno);
		mDrawerListView.addHeaderView(profile_view, null, false);

		View footer = getLayoutInflater(savedInstanceState).inflate(R.layout.vw_btn_drawer_1, mDrawerListView, false);
		mEmergencyButton = footer.findViewById(R.id.drawer_call);
		mDrawerListView.addFooterView(footer, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view, savedInstanceState);

		initAdapter();

		attachListeners();

		// Runs last because it writes into the header views that initViews created.
		initUserInfo();
	}

	private void initAdapter() {
		mAdapter = new DrawerMenuAdapter(MBKApp.appContext, R.layout.list_item_menu, mMenuItems);
		mDrawerListView.setAdapter(mAdapter);

		// Restores the check mark for the saved position; with no saved state this is 0, the
		// header row.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
	}

	private void attachListeners() {
		mSignButton.setOnClickListener(this);
		mEditProfileButton.setOnClickListener(this);
		mEmergencyButton.setOnClickListener(this);

		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
	}

	/**
	 * Must be called by the host after onViewCreated, since it finishes with selectItem, which
	 * reports the current position to the host.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {

		LOG.v(TAG, "[setUp]");

		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
				) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is detached, when getActivity would
				// have no host to refresh.
				if (!isAdded()) {
					return;
				}

				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		selectItem(mCurrentSelectedPosition);
	}

	/**
	 * Works before setUp too: each dependency is null-checked, so an early call only records the
	 * position.
	 */
	private void selectItem(int position) {
		LOG.v(TAG, "[selectItem]");
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Treats the user as signed in only when a stored user with a phone number exists. The name
	 * falls back to the phone number when empty, for example an empty name with tel 0101234 greets
	 * 0101234.
	 */
	private void initUserInfo() {
		MbkUser me = MBAccountManager.getMe(MBKApp.appContext);
		if (me != null && me.getTel() != null) {
			String name = TextUtils.isEmpty(me.getName()) ? me.getTel() : me.getName();
			mUserName.setText(getString(R.string.welcome_message_format, name));
			mSignButton.setText(R.string.btn_sign_out);
		} else {
			clearUserInfo();
		}
		setCarInfo();
	}

	/**
	 * Unlike initUserInfo, this needs only a stored user, not a phone number; used after a login
	 * broadcast.
	 */
	private void setUserInfo() {
		MbkUser me = MBAccountManager.getMe(MBKApp.appContext);
		if (me != null) {
			String name = TextUtils.isEmpty(me.getName()) ? me.getTel() : me.getName();
			mUserName.setText(getString(R.string.welcome_message_format, name));
			mSignButton.setText(R.string.btn_sign_out);
		} else {
			mUserName.setText(getString(R.string.welcome_message_format, getString(R.string.viewName_guest)));
			mSignButton.setText(R.string.btn_sign_in);
		}
	}

	private void clearUserInfo() {
		mUserName.setText(getString(R.string.welcome_message_format, getString(R.string.viewName_guest)));
		mSignButton.setText(R.string.btn_sign_in);
	}

	/**
	 * Blank text rather than hidden views when no car is stored, so the header keeps its layout.
	 */
	private void setCarInfo() {
		MbkCar car = MBAccountManager.getCar(MBKApp.appContext);
		if (car != null) {
			mCarModel.setText(car.getModel());
			mCarNo.setText(car.getNumber());
		} else {
			mCarModel.setText("");
			mCarNo.setText("");
		}
	}

	private void clearCarInfo() {
		mCarModel.setText("");
		mCarNo.setText("");
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered against the activity that is attaching, before the cast below can throw.
		LocalBroadcastManager.getInstance(activity).registerReceiver(mReceiver, mFilter);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			// Fails fast with a clearer message when the host does not implement the callbacks.
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
		// Cleared first so no item selection reaches a detached host.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets first chance so the app icon opens and closes the drawer before any menu
		// item is matched.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == R.id.action_call) {
			showCallDialog(R.string.viewName_emergency, R.string.phone_number_emergency);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}

	// --------------------------------------------------------------------------------------------
	private void requestLogout() {

		// The dialog is not cancelable. Every listener path dismisses it, and so does a session-out,
		// which reaches no listener.
		showProgress(R.string.loading_webrequest);

		// The phone number identifies the account to sign out on the server.
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);

		UserRequest.logout(tel, new AsyncTaskListener<String>() {
			@Override
			public void onCancel() {
				dismissProgress();
			}

			@Override
			public void onComplete(String data) {
				dismissProgress();

				// The local sign-out happens even when the fragment is gone, so stored state
				// matches the server reply.
				MBAccountManager.signout(MBKApp.appContext, false);
				// A reply that comes after the drawer has gone leaves no view to update.
				if (!isAdded())
					return;

				clearUserInfo();

				setCarInfo();

				sendEvent(R.string.ga_category_menu, R.string.ga_action_button, R.string.ga_label_logout);
			}

			@Override
			public void onFail(Throwable error) {
				dismissProgress();
				// A failure without a message, or after the drawer has gone, dismisses the dialog
				// silently.
				if (isAdded() && error != null && error.getMessage() != null)
					Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The dialog is built once and reused, so its message stays the one from the first call even
	 * if a later call passes another string.
	 */
	private void showProgress(int strRes) {
		if (mProgress == null) {
			mProgress = new ProgressDialog(getActivity());
			mProgress.setIndeterminate(true);
			mProgress.setMessage(getString(strRes));
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.setCancelable(false);
		}
		if (!mProgress.isShowing())
			mProgress.show();
	}

	private void dismissProgress() {
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Signed in means a stored user with a non-empty phone number; only then does the button
		// ask to sign out, otherwise it opens the login screen.
		if (v.getId() == R.id.drawer_sing) {
			if (MBAccountManager.getMe(MBKApp.appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(MBKApp.appContext))) {
				showConfirmLogoutDialog();
			} else {
				Intent signIn = new Intent(MBKApp.appContext, LoginActivity.class);
				startActivity(signIn);

				mDrawerLayout.closeDrawer(mFragmentContainerView);
			}

		} else if (v.getId() == R.id.drawer_edit_profile) {
			// Profile editing is offered only to a signed-in user; a guest gets a toast instead.
			if (MBAccountManager.getMe(MBKApp.appContext) != null && !TextUtils.isEmpty(MBAccountManager.getMyTel(MBKApp.appContext))) {
				Intent setting = new Intent(MBKApp.appContext, SettingActivity.class);
				startActivity(setting);

				mDrawerLayout.closeDrawer(mFragmentContainerView);
			} else {
				Toast.makeText(getActivity(), R.string.warn_not_logged_in, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.drawer_call) {
			showCallDialog(R.string.viewName_emergency, R.string.phone_number_emergency);
		}
	}

	/**
	 * Formats the number into the prompt and only dials after the positive button; ACTION_CALL
	 * places the call directly and needs the CALL_PHONE permission.
	 */
	private void showCallDialog(int titleId, int numId) {

		final String num = getString(numId);

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setTitle(titleId)
		.setMessage(getString(R.string.message_ask_call, num))
			.setPositiveButton(R.string.btn_call, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendEvent(R.string.ga_category_menu, R.string.ga_action_button, R.string.ga_label_emergency);

					Uri uri = Uri.parse("tel:"+num);
					Intent intent = new Intent (Intent.ACTION_CALL, uri);
					startActivity(intent);
				}

			})
			.setNegativeButton(R.string.btn_cancel, null);

		b.create().show();
	}

	private void showConfirmLogoutDialog() {

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setMessage(R.string.message_ask_sign_out)
			.setPositiveButton(R.string.btn_sign_out, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The drawer closes before the request so the progress dialog is shown over
					// the main content.
					mDrawerLayout.closeDrawer(mFragmentContainerView);
					requestLogout();
				}

			})
			.setNegativeButton(R.string.btn_cancel, null);

		b.create().show();
	}

	/**
	 * Refreshes the header from broadcasts; a session-out also dismisses the uncancelable logout
	 * progress dialog, since that path reaches no request listener.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.solrania.servicehelper.login.success".equals(intent.getAction())) {
					setUserInfo();
					setCarInfo();
				} else if ("com.solrania.servicehelper.sessionout".equals(intent.getAction())) {
					dismissProgress();
					clearUserInfo();
					clearCarInfo();
				} else if ("com.solrania.servicehelper.mycar.updated".equals(intent.getAction())) {
					setCarInfo();
				}
			}
		}
	};
}
