/*
 * Runs full bookings through the real screens against the Backend rule, under the ko-rKR locale so
 * that formatted dates match the Korean labels the test expects. setUp signs in and registers a
 * car whose index the calendar tests pass along. The service test walks the centre list, options,
 * then a host activity's steps (services, car, time, confirm) and finds the booking in the service
 * history. The pickup test walks the centre detail, services, car and a form that collects a date
 * picker value and results from a calendar activity and an address search, fed back with
 * receiveResult. The calendar tests check which days are disabled and that confirm is blocked
 * without a day and time.
 */
package com.solrania.servicehelper.reserve;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static com.solrania.servicehelper.reserve.Screens.TEL;
import static com.solrania.servicehelper.reserve.Screens.awaitStarted;
import static com.solrania.servicehelper.reserve.Screens.check;
import static com.solrania.servicehelper.TestUtil.day;
import static com.solrania.servicehelper.reserve.Screens.disabled;
import static com.solrania.servicehelper.reserve.Screens.field;
import static com.solrania.servicehelper.reserve.Screens.loaded;
import static com.solrania.servicehelper.reserve.Screens.pickDayAndTime;
import static com.solrania.servicehelper.reserve.Screens.row;
import static com.solrania.servicehelper.reserve.Screens.start;
import static com.solrania.servicehelper.reserve.Screens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.request.AsRequest;
import com.solrania.servicehelper.base.request.PickupRequest;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.reserve.calendar.CaldroidFragment;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupCarSelectionFragment;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupServicesFragment;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupTimeLineFragment;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupTimeSelectActivity;
import com.solrania.servicehelper.reserve.pickupdelivery.RegisterInfosFragment;
import com.solrania.servicehelper.storage.MBkCache;
import com.solrania.servicehelper.view.ServiceCenterViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * A service booking and a pickup and delivery booking through their screens, and the rules of
 * their calendars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class BookingTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();
	/**
	 * Car index read back after registering in setUp; handed to the calendar as "caridx" and set
	 * on the bookings that fill a day.
	 */
	private int mCarIdx;

	@Before
	public void setUp() {
		TestUtil.signIn(TEL, "pw1234");
		mCarIdx = Screens.registerCar();
	}

	/**
	 * Calendar.add carries over month and year ends, so the last day of a month plus one gives the
	 * first of the next.
	 */
	private static Date plusDays(Date d, int n) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DATE, n);
		return cal.getTime();
	}

	/**
	 * Message of the latest alert dialog; a test calling this before any dialog is shown gets a
	 * NullPointerException.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Confirms the booking dialog, then closes the "booked" one. */
	private static void confirmAndClose() {
		// Presses OK on the confirmation dialog, then waits until the latest dialog is the
		// "booked" one before pressing its neutral button, so the button pressed belongs to the
		// result dialog and not the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "예약이 완료되었습니다.".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
	}

	/** The pickup calendar for C002 as the form opens it (after the detail's draft), with its disabled days loaded. */
	private PickupTimeSelectActivity openCalendar() throws Exception {
		// Seeds the pickup draft for centre C002 and so_idx 5 in the cache; the extras repeat the
		// same centre and so_idx, plus service type and car.
		put(MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY, new JSONObject("{\"centerCd\":\"C002\",\"so_idx\":5}"));
		Intent i = new Intent().putExtra("centercd", "C002").putExtra("so_idx", 5).putExtra("servicetypecd", "501")
				.putExtra("caridx", mCarIdx);
		PickupTimeSelectActivity a = Robolectric.buildActivity(PickupTimeSelectActivity.class, i).setup().get();
		// Returns only after the calendar holds its disabled days, so the tests never see a
		// half-loaded month.
		await(() -> !disabled(field(a, "mCalendarFragment")).isEmpty());
		return a;
	}

	/**
	 * Cache entries are keyed by the URI plus key=TEL. MBkCache.put reports through a callback, so
	 * this waits for it before an activity that reads the entry is opened.
	 */
	private static void put(Uri uri, JSONObject json) {
		AtomicBoolean done = new AtomicBoolean();
		MBkCache.put(uri.buildUpon().appendQueryParameter("key", TEL).build(), json, r -> done.set(true));
		await(done::get);
	}

	@Test
	public void bookServiceFromCentreListToHistory() throws Exception {
		Activity centres = Robolectric.buildActivity(ServiceCenterSelectActivity.class).setup().get();
		// Row 0 of the centre list is its header, so row 1 is the first centre.
		row(Screens.centres(centres, 6), 1).performClick();

		ServiceOptionsActivity options = start(awaitStarted(centres));
		ListView optionList = options.findViewById(R.id.list);
		await(() -> optionList.getAdapter().getCount() == 5);
		row(optionList, 0).performClick();

		ActivityController<ReserveCommonOptionActivity> hostCtl =
				Robolectric.buildActivity(ReserveCommonOptionActivity.class, awaitStarted(options)).setup();
		ServicesFragment services = step(hostCtl.get(), ServicesFragment.class);
		ListView serviceList = loaded(services, R.id.listview, 5);
		View first = row(serviceList, 0);
		// Checks row 0, then asks the adapter for position 2 reusing that same row as convertView;
		// the checkbox must come back unchecked, so the adapter resets recycled rows per item.
		serviceList.performItemClick(first, 0, 0);
		// The checked row, recycled for another service, shows that one unchecked.
		assertFalse(((CheckBox) serviceList.getAdapter().getView(2, first, serviceList).findViewById(R.id.checkbox)).isChecked());
		check(serviceList, 1);
		services.getView().findViewById(R.id.button_confirm).performClick();

		CarSelectionFragment before = step(hostCtl.get(), CarSelectionFragment.class);
		// Waits for the car list to load, so the recreate below happens on the car step.
		await(() -> !((List<?>) field(before, "mCars")).isEmpty());
		// A rotation keeps the step reached and its arguments.
		hostCtl.recreate();
		FragmentActivity host = hostCtl.get();
		CarSelectionFragment cars = step(host, CarSelectionFragment.class);
		await(() -> !((List<?>) field(cars, "mCars")).isEmpty());
		cars.getView().findViewById(R.id.ok).performClick();

		TimeSelectFragment time = step(host, TimeSelectFragment.class);
		Date day = TestUtil.openDay();
		// Picks the day on the step's calendar, then the 12:30 slot in the time list it opens, and
		// waits until the step shows that time.
		pickDayAndTime(host, field(time, "mCalendarFragment"), day, TimeLineFragment.class, "12:30");
		await(() -> "12:30".equals(((TextView) time.getView().findViewById(R.id.time)).getText().toString()));
		time.getView().findViewById(R.id.confirm).performClick();

		ReserveConfirmFragment confirm = step(host, ReserveConfirmFragment.class);
		// Under the Korean locale, 12:30 is shown in the afternoon half, so the confirm step reads
		// the formatted day followed by " 오후 12:30".
		String shown = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format(day) + " 오후 12:30";
		await(() -> shown.equals(((TextView) confirm.getView().findViewById(R.id.reserve_time)).getText().toString()));
		confirm.getView().findViewById(R.id.confirm).performClick();
		confirmAndClose();
		// Closing the result dialog must finish both the host and the options screen.
		await(() -> host.isFinishing() && options.isFinishing());

		String history = call(l -> AsRequest.getAsHistory(TEL, l)).result;
		// The history text is the assertion message, so a failure shows what the backend returned;
		// the booked day and time and the first centre's name must appear in it.
		assertTrue(history, history.contains(day(day) + " 12:30") && history.contains("서울 본점 서비스센터"));
	}

	@Test
	public void bookPickupFromCentreDetailToPickupHistory() throws Exception {
		// The detail screen reads its centre from the extra "centerCD" (capital CD), unlike the
		// "centercd" extra the booking screens use.
		ServiceCenterViewActivity centre = Robolectric.buildActivity(ServiceCenterViewActivity.class,
				new Intent().putExtra("centerCD", "C002")).setup().get();
		// Waits until the centre's name has loaded before the pickup button is pressed.
		await(() -> ((TextView) centre.findViewById(R.id.center_name)).getText().length() > 0);
		centre.findViewById(R.id.pickup_delivery_button).performClick();

		FragmentActivity host = start(awaitStarted(centre));
		PickupServicesFragment services = step(host, PickupServicesFragment.class);
		check(loaded(services, R.id.listview, 4), 1);
		services.getView().findViewById(R.id.button_confirm).performClick();

		PickupCarSelectionFragment cars = step(host, PickupCarSelectionFragment.class);
		await(() -> !((List<?>) field(cars, "mCars")).isEmpty());
		cars.getView().findViewById(R.id.ok).performClick();

		RegisterInfosFragment form = step(host, RegisterInfosFragment.class);
		form.getView().findViewById(R.id.car_register_date_selection).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March and the field must read
		// "2020-03-01".
		picker.updateDate(2020, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "2020-03-01".equals(((TextView) form.getView().findViewById(R.id.car_register_date)).getText().toString()));

		form.getView().findViewById(R.id.car_pickup_datetime_selection).performClick();
		// Robolectric records the started intent but does not run the target, so the calendar is
		// built from it and its result is passed back to the host with receiveResult.
		Intent toCalendar = awaitStarted(host);
		PickupTimeSelectActivity calendar = start(toCalendar);
		Date day = TestUtil.openDay();
		pickDayAndTime(calendar, field(calendar, "mCalendarFragment"), day, PickupTimeLineFragment.class, "09:30");
		calendar.findViewById(R.id.btn_confirm).performClick();
		// Confirm with a day and time chosen finishes the calendar, which is what makes its result
		// intent available.
		assertTrue(calendar.isFinishing());
		shadowOf(host).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals(day(day) + " 09:30", ((TextView) form.getView().findViewById(R.id.car_pickup_datetime)).getText().toString());

		form.getView().findViewById(R.id.pickup_address_selection).performClick();
		Intent toSearch = awaitStarted(host);
		SearchAddressActivity search = start(toSearch);
		((EditText) search.findViewById(R.id.input_address)).setText("세종대로");
		search.findViewById(R.id.search_button).performClick();
		ListView found = search.findViewById(R.id.address_list);
		await(() -> found.getAdapter().getCount() == 1);
		// Choosing the only search result; the detail typed next has a trailing space that the
		// shown address must not keep.
		found.performItemClick(null, 0, 0);
		((EditText) search.findViewById(R.id.input_detail_address)).setText("3층 ");
		search.findViewById(R.id.confirm).performClick();
		shadowOf(host).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("[04524]서울특별시 중구 세종대로 110 (태평로1가) 3층",
				((TextView) form.getView().findViewById(R.id.reserve_address)).getText().toString());

		((EditText) form.getView().findViewById(R.id.distance)).setText("12000");
		form.getView().findViewById(R.id.confirm_btn).performClick();
		confirmAndClose();
		await(host::isFinishing);

		// The pickup list must hold the chosen day at 09:30 and the name of centre C002.
		String list = call(l -> PickupRequest.pickupDeliveryList(TEL, l)).result;
		assertTrue(list, list.contains(day(day) + " 09:30") && list.contains("강남 서비스센터"));
	}

	@Test
	public void calendarDisablesPastNearClosedAndFullDaysAndReloadsOnMonthChange() throws Exception {
		Date full = TestUtil.openDay();
		MbkReserve booking = new MbkReserve();
		booking.setCenterCd("C002");
		booking.setSo_idx(1);
		booking.setServiceTypeCd("101");
		booking.setCarIdx(mCarIdx);
		booking.setBookingDate(day(full));
		// Books every half-past hour from 8:30 to 16:30 twice each (9 hours × 2 = 18 bookings,
		// each asserted error-free), which the calendar must then show as a disabled day.
		for (int h = 8; h <= 16; h++) {
			booking.setBookingTime(h + ":30");
			for (int n = 0; n < 2; n++) assertNull(call(l -> ServiceCenterRequest.reserve(TEL, booking, l)).error);
		}
		// What a finished service booking leaves.
		put(MbkUri.SERVICE_RESERVATION, new JSONObject());

		CaldroidFragment cal = field(openCalendar(), "mCalendarFragment");
		Date today = new Date();
		List<String> thisMonth = disabled(cal);
		// Today and the next two days (i = 0, 1, 2) must be disabled.
		for (int i = 0; i < 3; i++) assertTrue(thisMonth.contains(day(plusDays(today, i))));
		// The calendar's minimum date must be today, so earlier days cannot be picked.
		assertEquals(day(today), ((hirondelle.date4j.DateTime) field(cal, "minDateTime")).format("YYYY-MM-DD"));
		// Finds the first Sunday of the current month by starting at day 1 and stepping forward;
		// that Sunday must be disabled.
		Calendar sunday = Calendar.getInstance();
		sunday.set(Calendar.DATE, 1);
		while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DATE, 1);
		assertTrue(thisMonth.contains(day(sunday.getTime())));
		// Tapping a disabled day shows the "cannot request a pickup on this date" dialog.
		Screens.tapDay(cal, today);
		assertEquals("픽업을 신청할 수 없는 날짜입니다.", message());

		cal.nextMonth();
		// Prefix of the month now shown; a year Y and month 7 give "Y-07-", because getMonth
		// counts from 1.
		String next = String.format(Locale.US, "%04d-%02d-", cal.getYear(), cal.getMonth());
		// Moving to the next month reloads disabled days; waiting for one with the new prefix
		// confirms the reload arrived.
		await(() -> disabled(cal).stream().anyMatch(d -> d.startsWith(next)));
		List<String> nextMonth = disabled(cal);
		// The full day may fall in either month, so it is looked up in the list of its own month;
		// the day after it must stay enabled.
		assertTrue((day(full).startsWith(next) ? nextMonth : thisMonth).contains(day(full)));
		Date open = plusDays(full, 1);
		assertFalse((day(open).startsWith(next) ? nextMonth : thisMonth).contains(day(open)));
	}

	@Test
	public void missingDateOrTimeBlocksConfirm() throws Exception {
		PickupTimeSelectActivity a = openCalendar();
		// Tapping the time list before any day is chosen opens no time fragment, and confirm must
		// not finish the screen.
		a.findViewById(R.id.time_list).performClick();
		a.findViewById(R.id.btn_confirm).performClick();
		TestUtil.settle();
		assertFalse(a.isFinishing());
		assertNull(a.getSupportFragmentManager().findFragmentByTag(PickupTimeLineFragment.class.getName()));

		// Choosing a day opens the time list, but dismissing it without a slot still leaves
		// confirm blocked.
		Screens.tapDay(field(a, "mCalendarFragment"), TestUtil.openDay());
		step(a, PickupTimeLineFragment.class).dismiss();
		a.findViewById(R.id.btn_confirm).performClick();
		TestUtil.settle();
		assertFalse(a.isFinishing());
	}
}
