/*
 * Drives MainActivity's navigation drawer under Robolectric, with MainScreenTest's launchMain and
 * next helpers and the TestUtil.Backend rule. Each test launches the screen and usually clears the
 * intents already started, so next returns only what the step under test starts. It then taps
 * drawer rows or header views and checks the started intent, the fragment shown or the toolbar
 * title. Rows are reached by list position through pick, and sign-in state is set with
 * TestUtil.signIn and MBAccountManager before launch.
 */
package com.solrania.servicehelper;

import static com.solrania.servicehelper.MainScreenTest.launchMain;
import static com.solrania.servicehelper.MainScreenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.common.gcm.GcmService;
import com.solrania.servicehelper.event.EventsFragment;
import com.solrania.servicehelper.guide.ManualGuideActivity;
import com.solrania.servicehelper.guide.light.LightGuideListActivity;
import com.solrania.servicehelper.guide.navigation.NavigationMapGuideActivity;
import com.solrania.servicehelper.guide.weather.WeatherGuideActivity;
import com.solrania.servicehelper.home.MainFragment;
import com.solrania.servicehelper.home.QuickGuideFragment;
import com.solrania.servicehelper.home.ReportFragment;
import com.solrania.servicehelper.home.ServiceProductFragment;
import com.solrania.servicehelper.product.genuine.GenuineRemanPartsActivity;
import com.solrania.servicehelper.product.packages.PackageProductActivity;
import com.solrania.servicehelper.product.smallrepair.SmallRepairActivity;
import com.solrania.servicehelper.report.EmergencyCallActivity;
import com.solrania.servicehelper.report.IncidentCopeActivity;
import com.solrania.servicehelper.reserve.ServiceCenterSelectActivity;
import com.solrania.servicehelper.search.SearchServiceCenterFragment;
import com.solrania.servicehelper.setting.SettingActivity;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The drawer of MainActivity: profile header, sign in and out, the emergency call and the seven
 * sections, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	private final Context mCtx = RuntimeEnvironment.getApplication();

	/** Taps the drawer row at a list position (0 is the profile header). */
	private static void pick(MainActivity main, int position) {
		ListView list = main.findViewById(R.id.navigation_drawer);
		// performItemClick with a null view still calls the list's item click listener with the
		// position. Advancing the main looper 200 ms then runs work the tap delayed.
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void assertStarts(Activity a, Class<?> screen) {
		// next pops the oldest started intent, so each call checks one start. It throws if nothing
		// was started, since null has no component.
		assertEquals(screen.getName(), next(a).getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signedOutUserIsSentToLogIn() {
		MainActivity main = launchMain();
		// Launch itself may start activities. Clearing them limits next to what the drawer taps
		// start.
		shadowOf(main).clearNextStartedActivities();
		assertEquals("고객님, 환영합니다", text(main, R.id.drawer_profile_name));
		assertEquals("로그인", text(main, R.id.drawer_sing));
		// Editing the profile while signed out only warns: the toast is checked, and no activity
		// start follows.
		main.findViewById(R.id.drawer_edit_profile).performClick();
		assertEquals(main.getString(R.string.warn_not_logged_in), ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
		// Rows 3 and 4 need an account. Signed out, both lead to the login screen; signed in, they
		// open booking and the events list (see sectionsOpenTheirScreens).
		pick(main, 3);
		assertStarts(main, LoginActivity.class);
		pick(main, 4);
		assertStarts(main, LoginActivity.class);
	}

	@Test
	public void headerFollowsSignInAndSignOut() {
		MbkUser me = TestUtil.signIn("01055558101", "pw1234");
		// The account has a known phone number and password, but the stored sign-in is removed so
		// MainActivity starts signed out and the login can be typed in.
		MBAccountManager.deleteAccount(mCtx);
		MainActivity main = launchMain();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.drawer_sing).performClick();
		// The login screen is built from the intent the header's sign-in button started, so it
		// runs as the app would open it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
		((EditText) login.findViewById(R.id.mobile_no)).setText(me.getTel());
		((EditText) login.findViewById(R.id.password)).setText("pw1234");
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the login screen finishes itself. The header of the still-running
		// MainActivity must then show the user's name.
		TestUtil.await(login::isFinishing);
		assertEquals(me.getName() + "님, 환영합니다", text(main, R.id.drawer_profile_name));
		main.findViewById(R.id.drawer_edit_profile).performClick();
		assertStarts(main, SettingActivity.class);

		main.findViewById(R.id.drawer_sing).performClick();
		// Signing out asks first, and only the positive button goes on.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_ask_sign_out), shadowOf(confirm).getMessage());
		assertEquals("로그아웃", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Sign-out ends asynchronously. The test waits for the stored user to go, then idles the
		// looper so posted UI updates run before the texts are read.
		TestUtil.await(() -> MBAccountManager.getMe(mCtx) == null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("고객님, 환영합니다", text(main, R.id.drawer_profile_name));
		assertEquals("로그인", text(main, R.id.drawer_sing));
	}

	@Test
	public void signOutOnAnExpiredSessionClosesItsProgress() {
		TestUtil.signIn("01055558103", "pw1234");
		// Stores another session value over the one sign-in produced. Sign-out must still clear
		// the account, and the progress dialog shown for the request must end dismissed.
		MBAccountManager.setSession(mCtx, "expired");
		MainActivity main = launchMain();
		main.findViewById(R.id.drawer_sing).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestUtil.await(() -> MBAccountManager.getMe(mCtx) == null);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog must be the sign-out progress dialog, still present but no longer
		// showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("로그인", text(main, R.id.drawer_sing));
	}

	@Test
	public void signOutAnsweredAfterTheScreenIsGoneStillSignsOut() {
		TestUtil.signIn("01055558104", "pw1234");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.drawer_sing).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click alone, so the reply is still on its way when the screen goes.
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) shadowOf(Looper.getMainLooper()).runOneTask();
		// Still signed in here proves the reply is pending when the activity is destroyed. The
		// await then shows the sign-out completes without the screen.
		assertNotNull(MBAccountManager.getMe(mCtx));
		c.pause().stop().destroy();
		TestUtil.await(() -> MBAccountManager.getMe(mCtx) == null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emergencyCallAsksThenCalls() {
		MainActivity main = launchMain();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.drawer_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the number, and the call intent below must dial that same number.
		assertEquals("080-123-4567 번호로 전화를 거시겠습니까?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = next(main);
		// ACTION_CALL dials at once instead of opening the dialer, so the confirmation is the only
		// step before the call.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:080-123-4567", call.getDataString());
	}

	@Test
	public void sectionsOpenTheirScreens() {
		// Signed in, so rows 3 and 4 open their screens instead of the login screen.
		TestUtil.signIn("01055558102", "pw1234");
		MainActivity main = launchMain();
		shadowOf(main).clearNextStartedActivities();
		// clearNextStartedActivities leaves started services alone, and the signed-in launch is
		// expected to have started GcmService.
		assertEquals(GcmService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		// Drawer positions are 1 home, 2 centre search, 3 booking, 4 events, 5 products, 6 report
		// and 7 quick guide. Rows 5 to 7 are checked first, together with the screens their
		// buttons start.
		pick(main, 5);
		assertTrue(content(main) instanceof ServiceProductFragment);
		assertEquals(main.getString(R.string.title_product_information), text(main, R.id.toolbar_others));
		click(main, R.id.products, PackageProductActivity.class);
		click(main, R.id.reman_parts, GenuineRemanPartsActivity.class);
		click(main, R.id.small_repair, SmallRepairActivity.class);

		pick(main, 6);
		assertTrue(content(main) instanceof ReportFragment);
		click(main, R.id.report_btn, IncidentCopeActivity.class);
		click(main, R.id.call_btn, EmergencyCallActivity.class);

		pick(main, 7);
		assertTrue(content(main) instanceof QuickGuideFragment);
		click(main, R.id.light_display_items, LightGuideListActivity.class);
		click(main, R.id.manual_guide, ManualGuideActivity.class);
		click(main, R.id.wearher_guide, WeatherGuideActivity.class);
		click(main, R.id.navi_map_guide, NavigationMapGuideActivity.class);
		main.findViewById(R.id.go_official_site).performClick();
		// The official-site button starts an intent whose data is the site URL instead of an app
		// screen.
		assertEquals("http://www.official-site.example", next(main).getDataString());

		pick(main, 2);
		assertTrue(content(main) instanceof SearchServiceCenterFragment);
		assertEquals(main.getString(R.string.title_adv_all), text(main, R.id.toolbar_others));
		ListView centres = ((SwipeRefreshListViewLayout) main.findViewById(R.id.swipeable_listview)).getAdapterView();
		// The centre list loads from the backend. Only data rows are counted, with header and
		// footer views subtracted, and six are expected.
		TestUtil.await(() -> centres.getAdapter() != null
				&& centres.getCount() - centres.getHeaderViewsCount() - centres.getFooterViewsCount() == 6);

		pick(main, 3);
		assertStarts(main, ServiceCenterSelectActivity.class);

		pick(main, 4);
		assertTrue(content(main) instanceof EventsFragment);
		assertEquals(main.getString(R.string.promotion), text(main, R.id.toolbar_others));
		ListView events = ((SwipeRefreshListViewLayout) main.findViewById(R.id.refreshable_view)).getAdapterView();
		// This count uses getCount directly, so any header or footer views are included in the 7.
		TestUtil.await(() -> events.getCount() == 7);

		pick(main, 1);
		assertTrue(content(main) instanceof MainFragment);
		// The home toolbar shows on the home section; aSectionShownBeforeRecreationIsShownAfter
		// checks that it is gone on another section.
		assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_home).getVisibility());
		// The home screen's search button switches the content to the centre search, as row 2
		// does.
		main.findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(content(main) instanceof SearchServiceCenterFragment);
	}

	@Test
	public void aSectionShownBeforeRecreationIsShownAfter() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity old = c.get();
		pick(old, 6);
		// recreate destroys the activity and builds a new one from saved state, and 400 ms of
		// looper time lets the restored fragment settle.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The restored section and the hidden home toolbar show that the state survived
		// recreation.
		assertTrue(content(c.get()) instanceof ReportFragment);
		assertEquals(View.GONE, c.get().findViewById(R.id.toolbar_home).getVisibility());
		// The activity the system ended has left BaseActivity's stack.
		assertFalse(((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "stack")).contains(old));
	}

	private static Object content(MainActivity main) {
		// Reads the fragment now in R.id.container, where each section's fragment is expected.
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static void click(Activity a, int id, Class<?> screen) {
		// Taps a view and expects the named screen as the next started activity.
		a.findViewById(id).performClick();
		assertStarts(a, screen);
	}
}
