/*
 * Robolectric tests of ServiceCenterViewActivity, run with the Backend rule in place and the user
 * signed in as TEL before each test. Each test opens the screen as the centre list would, clicks
 * its buttons, and checks the dialogs, toasts and started intents that follow, and sometimes the
 * stored state behind them. Results that arrive later are polled with await, and awaitStarted is
 * used where an intent is started only after such work. Where a click is expected to start an
 * activity at once, getNextStartedActivity is read directly.
 */
package com.solrania.servicehelper.view;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static com.solrania.servicehelper.reserve.Screens.TEL;
import static com.solrania.servicehelper.reserve.Screens.awaitStarted;
import static com.solrania.servicehelper.reserve.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.common.MbkUri;
import com.solrania.servicehelper.reserve.ServiceOptionsActivity;
import com.solrania.servicehelper.reserve.pickupdelivery.PickupDeliveryReservationActivity;
import com.solrania.servicehelper.storage.MBkCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;


/**
 * The centre detail screen and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterViewTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	@Before
	public void setUp() {
		TestUtil.signIn(TEL, "pw1234");
	}

	/** The detail as the centre list opens it, once the centre has loaded. */
	private static ServiceCenterViewActivity open(String cd) {
		// The latitude and longitude given here come back later in the maps link and in the
		// my-position check. The distance 3.456 is shown rounded to two decimals, as "3.46km".
		Intent i = new Intent().putExtra("centerCD", cd).putExtra("latitude", 37.5665).putExtra("longitude", 126.978)
				.putExtra("distance", 3.456);
		ServiceCenterViewActivity a = Robolectric.buildActivity(ServiceCenterViewActivity.class, i).setup().get();
		// setup() only drives the activity through its lifecycle, and the centre details load
		// afterwards, so a non-empty centre name is taken as the sign that loading has finished.
		await(() -> ((TextView) a.findViewById(R.id.center_name)).getText().length() > 0);
		return a;
	}

	/** The dialog with this message, once it is the latest. */
	private static AlertDialog dialog(String message) {
		// Null is checked first so that shadowOf is never given a missing dialog. Matching on the
		// message skips any older dialog that is still the latest.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void callShareFavouriteMapsAndBookings() throws Exception {
		ServiceCenterViewActivity a = open("C001");
		assertEquals("서울 본점 서비스센터", ((TextView) a.findViewById(R.id.center_name)).getText().toString());
		assertEquals("3.46km", ((TextView) a.findViewById(R.id.distance)).getText().toString());
		GoogleMap map = field(a, "mMap");
		// One marker is expected on the map, for the centre.
		assertEquals(1, ((java.util.List<?>) field(map, "mMarkers")).size());

		a.findViewById(R.id.call_button).performClick();
		// Confirming the dialog is what starts the dial intent, which carries the centre's number
		// as a tel: URI.
		dialog("서울 본점 서비스센터에 전화를 거시겠습니까?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = awaitStarted(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-1234-1000", dial.getDataString());

		a.findViewById(R.id.detail_content_share).performClick();
		Intent chooser = awaitStarted(a);
		// The share button starts a chooser, and the real share intent is wrapped inside it under
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("서울 본점 서비스센터\n서울특별시 중구 세종대로 110"));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		a.findViewById(R.id.favorite_heart).performClick();
		await(() -> "관심 서비스센터에 추가했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone does not prove the favourite was saved, so the Favorites search for TEL
		// is also asked whether it now includes C001.
		assertTrue(call(l -> ServiceCenterRequest.searchBy("Favorites", TEL, l)).result.contains("C001"));

		a.findViewById(R.id.btn_show_map).performClick();
		assertEquals("http://maps.google.com/maps?q=loc:37.5665,126.978 (서울특별시 중구 세종대로 110)",
				shadowOf(a).getNextStartedActivity().getDataString());

		// The camera is moved away to 35,129 first, so the check below can only pass if the button
		// moves it back to the centre's latitude.
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.0, 129.0)));
		a.findViewById(R.id.btn_my_position).performClick();
		assertEquals(37.5665, ((LatLng) field(map, "mTarget")).latitude, 1e-9);

		a.findViewById(R.id.reserve_button).performClick();
		Intent reserve = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceOptionsActivity.class.getName(), reserve.getComponent().getClassName());
		assertEquals("C001", reserve.getStringExtra("centercd"));
		assertEquals("02-1234-1000", reserve.getStringExtra("centertel"));

		a.findViewById(R.id.pickup_delivery_button).performClick();
		// awaitStarted is used here because this intent is started only after other work, not
		// directly on the click.
		Intent pickup = awaitStarted(a);
		assertEquals(PickupDeliveryReservationActivity.class.getName(), pickup.getComponent().getClassName());
		assertEquals(5, pickup.getIntExtra("so_idx", 0));
		AtomicReference<JSONObject> draft = new AtomicReference<>();
		// The draft is looked up under the pickup-delivery URI with key=TEL, and must carry the
		// centre code C001.
		MBkCache.get(MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", TEL).build(),
				draft::set);
		await(() -> draft.get() != null);
		assertEquals("C001", draft.get().getString("centerCd"));
	}

	@Test
	public void buttonsOfACentreThatFailedToLoadDoNothing() {
		// C999 is a centre whose load fails, and no position extras are passed. The screen shows
		// the failure toast and keeps no centre.
		ServiceCenterViewActivity a = Robolectric.buildActivity(ServiceCenterViewActivity.class,
				new Intent().putExtra("centerCD", "C999")).setup().get();
		await(() -> a.getString(R.string.sc_load_failed).equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.detail_content_share).performClick();
		a.findViewById(R.id.favorite_heart).performClick();
		a.findViewById(R.id.btn_show_map).performClick();
		// Share, favourite and map would each queue a started activity, so one null check covers
		// all three clicks.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void centreWithoutPickupSaysNotSupported() {
		ServiceCenterViewActivity a = open("C004");
		a.findViewById(R.id.pickup_delivery_button).performClick();
		dialog("픽업 & 딜리버리를 제공하지 않는 서비스센터입니다.");
		// A centre without pickup only gets the dialog, and no reservation screen is started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
