/*
 * Drives the settings screen of a signed-in user under Robolectric. Before each test, setUp signs
 * in, registers one car through UserRequest and stores the parsed car list in MBAccountManager, so
 * the SettingActivity built afterwards has a profile and a car to show. Tests then click rows and
 * confirmation dialogs on that screen and use await to poll for replies that arrive later. Each
 * result is checked on screen, in MBAccountManager, or through direct UserRequest calls such as a
 * fresh login.
 */
package com.solrania.servicehelper.setting;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.EtcInfosActivity;
import com.solrania.servicehelper.user.account.FavoriteServiceCenterActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.account.UserIdentificationEditActivity;
import com.solrania.servicehelper.user.history.MyHistoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The settings screen of a signed-in user against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private static final String TEL = "01055550008";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	private SettingActivity mActivity;

	@Before
	public void setUp() {
		// The car is registered and stored before the activity is built, so its number and model
		// are in place when setup() creates the screen; the first test reads them without waiting.
		TestUtil.signIn(TEL, "pw1234");
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "34나5678", "SV100", "2021-05-01", TEL, l)).error);
		// parse with the /benz/item/case_by_case path turns the car list reply into one MbkCar,
		// which setCar keeps as the current car.
		MBAccountManager.setCar(MBKApp.appContext, MbkXmlParser.parse(call(l -> UserRequest.getMyCarList(TEL, l)).result,
				"/benz/item/case_by_case", MbkCar.class));
		mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private String text(int id) {
		// The cast to TextView fails if the id names a view of another type.
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private void confirm(int row) {
		// Clicks the row, then presses the positive button of the latest AlertDialog, so the row
		// must open its confirmation dialog as part of the click.
		mActivity.findViewById(row).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The stand-in's push setting, as a fresh login reports it. */
	private static int serverPush() {
		// Logs in again instead of reading local storage, so the value returned is what the server
		// side kept; the userinfo element of the reply is parsed into MbkUser.
		return MbkXmlParser.parse(call(l -> UserRequest.login(TEL, "pw1234", "0000", l)).result,
				"/benz/item/userinfo", MbkUser.class).getPushStatus();
	}

	@Test
	public void showsProfileAndOpensEachRow() {
		// Name, car number and version are asserted straight after setup, without await.
		assertEquals("회원0008 님", text(R.id.name));
		assertEquals("34나5678", text(R.id.car_number));
		assertTrue(text(R.id.model).length() > 0);
		assertEquals("v 1.0", text(R.id.version_info));

		// rows and screens are parallel arrays, so clicking rows[i] must start screens[i];
		// getNextStartedActivity consumes each started intent, so each loop pass sees only its own
		// start.
		int[] rows = {R.id.history, R.id.favorites, R.id.account, R.id.info_btn};
		Class<?>[] screens = {MyHistoryActivity.class, FavoriteServiceCenterActivity.class,
				UserIdentificationEditActivity.class, EtcInfosActivity.class};
		for (int i = 0; i < rows.length; i++) {
			mActivity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void togglesPush() {
		assertEquals("알림 끄기", text(R.id.alarm_btn));
		// Clicking the notification row toggles push asynchronously, so the test polls for the new
		// label before asking the server, which must then report 0.
		mActivity.findViewById(R.id.notification).performClick();
		await(() -> "알림 켜기".equals(text(R.id.alarm_btn)));
		assertEquals(0, serverPush());

		// Opening extra info stores the user again; the push setting must stay as toggled.
		assertNull(call(l -> UserRequest.editMyPage(TEL, "AD", "", "김민수", "01011112222", "강남 서비스센터", l)).error);
		// The extra info screen is built from the intent the settings screen started. Waiting for
		// the advisor name shows its load has finished, and only then is the locally stored push
		// flag checked to still be off.
		mActivity.findViewById(R.id.info_btn).performClick();
		EtcInfosActivity infos = Robolectric.buildActivity(EtcInfosActivity.class,
				shadowOf(mActivity).getNextStartedActivity()).setup().get();
		TextView advisor = (TextView) infos.findViewById(R.id.txt_my_advisor);
		await(() -> advisor.getText().toString().startsWith("김민수"));
		assertFalse(MBAccountManager.getPushYn(MBKApp.appContext));
	}

	@Test
	public void logsOut() {
		confirm(R.id.logout);
		// Logout finishes after the confirmation: the stored user is cleared later, and the screen
		// also finishes.
		await(() -> MBAccountManager.getMe(MBKApp.appContext) == null);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void leavesTheService() {
		confirm(R.id.secession);
		// Waits for the completion dialog. Until its neutral button is pressed the stored phone
		// number is still present, so local account data is cleared only when the dialog is
		// acknowledged.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("회원 탈퇴가 완료되었습니다."));
		assertFalse(MBAccountManager.getMyTel(MBKApp.appContext).isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		await(() -> MBAccountManager.getMe(MBKApp.appContext) == null);
		assertTrue(mActivity.isFinishing());
		// After leaving, the server refuses the same login and returns this message as the error.
		assertEquals("가입되지 않은 휴대폰 번호입니다.",
				call(l -> UserRequest.login(TEL, "pw1234", "0000", l)).error.getMessage());
	}
}
