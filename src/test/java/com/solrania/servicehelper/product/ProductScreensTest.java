/*
 * Starts the three product screens with explicit Intents, the way ServiceProductFragment does, and
 * checks each screen's title, picture and behaviour. It uses GuideScreensTest's start, text and
 * shownImage helpers. The package screen swaps in a detail page under its own subtitle, and Home
 * brings the package list back. The genuine-parts screen finishes on Home, and the small-repair
 * text must carry a phone link and a web link as URL spans.
 */
package com.solrania.servicehelper.product;

import static com.solrania.servicehelper.guide.GuideScreensTest.shownImage;
import static com.solrania.servicehelper.guide.GuideScreensTest.start;
import static com.solrania.servicehelper.guide.GuideScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.product.genuine.GenuineRemanPartsActivity;
import com.solrania.servicehelper.product.packages.PackageProductActivity;
import com.solrania.servicehelper.product.smallrepair.SmallRepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The product screens, each started as ServiceProductFragment starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	@Test
	public void packagePickShowsItsPageUnderSubtitle() {
		PackageProductActivity a = start(PackageProductActivity.class, new Intent(MBKApp.appContext, PackageProductActivity.class));
		assertEquals(a.getString(R.string.product_reserve_package), text(a, R.id.tvTitle));
		// compactInfo is one entry of the package list; idle lets the swap to its detail page
		// finish before the subtitle and picture are read.
		a.findViewById(R.id.compactInfo).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(a.getString(R.string.subtitle_compact_infotainment_package_order), text(a, R.id.title));
		assertEquals(R.drawable.pic_compact_infomation, shownImage(a.findViewById(R.id.image)));

		// Home on the detail page goes back to the package list inside the same activity: the
		// underbody entry is found again and the subtitle reverts to the screen title.
		shadowOf(a).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.underbody) != null);
		assertEquals(a.getString(R.string.product_reserve_package), text(a, R.id.title));
	}

	@Test
	public void genuinePartsShowItsPictureAndHomeCloses() {
		GenuineRemanPartsActivity a = start(GenuineRemanPartsActivity.class, new Intent(MBKApp.appContext, GenuineRemanPartsActivity.class));
		assertEquals(a.getString(R.string.product_reserve_genuine_reman), text(a, R.id.tvTitle));
		assertEquals(R.drawable.pic_genuineparts, shownImage(a.findViewById(R.id.image)));
		shadowOf(a).clickMenuItem(android.R.id.home);
		// This screen has no inner pages, so Home finishes the activity at once.
		assertTrue(a.isFinishing());
	}

	@Test
	public void smallRepairLinksNumberAndAddress() {
		SmallRepairActivity a = start(SmallRepairActivity.class, new Intent(MBKApp.appContext, SmallRepairActivity.class));
		assertEquals(a.getString(R.string.title_small_repair), text(a, R.id.tvTitle));
		assertEquals(R.drawable.img_small_repair, shownImage(a.findViewById(R.id.image)));
		// The cast to Spanned needs the text to have been set as styled text; the links are then
		// read from its URLSpans over the whole length.
		CharSequence shown = ((TextView) a.findViewById(R.id.text)).getText();
		List<String> links = new ArrayList<>();
		for (URLSpan s : ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class)) {
			links.add(s.getURL());
		}
		// The list of links found is the failure message, so a missing link shows every link that
		// was there instead.
		assertTrue(links.toString(), links.contains("tel:0800001234"));
		assertTrue(links.toString(), links.contains("http://www.official-site.example/smallrepair"));
	}
}
