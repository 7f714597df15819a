/*
 * Tests the extra info screen of a signed-in user who has one car: setUp registers the car, stores
 * it in MBAccountManager and builds EtcInfosActivity. Each test opens a row with open, which
 * checks the target class and request code and then builds the child screen from the started
 * intent. After the child is driven, handBack waits for it to finish and feeds its result to the
 * parent through receiveResult. Results are checked on the parent screen, in MBAccountManager, and
 * in the info the server returns from getInfo.
 */
package com.solrania.servicehelper.user.account;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MBkEtc;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/**
 * Extra info: the advisor, insurer and car, and editing the first two, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EtcInfosTest {
	private static final String TEL = "01055550009";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	private EtcInfosActivity mInfos;

	@Before
	public void setUp() {
		TestUtil.signIn(TEL, "pw1234");
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "56다7890", "SD100", "2022-01-01", TEL, l)).error);
		MBAccountManager.setCar(MBKApp.appContext, MbkXmlParser.parse(call(l -> UserRequest.getMyCarList(TEL, l)).result,
				"/benz/item/case_by_case", MbkCar.class));
		mInfos = Robolectric.buildActivity(EtcInfosActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a row of the extra info screen and builds the screen it starts for a result. */
	private <T extends Activity> T open(int row, Class<T> expected, int requestCode) {
		mInfos.findViewById(row).performClick();
		// getNextStartedActivityForResult yields the pending intent with its request code; both
		// are asserted before the child is built, so a row that starts the wrong screen or code
		// fails here.
		ShadowActivity.IntentForResult next = shadowOf(mInfos).getNextStartedActivityForResult();
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(expected, next.intent).setup().get();
	}

	/** Hands a finished screen's result back to the extra info screen. */
	private void handBack(Activity done, int requestCode) {
		// The child must have finished with RESULT_OK. The new intent names the child class, so
		// Robolectric can match it to the parent's pending request when delivering the child's
		// result intent.
		await(done::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		shadowOf(mInfos).receiveResult(new Intent(done, done.getClass()), Activity.RESULT_OK,
				shadowOf(done).getResultIntent());
	}

	private static MBkEtc serverInfo() {
		// Reads the info stored on the server through getInfo, apart from anything the screens
		// kept locally.
		return MbkXmlParser.parse(call(l -> UserRequest.getInfo(TEL, l)).result, "/benz/item/case_by_case", MBkEtc.class);
	}

	@Test
	public void editsTheAdvisorWithACentrePick() {
		// The car line shows the model of the car stored in setUp.
		assertEquals(text(mInfos, R.id.txt_my_car), MBAccountManager.getCar(MBKApp.appContext).getModel());

		AdvisorEditActivity edit = open(R.id.layout_advisor, AdvisorEditActivity.class, 1);
		((EditText) edit.findViewById(R.id.edittext_name)).setText("김민수");
		((EditText) edit.findViewById(R.id.edittext_tel)).setText("010-1111-2222");
		edit.findViewById(R.id.btn_select_center).performClick();
		// Choosing a centre is a nested result request with code 3. The test answers it directly
		// with a centre name and code, so FindServiceCenterActivity itself is never built.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(FindServiceCenterActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(3, pick.requestCode);
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("centername", "강남 서비스센터").putExtra("centercd", "C002"));
		assertEquals("강남 서비스센터", text(edit, R.id.txt_advisor_depart_center));

		edit.findViewById(R.id.btn_save).performClick();
		handBack(edit, 1);
		// Right after the hand-back, the parent shows only the name, while the freshly built
		// screen below shows the name followed by the centre in parentheses.
		assertEquals("김민수", text(mInfos, R.id.txt_my_advisor));
		assertEquals("010-1111-2222", MBAccountManager.getMyAdvisorTel(MBKApp.appContext));
		assertEquals("강남 서비스센터", serverInfo().getAdvisorCenter());

		EtcInfosActivity again = Robolectric.buildActivity(EtcInfosActivity.class).setup().get();
		assertEquals("김민수 (강남 서비스센터)", text(again, R.id.txt_my_advisor));
	}

	@Test
	public void choosesTheInsurer() {
		InsuranceListActivity list = open(R.id.layout_insurance, InsuranceListActivity.class, 2);
		ListView lv = ((SwipeRefreshListViewLayout) list.findViewById(R.id.rl_refresh)).getAdapterView();
		// Four insurers are expected. Index 1 is used both to read the row label and to click, so
		// the label, stored phone number and code checked afterwards all belong to the same entry.
		await(() -> lv.getCount() == 4);
		TextView row = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_spinner_name);
		assertEquals("누리손해보험", row.getText().toString());

		lv.performItemClick(null, 1, 1);
		handBack(list, 2);
		assertEquals("누리손해보험", text(mInfos, R.id.txt_my_insurance));
		assertEquals("1588-0002", MBAccountManager.getMyInsuranceTel(MBKApp.appContext));
		assertEquals("IN02", serverInfo().getInsuranceCd());
	}
}
