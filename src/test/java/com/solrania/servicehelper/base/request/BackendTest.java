/*
 * Runs the app's request classes end to end against a BackendServer that the Backend rule starts
 * for each test. Each test first signs a user in with TestUtil.signIn. It then makes requests
 * through TestUtil.call, which blocks until the listener hears back, and reads the XML list
 * replies with MbkXmlParser to see what the server kept. The tests cover signing up and
 * registering a car, booking and cancelling a repair, a pickup booking, a favourite centre, and
 * two failure paths: a wrong password and an empty session.
 */
package com.solrania.servicehelper.base.request;

import static com.solrania.servicehelper.TestUtil.call;
import static com.solrania.servicehelper.TestUtil.day;
import static com.solrania.servicehelper.TestUtil.openDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkAsHistory;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkPickupDeliveryService;
import com.solrania.servicehelper.base.model.MbkPickupReserve;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's request classes against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	/**
	 * Every request in this class uses this one phone number as the user's key, and every test
	 * signs it up afresh.
	 */
	private static final String TEL = "01055550001";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	/**
	 * Every list reply read here keeps its rows under the same case_by_case path, so one helper
	 * serves all the item types.
	 */
	private static <T extends com.solrania.servicehelper.base.model.Base> List<T> items(String xml, Class<T> c) {
		return MbkXmlParser.parseList(xml, "/benz/item/case_by_case", c);
	}

	/**
	 * Registers one car for TEL and reads the car list back. The size check of 1 assumes the user
	 * had no car before, so call this at most once per test and only after signIn.
	 */
	private MbkCar registerCar() {
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "12가3456", "SD100", "2020-03-01", TEL, l)).error);
		List<MbkCar> cars = items(call(l -> UserRequest.getMyCarList(TEL, l)).result, MbkCar.class);
		assertEquals(1, cars.size());
		return cars.get(0);
	}

	@Test
	public void signUpLogInAndListACar() {
		TestUtil.signIn(TEL, "pw1234");
		// A non-empty session shows that the request layer stored a session from the login
		// exchange, and the stored tel shows that signIn's setMe took effect.
		assertTrue(MBAccountManager.getSession(MBKApp.appContext).length() > 0);
		assertEquals(TEL, MBAccountManager.getMyTel(MBKApp.appContext));
		MbkCar car = registerCar();
		assertEquals("12가3456", car.getNumber());
		assertEquals("SD100", car.getModelCd());
	}

	@Test
	public void bookShowInHistoryAndCancel() {
		TestUtil.signIn(TEL, "pw1234");
		MbkReserve draft = new MbkReserve();
		draft.setCenterCd("C001");
		draft.setSo_idx(1);
		draft.setServiceTypeCd("101,102");
		draft.setCarIdx(registerCar().getCarIdx());
		// The booking date is computed, not fixed, so the booking always lands on an open weekday
		// ahead of today, however the calendar moves.
		draft.setBookingDate(day(openDay()));
		draft.setBookingTime("10:30");
		assertNull(call(l -> ServiceCenterRequest.reserve(TEL, draft, l)).error);

		List<MbkAsHistory> history = items(call(l -> AsRequest.getAsHistory(TEL, l)).result, MbkAsHistory.class);
		assertEquals(1, history.size());
		// A fresh booking is listed with status 1; after the cancel below, the same first row
		// reads 9.
		assertEquals(1, history.get(0).getAsStatus());
		int asIdx = history.get(0).getAsIdx();
		assertNull(call(l -> AsRequest.cancel(TEL, asIdx, l)).error);
		// History is fetched again rather than relying on the cancel reply, so the check sees the
		// status the server stored.
		history = items(call(l -> AsRequest.getAsHistory(TEL, l)).result, MbkAsHistory.class);
		assertEquals(9, history.get(0).getAsStatus());
	}

	@Test
	public void pickupShowsInPickupHistory() {
		TestUtil.signIn(TEL, "pw1234");
		MbkPickupReserve pickup = new MbkPickupReserve();
		pickup.setCenterCd("C002");
		pickup.setSo_idx(5);
		pickup.setServiceTypeCd("501");
		pickup.setCarIdx(registerCar().getCarIdx());
		pickup.setCarInsertDate("2020-03-01");
		pickup.setPickupDate(day(openDay()));
		pickup.setPickupTime("09:30");
		pickup.setPickupPost("04524");
		pickup.setPickupAdd("서울 중구 세종대로 110");
		assertNull(call(l -> PickupRequest.reservePickup(TEL, pickup, l)).error);
		List<MbkPickupDeliveryService> list = items(call(l -> PickupRequest.pickupDeliveryList(TEL, l)).result,
				MbkPickupDeliveryService.class);
		assertEquals(1, list.size());
		// A new pickup is listed with process status 1, as a new booking is in the history above.
		assertEquals(1, list.get(0).getProcessStatusCd());
	}

	@Test
	public void favouriteIsFoundInFavouritesSearch() {
		TestUtil.signIn(TEL, "pw1234");
		// Starting with no favourites, one toggle must leave exactly C003 listed, which the
		// Favorites search below checks.
		assertNull(call(l -> ServiceCenterRequest.toggleFavorite(TEL, "C003", 1, l)).error);
		List<MbkServiceCenter> favourites = items(call(l -> ServiceCenterRequest.searchBy("Favorites", TEL, l)).result,
				MbkServiceCenter.class);
		assertEquals(1, favourites.size());
		assertEquals("C003", favourites.get(0).getCenterCd());
	}

	@Test
	public void wrongPasswordAndMissingSession() {
		TestUtil.signIn(TEL, "pw1234");
		// A wrong password must come back through onFail, with the server's message as the
		// Throwable's message, not as a completed reply.
		assertEquals("비밀번호가 일치하지 않습니다.", call(l -> UserRequest.login(TEL, "nope", "0000", l)).error.getMessage());

		// With the session cleared, the next request is answered as signed out: the stored user is
		// cleared and neither onComplete nor onFail is called, as the asserts below check.
		MBAccountManager.setSession(MBKApp.appContext, "");
		TestUtil.Reply<String> noSession = new TestUtil.Reply<>();
		UserRequest.getMyCarList(TEL, noSession);
		// No callback arrives to wait on, so the test waits for the user to be cleared. settle()
		// then runs the looper for another second, so a late callback would have time to show
		// before both fields are checked null.
		TestUtil.await(() -> MBAccountManager.getMe(MBKApp.appContext) == null);
		TestUtil.settle();
		assertNull(noSession.result);
		assertNull(noSession.error);
	}
}
