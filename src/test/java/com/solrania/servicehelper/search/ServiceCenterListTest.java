/*
 * Tests the centre list screens with Geocoder replaced by KoreanGeocoder, so every reverse lookup
 * yields ADDRESS. giveFix plants an enabled GPS provider with a last known location for the
 * screens to read. The tests check the location-ordered list with distances and the favourite
 * toggle, the plain order with a stored address, and the map's markers, including that its pin
 * stops moving once the map screen is destroyed. They also cover the favourites list and centre
 * picking for an advisor, which returns a result. Centre rows and fields are reached through the
 * Screens helpers.
 */
package com.solrania.servicehelper.search;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static com.solrania.servicehelper.reserve.Screens.TEL;
import static com.solrania.servicehelper.reserve.Screens.centres;
import static com.solrania.servicehelper.reserve.Screens.field;
import static com.solrania.servicehelper.reserve.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.reserve.ServiceCenterSelectActivity;
import com.solrania.servicehelper.reserve.ServiceOptionsActivity;
import com.solrania.servicehelper.user.account.FavoriteServiceCenterActivity;
import com.solrania.servicehelper.user.account.FindServiceCenterActivity;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.solrania.servicehelper.view.ServiceCenterViewActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


/**
 * The centre list (by location or plain), its header, favourite toggle and map, and the lists
 * built on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceCenterListTest.KoreanGeocoder.class)
public class ServiceCenterListTest {
	/**
	 * The single address line the shadow geocoder returns; screens must show it and store it.
	 */
	private static final String ADDRESS = "서울특별시 강남구 강남대로 396";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	/** The geocoder's answer for any point. */
	@Implements(Geocoder.class)
	public static class KoreanGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.KOREA);
			a.setAddressLine(0, ADDRESS);
			return Collections.singletonList(a);
		}
	}

	@Before
	public void setUp() {
		TestUtil.signIn(TEL, "pw1234");
	}

	private static void giveFix(double lat, double lng) {
		LocationManager lm = (LocationManager) MBKApp.appContext.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time, then set as the GPS provider's last known
		// location; no listener callback is sent.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static int heart(View row) {
		// Resource id the favourites icon's drawable was created from, compared with
		// btn_favorite_on and btn_favorite_off.
		return shadowOf(((ImageView) row.findViewById(R.id.favorites)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listByLocationShowsNearestFirstAddressAndTogglesFavourite() {
		giveFix(37.4979, 127.0276);
		Activity a = Robolectric.buildActivity(ServiceCenterSelectActivity.class).setup().get();
		ListView list = centres(a, 6);
		TextView address = a.findViewById(R.id.txt_curr_loc);
		// The geocoded address must appear in the header and also be stored through
		// MBAccountManager.
		await(() -> ADDRESS.equals(address.getText().toString()));
		assertEquals(ADDRESS, MBAccountManager.getAddress(MBKApp.appContext));
		// Row 1 is the first centre after the header; at this fix it must be the 강남 centre at
		// "0km".
		View first = row(list, 1);
		assertEquals("강남 서비스센터", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("0km", ((TextView) first.findViewById(R.id.distance)).getText().toString());

		first.findViewById(R.id.favorites).performClick();
		// The toggle must reach the backend, so the Favorites search is polled until it lists
		// C002, and a freshly built row then shows the "on" icon.
		await(() -> call(l -> ServiceCenterRequest.searchBy("Favorites", TEL, l)).result.contains("C002"));
		await(() -> heart(row(list, 1)) == R.drawable.btn_favorite_on);

		// Tapping the row opens the options screen with extra "centercd" set to the centre's code.
		first.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceOptionsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("C002", i.getStringExtra("centercd"));
	}

	@Test
	public void plainListWithoutFixShowsStoredAddress() {
		// No fix is given, so the header shows the stored address and the centres come in the
		// fixed order below.
		MBAccountManager.setAddress(MBKApp.appContext, "서울특별시 중구 세종대로 110");
		Activity a = Robolectric.buildActivity(ServiceCenterSelectActivity.class).setup().get();
		ListView list = centres(a, 6);
		assertEquals("서울특별시 중구 세종대로 110", ((TextView) a.findViewById(R.id.txt_curr_loc)).getText().toString());
		String[] names = {"서울 본점 서비스센터", "강남 서비스센터", "여의도 서비스센터", "성수 서비스센터", "분당 서비스센터", "인천 서비스센터"};
		for (int i = 0; i < names.length; i++) {
			// i + 1 skips the header row.
			assertEquals(names[i], ((TextView) row(list, i + 1).findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	public void mapShowsListedCentresAndMyPin() {
		giveFix(37.4979, 127.0276);
		Activity a = Robolectric.buildActivity(ServiceCenterSelectActivity.class).setup().get();
		centres(a, 6);
		a.findViewById(R.id.btn_check_in_map_multimarker_map).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The map intent carries the fix's latitude; 1e-9 tolerance compares doubles.
		assertEquals(37.4979, i.getDoubleExtra("latitude", 0), 1e-9);
		ActivityController<MultiMarkerMapActivity> mapCtl = Robolectric.buildActivity(MultiMarkerMapActivity.class, i).setup();
		List<Object> markers = field(field(mapCtl.get(), "mMap"), "mMarkers");
		// Seven markers: the six listed centres plus the "내 위치" pin, whose position must match the
		// fix.
		await(() -> markers.size() == 7);
		List<String> titles = new ArrayList<>();
		for (Object m : markers) titles.add(field(field(m, "mOptions"), "title"));
		assertTrue(titles.containsAll(Arrays.asList("내 위치", "강남 서비스센터", "서울 본점 서비스센터", "인천 서비스센터")));
		LatLng pin = field(field(markers.get(titles.indexOf("내 위치")), "mOptions"), "position");
		assertEquals(127.0276, pin.longitude, 1e-9);

		// Once the map screen is gone, a new fix no longer moves its pin.
		mapCtl.pause().stop().destroy();
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(35.1);
		moved.setLongitude(129.0);
		LocalBroadcastManager.getInstance(MBKApp.appContext).sendBroadcastSync(
				new Intent("com.solrania.servicehelper.get.location.finished").putExtra(Location.class.getName(), moved));
		for (Object m : markers) assertNotEquals(129.0, ((LatLng) field(field(m, "mOptions"), "position")).longitude, 1e-9);
	}

	@Test
	public void favouritesListTogglesInPlaceAndOpensDetail() {
		// Marks C003 as a favourite before the list opens, so it is the first and only expected
		// row.
		call(l -> ServiceCenterRequest.toggleFavorite(TEL, "C003", 1, l));
		Activity a = Robolectric.buildActivity(FavoriteServiceCenterActivity.class).setup().get();
		ListView list = centres(a, 1);
		// Here row 0 is already the first centre, and its distance field is hidden.
		View first = row(list, 0);
		assertEquals("여의도 서비스센터", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.distance).getVisibility());
		first.findViewById(R.id.favorites).performClick();
		// Toggling off updates the row's icon and removes C003 from the backend's favourites.
		await(() -> heart(row(list, 0)) == R.drawable.btn_favorite_off);
		assertFalse(call(l -> ServiceCenterRequest.searchBy("Favorites", TEL, l)).result.contains("C003"));
		first.performClick();
		// A tap on a favourites row opens the centre detail with extra "centerCD".
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceCenterViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("C003", i.getStringExtra("centerCD"));
	}

	@Test
	public void advisorCentrePickReturnsTheCentre() {
		Activity a = Robolectric.buildActivity(FindServiceCenterActivity.class).setup().get();
		// Row 2 is the second centre after the header, C002, whose code and name come back in the
		// result.
		row(centres(a, 6), 2).performClick();
		// Picking a centre finishes the screen with RESULT_OK and the extras "centercd" and
		// "centername".
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("C002", shadowOf(a).getResultIntent().getStringExtra("centercd"));
		assertEquals("강남 서비스센터", shadowOf(a).getResultIntent().getStringExtra("centername"));
	}
}
