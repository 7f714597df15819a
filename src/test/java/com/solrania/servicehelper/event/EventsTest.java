/*
 * Signs a user in against BackendServer, marks centre C002 a favourite, and hosts EventsFragment
 * in a bare AppCompatActivity. It then checks the all and favourites tabs and that tapping a row
 * starts EventViewActivity with the event's title and page URL. ListView counts include the tab
 * header and the footer. So 7 means five events under the all tab, and 3 means the single
 * favourite event.
 */
package com.solrania.servicehelper.event;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.ui.SwipeRefreshListViewLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The events list with its all / favourites tabs, and the event page a row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private static final String TEL = "01055550011";
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	/**
	 * Builds a new row view for the position through the list's adapter. Position 0 is the tab
	 * header, so the first event is at 1.
	 */
	private static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void listsEventsByTabAndOpensOne() {
		TestUtil.signIn(TEL, "pw1234");
		// The favourite is set before the fragment is created, so the favourites tab has this
		// centre's event to list.
		assertNull(call(l -> ServiceCenterRequest.toggleFavorite(TEL, "C002", 1, l)).error);

		// MainActivity shows the list in its content container; any AppCompat host will do.
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventsFragment()).commitNow();
		ListView lv = ((SwipeRefreshListViewLayout) host.findViewById(R.id.refreshable_view)).getAdapterView();
		// Rows follow the header (the tabs) and precede the footer.
		await(() -> lv.getCount() == 7);
		assertTrue(host.findViewById(R.id.btn_all).isSelected());
		assertEquals("사계절 무상 점검 캠페인", rowText(lv, 1, R.id.title));
		assertEquals("기간: 2024-01-01 ~ 2030-12-31", rowText(lv, 1, R.id.period));

		host.findViewById(R.id.btn_fav).performClick();
		assertTrue(host.findViewById(R.id.btn_fav).isSelected());
		// Three rows are the header, one event and the footer; the one event belongs to C002, the
		// only favourite.
		await(() -> lv.getCount() == 3);
		assertEquals("강남 센터 고객 라운지 새단장", rowText(lv, 1, R.id.title));
		assertEquals("강남 서비스센터", rowText(lv, 1, R.id.center_name));

		// The view comes from getView and is not attached to the list, so this click reaches only
		// a listener set on the row view itself, which must start the page.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(EventViewActivity.class.getName(), page.getComponent().getClassName());
		// The Intent the row started is fed into a new EventViewActivity to check what that page
		// shows.
		EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class, page).setup().get();
		assertEquals("강남 센터 고객 라운지 새단장", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
		// The page URL is built on the server base taken from the servicehelper.server property,
		// so it carries this test's port, followed by the event's path.
		assertEquals("http://127.0.0.1:" + mBackend.server.getPort() + "/event/3",
				shadowOf((WebView) view.findViewById(R.id.event_webview)).getLastLoadedUrl());
	}
}
