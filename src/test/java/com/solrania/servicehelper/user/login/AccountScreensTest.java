/*
 * Exercises the account screens: sign-up, log-in, finding and changing the password, changing the
 * phone number, and the identity menu. Shared helpers build an activity from an intent, read the
 * next started intent while checking its target, type into EditTexts under a root view, and wait
 * for a given alert before dismissing it. certify chains these helpers for phone certification. It
 * requests a code, reads the code the screen received from its private mCertification field by
 * reflection, then types and confirms it, so each certification is completed with a matching code.
 * Tests check both the screens and the server's answer to direct login calls.
 */
package com.solrania.servicehelper.user.login;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkCertificate;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.gcm.GcmService;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.user.account.UserIdentificationEditActivity;
import com.solrania.servicehelper.user.car.MyCarListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * Sign-up, log-in, password and phone-number screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static final String TEL = "01055550001";
	private static final String PWD = "pw1234";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	private Context mCtx;

	@Before
	public void setUp() {
		// The application context is used for intents, string resources and MBAccountManager.
		mCtx = MBKApp.appContext;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs create, start and resume, so views and listeners exist before the test
		// clicks anything.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a, Class<?> expected) {
		// Consumes the next started intent, so two calls in a row check two separate starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static View root(Activity a) {
		// The decor view lets type and findViewById reach views inside fragments as well as the
		// activity's own layout.
		return a.getWindow().getDecorView();
	}

	/** Waits for the alert showing msgId, then closes it. */
	static void expectAlert(int msgId) {
		// The message is resolved from resources first, so the comparison uses the app's own
		// string.
		String msg = MBKApp.appContext.getString(msgId);
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// isShowing is checked because getLatestAlertDialog can still return an earlier dialog
			// that has already been dismissed.
			return d != null && d.isShowing() && msg.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// Dismissing and idling removes this dialog from view, so the next expectAlert waits for a
		// new dialog instead of matching this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types tel, asks for a code and types the code the reply carried (the SMS), which the screen
	 * keeps in mCertification; sentMsg and matchedMsg are the screen's alerts.
	 */
	static void certify(Object screen, View root, String tel, int[] ids, int sentMsg, int matchedMsg) {
		// ids must be in the order mobile, request, code, confirm. The code is read only after the
		// sent alert, when mCertification has been filled.
		type(root, ids[0], tel);
		root.findViewById(ids[1]).performClick();
		expectAlert(sentMsg);
		MbkCertificate cert = ReflectionHelpers.getField(screen, "mCertification");
		type(root, ids[2], String.valueOf(cert.getCertificationNo()));
		root.findViewById(ids[3]).performClick();
		expectAlert(matchedMsg);
	}

	/** mobile, request, code and confirm ids of the two screens with numeric ids. */
	private static final int[] CERT = {R.id.cert_mobile, R.id.cert_request_btn, R.id.cert_code, R.id.cert_confirm_btn};

	private void signedUp() {
		// Makes the account exist on the server, then clears the local account so the test starts
		// signed out.
		TestUtil.signIn(TEL, PWD);
		MBAccountManager.deleteAccount(mCtx);
	}

	private LoginActivity logIn(String tel, String pwd) {
		// A fresh login screen is built on each call. Callers wait for the outcome themselves,
		// because the click only submits.
		LoginActivity login = open(LoginActivity.class, new Intent(mCtx, LoginActivity.class));
		type(root(login), R.id.mobile_no, tel);
		type(root(login), R.id.password, pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void signUpFromTermsToJoin() {
		LoginActivity login = open(LoginActivity.class, new Intent(mCtx, LoginActivity.class));
		login.findViewById(R.id.sign_up_btn).performClick();
		AgreementActivity terms = open(AgreementActivity.class, next(login, AgreementActivity.class));
		// The terms image must have a loaded bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) terms.findViewById(R.id.image)).getDrawable()).getBitmap());
		terms.findViewById(R.id.btn_confirm).performClick();
		assertTrue(terms.isFinishing());

		AccountRegisterActivity join = open(AccountRegisterActivity.class, next(terms, AccountRegisterActivity.class));
		// Sign-up certifies the number with dashes, and the later login with the undashed TEL
		// succeeds.
		certify(join, root(join), "010-5555-0001", CERT, R.string.cert_sent, R.string.cert_matched);
		type(root(join), R.id.register_password, PWD);
		type(root(join), R.id.register_password_confirm, PWD);
		join.findViewById(R.id.register_save_btn).performClick();
		await(join::isFinishing);
		assertNull(call(l -> UserRequest.login(TEL, PWD, "0000", l)).error);
	}

	@Test
	public void logInStoresUserAndNewestCarAndStartsGcm() {
		signedUp();
		// Counts login success broadcasts on the local broadcast manager; the await below expects
		// exactly one.
		int[] told = {0};
		LocalBroadcastManager.getInstance(mCtx).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0]++;
			}
		}, new IntentFilter("com.solrania.servicehelper.login.success"));

		LoginActivity login = logIn(TEL, PWD);
		await(login::isFinishing);
		assertEquals(TEL, MBAccountManager.getMyTel(mCtx));
		await(() -> told[0] == 1);
		// On this first login the car list is started, and a GcmService start is recorded.
		next(login, MyCarListActivity.class);
		Intent gcm = shadowOf(login).getNextStartedService();
		assertEquals(GcmService.class.getName(), gcm.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and its command run
		// here; a registration id must then be stored.
		Robolectric.buildIntentService(GcmService.class, gcm).create().startCommand(0, 1);
		await(() -> MBAccountManager.getGcmRegId(mCtx) != null);

		// Two cars with different dates are registered. After the second login the stored car is
		// 11가1111, the one dated 2021-05-01, and no car list screen is started.
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "11가1111", "SD100", "2021-05-01", TEL, l)).error);
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "22나2222", "SV100", "2019-01-01", TEL, l)).error);
		MBAccountManager.deleteAccount(mCtx);
		login = logIn(TEL, PWD);
		await(login::isFinishing);
		assertEquals("11가1111", MBAccountManager.getCar(mCtx).getNumber());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void findPasswordSetsATemporaryPassword() {
		signedUp();
		LoginActivity login = open(LoginActivity.class, new Intent(mCtx, LoginActivity.class));
		login.findViewById(R.id.find_pwd_btn).performClick();
		FindPasswordActivity find = open(FindPasswordActivity.class, next(login, FindPasswordActivity.class));
		certify(find, root(find), TEL, CERT, R.string.cert_sent, R.string.cert_matched);
		find.findViewById(R.id.find_password_btn).performClick();
		expectAlert(R.string.find_password_sent);
		// The old password now fails; the temporary password itself is never read.
		assertEquals("비밀번호가 일치하지 않습니다.", call(l -> UserRequest.login(TEL, PWD, "0000", l)).error.getMessage());
	}

	@Test
	public void changePasswordInTwoStepsThenSignsOut() {
		TestUtil.signIn(TEL, PWD);
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(mCtx, ResetPasswordActivity.class));
		// The first step is a fragment in the main frame, and it holds mCertification, so it is
		// the object handed to certify.
		Object first = reset.getSupportFragmentManager().findFragmentById(R.id.fragment_main_frame);
		certify(first, root(reset), TEL, new int[] {R.id.mobile_no, R.id.request_cert_btn, R.id.cert_no, R.id.confirm_cert_btn},
				R.string.cert_success_msg, R.string.second_completed_cert);
		reset.findViewById(R.id.next_btn).performClick();
		// Idles so that the fragment replacement triggered by next_btn is committed before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reset.getSupportFragmentManager().findFragmentById(R.id.fragment_main_frame) instanceof ResetPasswordSecondFragment);
		type(root(reset), R.id.password, "newpw99");
		type(root(reset), R.id.password_confirmation, "newpw99");
		reset.findViewById(R.id.save_btn).performClick();
		expectAlert(R.string.reset_pwd_message);
		await(reset::isFinishing);
		// After the change the local account is cleared, and the new password logs in on the
		// server.
		assertNull(MBAccountManager.getMe(mCtx));
		assertNull(call(l -> UserRequest.login(TEL, "newpw99", "0000", l)).error);
	}

	@Test
	public void changePhoneNumberThenSignsOut() {
		TestUtil.signIn(TEL, PWD);
		ResetPhoneNumberActivity phone = open(ResetPhoneNumberActivity.class, new Intent(mCtx, ResetPhoneNumberActivity.class));
		certify(phone, root(phone), "010-5555-0002",
				new int[] {R.id.mobile, R.id.cert_request_btn, R.id.certificate_edit, R.id.cert_confirm_btn},
				R.string.reset_phone_reqcertificate, R.string.reset_phone_certsuccess);
		phone.findViewById(R.id.change_phone_number).performClick();
		expectAlert(R.string.reset_success);
		await(phone::isFinishing);
		// After the change the user is signed out, and the new number logs in with the unchanged
		// password.
		assertNull(MBAccountManager.getMe(mCtx));
		assertNull(call(l -> UserRequest.login("01055550002", PWD, "0000", l)).error);
	}

	@Test
	public void identityMenuGreetsAndLeadsToBothChanges() {
		MbkUser me = TestUtil.signIn(TEL, PWD);
		Intent i = new Intent(mCtx, UserIdentificationEditActivity.class);
		UserIdentificationEditActivity menu = open(UserIdentificationEditActivity.class, i);
		// The greeting is the msg_welcome format filled with the signed-in user's name.
		assertEquals(mCtx.getString(R.string.msg_welcome, me.getName()),
				((TextView) menu.findViewById(R.id.tv_chage_userName)).getText().toString());
		menu.findViewById(R.id.v_chage_phone).performClick();
		next(menu, ResetPhoneNumberActivity.class);
		menu.findViewById(R.id.v_chage_password).performClick();
		next(menu, ResetPasswordActivity.class);

		MBAccountManager.deleteAccount(mCtx);
		// With no stored user, the identity menu finishes by itself.
		UserIdentificationEditActivity noUser = open(UserIdentificationEditActivity.class, i);
		await(noUser::isFinishing);
	}

	@Test
	public void signUpChecks() {
		AccountRegisterActivity join = open(AccountRegisterActivity.class, new Intent(mCtx, AccountRegisterActivity.class));
		View v = root(join);
		join.findViewById(R.id.register_save_btn).performClick();
		// Saving with no number is refused first.
		expectAlert(R.string.cert_mobile_empty);
		type(v, R.id.cert_mobile, "전화번호");
		join.findViewById(R.id.cert_request_btn).performClick();
		// Non-digit text fails the number check, and confirming before any request asks for a
		// request first.
		expectAlert(R.string.cert_invalid_mobile_no);
		join.findViewById(R.id.cert_confirm_btn).performClick();
		expectAlert(R.string.cert_request_first);

		type(v, R.id.cert_mobile, TEL);
		join.findViewById(R.id.cert_request_btn).performClick();
		expectAlert(R.string.cert_sent);
		// After a real request, an empty code and a wrong code give separate alerts.
		join.findViewById(R.id.cert_confirm_btn).performClick();
		expectAlert(R.string.cert_enter_code);
		type(v, R.id.cert_code, "1");
		join.findViewById(R.id.cert_confirm_btn).performClick();
		expectAlert(R.string.cert_wrong_code);

		join.findViewById(R.id.register_save_btn).performClick();
		// Password checks run in order: empty password, empty confirmation, mismatch, then missing
		// certification.
		expectAlert(R.string.register_pwd_empty);
		type(v, R.id.register_password, PWD);
		join.findViewById(R.id.register_save_btn).performClick();
		expectAlert(R.string.register_pwd_confirm_empty);
		type(v, R.id.register_password_confirm, "other");
		join.findViewById(R.id.register_save_btn).performClick();
		expectAlert(R.string.cert_pwd_not_match);
		type(v, R.id.register_password_confirm, PWD);
		join.findViewById(R.id.register_save_btn).performClick();
		expectAlert(R.string.cert_required);

		// A code matched for one number is dropped when the number changes.
		certify(join, v, TEL, CERT, R.string.cert_sent, R.string.cert_matched);
		type(v, R.id.cert_mobile, "01055550003");
		join.findViewById(R.id.register_save_btn).performClick();
		expectAlert(R.string.cert_required);
		assertFalse(join.isFinishing());
	}

	@Test
	public void logInChecksAndWrongPassword() {
		signedUp();
		LoginActivity login = logIn("", PWD);
		// An empty id and an empty password are refused with alerts.
		expectAlert(R.string.id_is_empty);
		type(root(login), R.id.mobile_no, TEL);
		type(root(login), R.id.password, "");
		login.findViewById(R.id.login_btn).performClick();
		expectAlert(R.string.pwd_is_empty);
		type(root(login), R.id.password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password reaches the server, and its error message appears as a toast, leaving
		// the user signed out and the login screen open.
		await(() -> "비밀번호가 일치하지 않습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(MBAccountManager.getMe(mCtx));
		assertFalse(login.isFinishing());
	}

	@Test
	public void changeScreensRefuseBadNumbersAndMissingCertification() {
		TestUtil.signIn(TEL, PWD);
		ResetPhoneNumberActivity phone = open(ResetPhoneNumberActivity.class, new Intent(mCtx, ResetPhoneNumberActivity.class));
		type(root(phone), R.id.mobile, "-");
		phone.findViewById(R.id.cert_request_btn).performClick();
		expectAlert(R.string.invalid_mobile_no);
		phone.findViewById(R.id.change_phone_number).performClick();
		expectAlert(R.string.cert_request);

		FindPasswordActivity find = open(FindPasswordActivity.class, new Intent(mCtx, FindPasswordActivity.class));
		type(root(find), R.id.cert_mobile, TEL);
		find.findViewById(R.id.find_password_btn).performClick();
		expectAlert(R.string.cert_required);

		ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(mCtx, ResetPasswordActivity.class));
		type(root(reset), R.id.mobile_no, TEL);
		reset.findViewById(R.id.next_btn).performClick();
		expectAlert(R.string.need_to_match_certification);
	}
}
