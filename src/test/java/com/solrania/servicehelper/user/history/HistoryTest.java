/*
 * Tests the A/S and pickup history screens on bookings created directly through the request
 * classes. setUp signs in, registers one car and keeps its index. Each test books for
 * day(openDay()), opens the history menu, follows a row to the history list, opens its first entry
 * and checks the detail screen. List rows are read by rendering them through the adapter's
 * getView, and asynchronous loads are awaited by polling for a row count or for non-empty text.
 */
package com.solrania.servicehelper.user.history;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static com.solrania.servicehelper.TestUtil.day;
import static com.solrania.servicehelper.TestUtil.openDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkAsHistory;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.base.request.PickupRequest;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * A/S and pickup history, from the history menu to the detail screens, on bookings made with the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final String TEL = "01055550007";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	/**
	 * Index of the car registered in setUp; the bookings reference it, and the detail screen shows
	 * that car's number.
	 */
	private int mCarIdx;

	@Before
	public void setUp() {
		TestUtil.signIn(TEL, "pw1234");
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "12가3456", "SD100", "2020-03-01", TEL, l)).error);
		// parseList returns every car; with one car registered, the first is the one just added.
		mCarIdx = MbkXmlParser.parseList(call(l -> UserRequest.getMyCarList(TEL, l)).result,
				"/benz/item/case_by_case", MbkCar.class).get(0).getCarIdx();
	}

	/** Opens the history menu, taps a row and builds the history screen it starts. */
	private static <T extends Activity> T openFromMenu(int row, Class<T> expected) {
		// A fresh menu is built for each call, so the returned screen receives exactly the intent
		// the menu row built.
		MyHistoryActivity menu = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		menu.findViewById(row).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return ((SwipeRefreshListViewLayout) a.findViewById(id)).getAdapterView();
	}

	private static String rowText(ListView lv, int pos, int id) {
		// getView is called with no recycled view, so each read inflates a new row from the
		// adapter's current data.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T openRow(Activity a, ListView lv, Class<T> expected) {
		// Always opens position 0, which the assertions treat as the booking just made.
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void asHistoryDetailAndCancel() {
		MbkReserve draft = new MbkReserve();
		draft.setCenterCd("C001");
		draft.setSo_idx(1);
		draft.setServiceTypeCd("101");
		draft.setCarIdx(mCarIdx);
		draft.setBookingDate(day(openDay()));
		draft.setBookingTime("10:30");
		assertNull(call(l -> ServiceCenterRequest.reserve(TEL, draft, l)).error);

		ASHistoryActivity history = openFromMenu(R.id.as_history, ASHistoryActivity.class);
		ListView lv = list(history, R.id.listview);
		await(() -> lv.getCount() > 1);
		assertEquals("예약", rowText(lv, 0, R.id.history_status));
		assertEquals("서울 본점 서비스센터", rowText(lv, 0, R.id.center));

		AsViewActivity view = openRow(history, lv, AsViewActivity.class);
		TextView time = (TextView) view.findViewById(R.id.time);
		await(() -> time.getText().length() > 0);
		// The detail time joins the booking date and time with a space, for example day(openDay())
		// followed by " 10:30".
		assertEquals(day(openDay()) + " 10:30", time.getText().toString());
		assertEquals("12가3456", ((TextView) view.findViewById(R.id.number)).getText().toString());
		assertEquals("예약", ((TextView) view.findViewById(R.id.as_status)).getText().toString());

		// The positive button confirms the cancel, which finishes the detail screen. The list's
		// first row then shows the new status and is rendered selected, and the server's first A/S
		// history entry has status 9.
		view.findViewById(R.id.cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(view::isFinishing);
		await(() -> "취소".equals(rowText(lv, 0, R.id.history_status)));
		assertTrue(lv.getAdapter().getView(0, null, lv).isSelected());
		assertEquals(9, MbkXmlParser.parseList(call(l -> AsRequest.getAsHistory(TEL, l)).result,
				"/benz/item/case_by_case", MbkAsHistory.class).get(0).getAsStatus());
	}

	@Test
	public void pickupHistoryAndDetailByStatus() {
		MbkPickupReserve pickup = new MbkPickupReserve();
		pickup.setCenterCd("C002");
		pickup.setSo_idx(5);
		pickup.setServiceTypeCd("501");
		pickup.setCarIdx(mCarIdx);
		pickup.setCarInsertDate("2020-03-01");
		pickup.setPickupDate(day(openDay()));
		pickup.setPickupTime("09:30");
		pickup.setPickupPost("04524");
		pickup.setPickupAdd("서울 중구 세종대로 110");
		assertNull(call(l -> PickupRequest.reservePickup(TEL, pickup, l)).error);

		PickupHistoryActivity history = openFromMenu(R.id.pickup_history, PickupHistoryActivity.class);
		ListView lv = list(history, R.id.pickup_history_list);
		await(() -> lv.getCount() > 1);
		assertEquals("접수", rowText(lv, 0, R.id.history_status));

		PickupDeliveryViewActivity view = openRow(history, lv, PickupDeliveryViewActivity.class);
		TextView center = (TextView) view.findViewById(R.id.center_name);
		await(() -> center.getText().length() > 0);
		assertEquals("강남 서비스센터", center.getText().toString());
		// With no driver assigned yet, the staff line shows a waiting message.
		assertEquals("기사 배정 대기 중", ((TextView) view.findViewById(R.id.staff_name)).getText().toString());
		// The address line puts the postcode in parentheses before the street address, here
		// "(04524) " followed by the address.
		assertEquals("(04524) 서울 중구 세종대로 110",
				((TextView) view.findViewById(R.id.location_address)).getText().toString());

		// A delivery (status 3) shows the delivery time, the day after the pickup.
		Intent intent = new Intent(view.getIntent()).putExtra("processstatuscd", 3);
		PickupDeliveryViewActivity delivery = Robolectric.buildActivity(PickupDeliveryViewActivity.class, intent)
				.setup().get();
		TextView time = (TextView) delivery.findViewById(R.id.time_text);
		await(() -> "딜리버리 시간".equals(time.getText().toString()));
		// Only the time suffix is compared; the date part is not checked.
		assertTrue(((TextView) delivery.findViewById(R.id.time)).getText().toString().endsWith(" 09:30"));
	}
}
