/*
 * Covers the start-up path and what reaches the user around the home screen: StartActivity's
 * rooted-device block, the home banner and tiles, the notice popup that launch starts, and push
 * messages turned into notifications. The launchMain and next helpers are also used by DrawerTest.
 * A push goes through the broadcast receiver, the started GCMIntentService and the posted
 * notification, whose tap intent opens PopupNoticeActivity. Closing a notice with the box checked
 * stores its index, and the next launch then does not start that popup.
 */
package com.solrania.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;


import com.solrania.servicehelper.common.utils.Util;
import com.solrania.servicehelper.event.EventViewActivity;
import com.solrania.servicehelper.event.EventsFragment;
import com.solrania.servicehelper.reserve.ServiceCenterSelectActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The launch on a rooted device, the home screen, the start-up notice popup and push, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	/** Starts MainActivity as the splash does and waits for the home banner. */
	static MainActivity launchMain() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Waiting for three banner pages means callers get a home screen whose events have loaded.
		TestUtil.await(() -> ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount() == 3);
		return main;
	}

	static Intent next(android.app.Activity a) {
		// Pops the oldest activity start recorded for a, or returns null when none is left; each
		// call consumes one.
		return shadowOf(a).getNextStartedActivity();
	}

	/** A device where the su check finds su. */
	@Implements(Util.class)
	public static class RootedUtil {
		@Implementation
		public static boolean isDeviceRooted() {
			// Reports rooted, so StartActivity's check takes the blocking branch.
			return true;
		}
	}

	/**
	 * instrumentedPackages makes Robolectric instrument Util's package, so the RootedUtil shadow
	 * replaces isDeviceRooted.
	 */
	@Test
	@Config(shadows = RootedUtil.class, instrumentedPackages = "com.solrania.servicehelper.common.utils")
	public void rootedDeviceGetsTheBlockingDialog() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.check_rooting_device), shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		// Pressing the neutral button must finish StartActivity.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
	}

	@Test
	public void homeShowsMainEventsAndItsTilesOpenTheirScreens() {
		MainActivity main = launchMain();
		// Clearing first drops the notice popup that launch starts, so next sees only the tile
		// taps.
		shadowOf(main).clearNextStartedActivities();
		ViewPager pager = main.findViewById(R.id.viewpager);
		// The first banner page opens EventViewActivity with title and URL extras, and the URL
		// must end with the event's path.
		pager.getChildAt(0).findViewById(R.id.picture).performClick();
		Intent event = next(main);
		assertEquals(EventViewActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("사계절 무상 점검 캠페인", event.getStringExtra("eventtitle"));
		assertTrue(event.getStringExtra("eventurl").endsWith("/event/1"));

		// Signed out, both the booking and events tiles lead to login. After signIn, the booking
		// tile opens centre selection and the more button swaps in EventsFragment.
		main.findViewById(R.id.reservation).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.event).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		TestUtil.signIn("01055558001", "pw1234");
		main.findViewById(R.id.reservation).performClick();
		assertEquals(ServiceCenterSelectActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.more_btn).performClick();
		// The looper is advanced 200 ms before the container is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventsFragment);
	}

	@Test
	public void noticePopupShowsTheNewNoticeUntilDontShowAgain() {
		Intent popup = next(launchMain());
		assertEquals(PopupNoticeActivity.class.getName(), popup.getComponent().getClassName());
		// Launch starts the popup for notice 2 with its URL, and the popup's web view must load
		// exactly that URL.
		assertEquals(2, popup.getIntExtra("board_idx", 0));
		PopupNoticeActivity notice = Robolectric.buildActivity(PopupNoticeActivity.class, popup).setup().get();
		assertEquals(popup.getStringExtra("eventUrl"),
				shadowOf((WebView) notice.findViewById(R.id.popup_notice_webview)).getLastLoadedUrl());
		assertTrue(popup.getStringExtra("eventUrl").endsWith("/notice/2"));

		// Checking the box before closing stores the notice index, 2 here. The next launch then
		// starts nothing over home.
		notice.findViewById(R.id.next_day_popup_check).performClick();
		notice.findViewById(R.id.popup_close).performClick();
		assertTrue(notice.isFinishing());
		assertEquals(2, MBAccountManager.getNoticeIdx(RuntimeEnvironment.getApplication()));

		MainActivity again = launchMain();
		TestUtil.settle();
		assertNull(next(again));
	}

	/** Delivers a push for the notice through the receiver and the service; returns its notification's tap. */
	private Intent push(int idx, String title, String badge) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Builds the message the push service would deliver: the RECEIVE action, the app's package
		// as category, and the title, badge, type and custom_data extras. custom_data holds the
		// notice index and an image URL on the local server's port.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(ctx.getPackageName())
				.putExtra("title", title).putExtra("badge", badge).putExtra("biz_type", "board")
				.putExtra("custom_data", "board_idx=" + idx + ",eventImg=http://127.0.0.1:" + mBackend.server.getPort() + "/img/notice_1.png");
		ctx.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver hands the work to GCMIntentService. The test builds that service and calls
		// onHandleIntent directly, so the notification is posted on the test thread.
		Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), work.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, work).create().get();
		service.onHandleIntent(work);

		// The notification is expected under id 1, with text title or title(badge): title T with
		// badge 2 gives "T(2)".
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(badge == null ? title : title + "(" + badge + ")", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent's saved intent is what a tap would start, and it must target
		// PopupNoticeActivity.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PopupNoticeActivity.class.getName(), tap.getComponent().getClassName());
		return tap;
	}

	@Test
	public void pushBecomesANotificationWhoseTapOpensTheNotice() {
		// The first push, for notice 1 with badge 2, opens the popup, which must load the notice 1
		// page.
		ActivityController<PopupNoticeActivity> popup =
				Robolectric.buildActivity(PopupNoticeActivity.class, push(1, "서비스 점검 안내", "2")).setup();
		PopupNoticeActivity notice = popup.get();
		WebView web = notice.findViewById(R.id.popup_notice_webview);
		TestUtil.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/notice/1"));

		// A second push, with no badge, tapped while the popup is on top reaches it as a new intent.
		popup.newIntent(push(2, "개인정보 처리방침 개정 안내", null));
		TestUtil.await(() -> shadowOf(web).getLastLoadedUrl().endsWith("/notice/2"));
		notice.findViewById(R.id.next_day_popup_check).performClick();
		notice.findViewById(R.id.popup_close).performClick();
		// Closing with the box checked after the second notice stores its index, 2.
		assertEquals(2, MBAccountManager.getNoticeIdx(RuntimeEnvironment.getApplication()));
	}
}
