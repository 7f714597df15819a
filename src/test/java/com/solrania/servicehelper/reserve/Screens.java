/*
 * Static helpers that the booking and centre-list tests share. Most of them poll with
 * TestUtil.await until the screen reaches a state and then return the view, fragment or intent
 * involved. field reads private fields by reflection; disabled, step and pickDayAndTime build on
 * it to reach the Caldroid calendar and the time lists. registerCar stores a car for TEL through
 * the backend and returns its index.
 */
package com.solrania.servicehelper.reserve;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.call;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkTime;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.reserve.calendar.CaldroidFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import java.util.ArrayList;

import java.util.Date;
import java.util.List;

import hirondelle.date4j.DateTime;

/**
 * Helpers for the centre and booking tests: the user's car, booking days, lists, steps and the
 * calendar.
 */
public class Screens {
	/**
	 * Number of the user these tests sign in as and book for.
	 */
	public static final String TEL = "01055556666";

	public static int registerCar() {
		// Inserts the car, then reads the car list back and returns the index of its first entry.
		assertNull(call(l -> UserRequest.registerCar("insert", 0, "12가3456", "SD100", "2020-03-01", TEL, l)).error);
		String xml = call(l -> UserRequest.getMyCarList(TEL, l)).result;
		return MbkXmlParser.parseList(xml, "/benz/item/case_by_case", MbkCar.class).get(0).getCarIdx();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		// Searches the runtime class first and then each superclass, so fields declared in a
		// parent class are found too; a missing name ends in an AssertionError naming it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked: a wrong T shows up later as a ClassCastException at the
				// caller.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/** The centre list of a, once it holds at least min centres. */
	public static ListView centres(Activity a, int min) {
		// The list is the first child of the swipeable container.
		ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.swipeable_listview)).getChildAt(0);
		// Counts only data rows, leaving out header and footer rows; min 6 waits for six centres.
		await(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min);
		return list;
	}

	/** Row pos of a list as the list shows it (header included). */
	public static View row(ListView list, int pos) {
		// A null convertView makes a fresh, detached row on every call, so a later call shows the
		// adapter's current state, as the favourite-icon polling needs.
		return list.getAdapter().getView(pos, null, list);
	}

	public static Intent awaitStarted(Activity a) {
		// peek leaves the intent in place while polling; get then consumes it once it is there.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent i) throws ClassNotFoundException {
		// Builds the activity named by the intent's component and hands it the intent, so its
		// extras reach the new screen.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The booking step c once the host shows it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T step(FragmentActivity a, Class<T> c) {
		// Steps are looked up by a tag equal to their class name, and waiting for isResumed makes
		// sure their views and listeners are ready.
		await(() -> a.getSupportFragmentManager().findFragmentByTag(c.getName()) != null
				&& a.getSupportFragmentManager().findFragmentByTag(c.getName()).isResumed());
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getName());
	}

	static ListView loaded(Fragment f, int id, int count) {
		ListView list = f.getView().findViewById(id);
		// Waits for an exact count, so it hangs if a list settles at a different size.
		await(() -> list.getAdapter().getCount() == count);
		return list;
	}

	static void check(ListView list, int pos) {
		// Clicks as the user would, with the row view and pos used as both position and id.
		list.performItemClick(row(list, pos), pos, pos);
	}

	/** The disabled days the calendar holds, as "yyyy-MM-dd". */
	static List<String> disabled(CaldroidFragment cal) {
		List<String> days = new ArrayList<>();
		List<DateTime> list = field(cal, "disableDates");
		// A calendar with no disabled list yet gives an empty list rather than null.
		if (list != null) for (DateTime d : list) days.add(d.format("YYYY-MM-DD"));
		return days;
	}

	/** Taps day d on the calendar, first going to the next month (and its disabled days) if d is there. */
	static void tapDay(CaldroidFragment cal, Date d) {
		String key = TestUtil.day(d);
		// Characters 5 to 7 of "yyyy-MM-dd" are the month; if it differs from the shown month, the
		// calendar moves forward once, so d must lie in the shown or the next month.
		if (Integer.parseInt(key.substring(5, 7)) != cal.getMonth()) {
			cal.nextMonth();
			await(() -> disabled(cal).stream().anyMatch(s -> s.startsWith(key.substring(0, 8))));
		}
		for (DateGridFragment f : cal.getFragments()) {
			GridView grid = f.getGridView();
			CaldroidGridAdapter adapter = (CaldroidGridAdapter) grid.getAdapter();
			List<DateTime> days = adapter == null ? new ArrayList<>() : adapter.getDatetimeList();
			// Caldroid keeps several page fragments; in a seven-column grid, the cell at index 15
			// lies in the page's own month whatever the leading days, so pages showing another
			// month are skipped.
			if (days.isEmpty() || days.get(15).getMonth() != cal.getMonth()) continue;
			for (int pos = 0; pos < days.size(); pos++) {
				if (days.get(pos).format("YYYY-MM-DD").equals(key)) {
					// Clicks a freshly built cell at the day's position, which triggers the
					// calendar's date handler.
					grid.performItemClick(adapter.getView(pos, null, grid), pos, pos);
					return;
				}
			}
		}
		// No page of the shown month held the day.
		throw new AssertionError("no page for " + key);
	}

	/** Picks day d on the calendar, then the slot hm in the time list (class times) it opens. */
	static void pickDayAndTime(FragmentActivity a, CaldroidFragment cal, Date d,
			Class<? extends TimeLineFragment> times, String hm) {
		// Waits for the disabled days so the tap lands on a loaded month.
		await(() -> !disabled(cal).isEmpty());
		tapDay(cal, d);
		// The time list opens as a step fragment of class times; its private mListView holds
		// MbkTime items.
		ListView list = field(step(a, times), "mListView");
		await(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Clicks the first slot whose time equals hm, e.g. "09:30"; if none matches, the
			// AssertionError names hm.
			if (((MbkTime) list.getAdapter().getItem(i)).getTime().equals(hm)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(hm);
	}
}
