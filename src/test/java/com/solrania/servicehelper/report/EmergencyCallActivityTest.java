/*
 * Drives EmergencyCallActivity under Robolectric and checks what each tapped row ends up starting.
 * open builds a fully set-up activity. confirm taps a row, checks the latest alert dialog, presses
 * OK, drains the main looper and hands back the next started intent, which assertCall checks. The
 * insurer and advisor rows depend on the account that MBAccountManager holds, so those tests sign
 * in and store a profile before opening the screen. The signed-out test expects the login screen
 * and no dialog. The map test feeds a fix through the shadow location manager and expects a geo:
 * intent.
 */
package com.solrania.servicehelper.report;

import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.AdvisorEditActivity;
import com.solrania.servicehelper.user.account.InsuranceListActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;


/**
 * The emergency call screen: its calls, the insurer and advisor calls of a signed-in user, and the
 * map at the current location.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyCallActivityTest {
	/**
	 * Number of the signed-in user, used for sign-in and as the key of each profile edit and login
	 * below.
	 */
	private static final String TEL = "01055550010";
	/**
	 * JUnit applies this rule around every test method, and it must be a public field for JUnit to
	 * find it.
	 */
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and their
	 * click listeners are attached before a test taps them.
	 */
	private static EmergencyCallActivity open() {
		return Robolectric.buildActivity(EmergencyCallActivity.class).setup().get();
	}

	/** Taps a row and answers its dialog with OK; returns what that started. */
	private static Intent confirm(EmergencyCallActivity a, int row, String title, String message) {
		a.findViewById(row).performClick();
		// The most recently shown AlertDialog, so each call sees the dialog that its own tap
		// opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null title skips the title check, as the "not registered yet" prompts are only checked
		// by message.
		if (title != null) {
			assertEquals(title, shadowOf(dialog).getTitle().toString());
		}
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work that the positive button posted to the main looper; without this the started
		// intent may not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so consecutive confirm calls on one activity
		// each see only their own start.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertCall(String number, Intent call) {
		// Both the action and the full data string must match; number "119" expects data
		// "tel:119".
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void callsRoadsideAidAndPolice() {
		EmergencyCallActivity a = open();
		assertCall("1588-0000", confirm(a, R.id.call_roadside, "24시간 긴급 출동", "1588-0000 번호로 전화를 거시겠습니까?"));
		assertCall("119", confirm(a, R.id.call_aid, "응급 출동", "119 번호로 전화를 거시겠습니까?"));
		assertCall("112", confirm(a, R.id.call_police, "경찰 신고", "112 번호로 전화를 거시겠습니까?"));
	}

	@Test
	public void callsTheInsurerAndTheAdvisor() {
		// Signs in, stores an insurer and an advisor through editMyPage (each asserted
		// error-free), then logs in again and stores the parsed userinfo with setMe, so the screen
		// opened next reads the updated profile.
		TestUtil.signIn(TEL, "pw1234");
		assertNull(call(l -> UserRequest.editMyPage(TEL, "IS", "IN03", "", "", "", l)).error);
		assertNull(call(l -> UserRequest.editMyPage(TEL, "AD", "", "김민수", "01011112222", "강남 서비스센터", l)).error);
		MBAccountManager.setMe(MBKApp.appContext, MbkXmlParser.parse(
				call(l -> UserRequest.login(TEL, "pw1234", "0000", l)).result, "/benz/item/userinfo", MbkUser.class));

		EmergencyCallActivity a = open();
		// The insurer dialog is titled with the insurer's name, and the advisor dialog's title and
		// message carry the centre, advisor name and number stored above.
		assertCall("1588-0003", confirm(a, R.id.call_insurance, "바른해상", "1588-0003 번호로 전화를 거시겠습니까?"));
		assertCall("01011112222", confirm(a, R.id.call_advisor, "강남 서비스센터 전담 어드바이저",
				"김민수 어드바이저(01011112222)에게 전화를 거시겠습니까?"));
	}

	@Test
	public void asksToSetTheInsurerAndAdvisorWhenMissing() {
		TestUtil.signIn(TEL, "pw1234");
		EmergencyCallActivity a = open();
		// Signed in but with no insurer or advisor stored: OK on the prompt opens the matching
		// registration screen instead of dialing.
		Intent insurer = confirm(a, R.id.call_insurance, null, "등록된 보험사 정보가 없습니다. 지금 등록하시겠습니까?");
		assertEquals(InsuranceListActivity.class.getName(), insurer.getComponent().getClassName());
		Intent advisor = confirm(a, R.id.call_advisor, null, "등록된 전담 어드바이저 정보가 없습니다. 지금 등록하시겠습니까?");
		assertEquals(AdvisorEditActivity.class.getName(), advisor.getComponent().getClassName());
	}

	@Test
	public void sendsToLoginWhenSignedOut() {
		EmergencyCallActivity a = open();
		// When signed out, a tap shows no alert dialog at all and starts LoginActivity directly.
		a.findViewById(R.id.call_insurance).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheMapAtTheCurrentLocation() {
		// Grants fine location so the activity may query the GPS provider; the provider is enabled
		// but has no fix yet.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) MBKApp.appContext.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		EmergencyCallActivity a = open();
		// With no fix, the tap only shows a toast and starts nothing.
		a.findViewById(R.id.show_map).performClick();
		assertEquals("현재 위치를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.978);
		// simulateLocation hands the fix to listeners; idling the main looper lets that delivery
		// run before the second tap.
		shadow.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.show_map).performClick();
		// The geo URI joins latitude and longitude as given: 37.5665 and 126.978 give
		// "geo:37.5665,126.978".
		assertEquals("geo:37.5665,126.978", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
