/*
 * Pages through IncidentCopeActivity and checks, for each page, the step title, the bottom bar and
 * the arrow visibility. It also checks that the call button asks for confirmation before dialing
 * 119. Starting the activity and reading text and images go through the GuideScreensTest helpers,
 * and the expected texts come from the activity's own string arrays and format resource.
 */
package com.solrania.servicehelper.report;

import static com.solrania.servicehelper.guide.GuideScreensTest.shown;
import static com.solrania.servicehelper.guide.GuideScreensTest.start;
import static com.solrania.servicehelper.guide.GuideScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The incident guide, started as ReportFragment's report button starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentCopeActivityTest {

	@Test
	public void pagesShowStepsAndCallAfterConfirm() {
		// A plain explicit intent with no extras, the same way the report button starts it.
		IncidentCopeActivity a = start(IncidentCopeActivity.class, new Intent(MBKApp.appContext, IncidentCopeActivity.class));
		String[] steps = a.getResources().getStringArray(R.array.incident_steps);
		View bar = a.findViewById(R.id.incident_bottom_bar);
		assertEquals(steps[0], text(a, R.id.incident_step));
		// On the first page the bottom bar with the call button is hidden.
		assertEquals(View.GONE, bar.getVisibility());
		ViewPager pager = a.findViewById(R.id.incident_pager);
		// The pager's first child is page 0, whose image must be set and whose text is the first
		// description.
		View page = pager.getChildAt(0);
		assertNotNull(shown((ImageView) page.findViewById(R.id.image)));
		assertEquals(a.getResources().getStringArray(R.array.incident_descriptions)[0],
				((TextView) page.findViewById(R.id.incident_description)).getText().toString());

		// The right arrow advances one page; idling lets the page-change callbacks update the step
		// title and the bar.
		a.findViewById(R.id.right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(steps[1], text(a, R.id.incident_step));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.left).getVisibility());
		Button call = a.findViewById(R.id.incident_call_btn);
		call.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The expected message comes from the same format resource filled with "119", so the test
		// follows the resource text.
		assertEquals(a.getString(R.string.call_confirm_format, "119"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:119"), dial.getData());

		// Jumps pages directly: page 3 hides the bar again, while page 4 shows it and hides the
		// right arrow.
		pager.setCurrentItem(3);
		assertEquals(steps[3], text(a, R.id.incident_step));
		assertEquals(View.GONE, bar.getVisibility());
		pager.setCurrentItem(4);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.right).getVisibility());
	}
}
