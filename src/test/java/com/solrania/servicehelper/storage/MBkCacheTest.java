/*
 * Checks that MBkCache stores a JSON booking draft under a URI carrying a phone number as its key
 * query parameter, and reads it back asynchronously. A different base URI with the same key must
 * read as null. Both put and get report through callbacks, so results are collected in one-element
 * arrays and polled with await.
 */
package com.solrania.servicehelper.storage;

import static com.solrania.servicehelper.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.gson.Gson;
import com.solrania.servicehelper.base.model.MbkReserve;
import com.solrania.servicehelper.common.MbkUri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MBkCacheTest {

	@Test
	public void keepsTheBookingDraftPerUser() throws Exception {
		MbkReserve draft = new MbkReserve();
		draft.setCenterCd("C001");
		draft.setSo_idx(2);
		draft.setServiceTypeCd("3,7");
		draft.setBookingDate("2026-12-24");
		draft.setBookingTime("10:30");
		Uri mine = MbkUri.SERVICE_RESERVATION.buildUpon().appendQueryParameter("key", "01012345678").build();
		// Stays null until the put callback fires, so await can tell a pending write from a
		// finished one, whatever its boolean result.
		final Boolean[] stored = {null};
		MBkCache.put(mine, new JSONObject(new Gson().toJson(draft)), ok -> stored[0] = ok);
		await(() -> stored[0] != null);

		final JSONObject[] read = {null};
		final boolean[] done = {false, false};
		MBkCache.get(mine, r -> { read[0] = r; done[0] = true; });
		// Starts non-null, so a null afterwards proves the callback ran and found nothing; done[1]
		// separates that case from the callback not having run yet.
		final JSONObject[] other = {new JSONObject()};
		MBkCache.get(MbkUri.SERVICE_RESERVATION_PICKUP_DELIVERY.buildUpon().appendQueryParameter("key", "01012345678").build(),
				r -> { other[0] = r; done[1] = true; });
		await(() -> done[0] && done[1]);

		// The JSON read back is turned into MbkReserve again with Gson, so the fields that survive
		// prove the full round trip.
		MbkReserve back = new Gson().fromJson(read[0].toString(), MbkReserve.class);
		assertEquals("C001", back.getCenterCd());
		assertEquals(2, back.getSo_idx());
		assertEquals("3,7", back.getServiceTypeCd());
		assertEquals("10:30", back.getBookingTime());
		assertNull(other[0]);
	}
}
