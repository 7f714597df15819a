/*
 * Follows the real launch path end to end. It resolves the launcher activity from the package
 * manager instead of naming it, advances the main looper through the splash delay, builds
 * MainActivity from the intent the splash started, and waits until the first banner picture has
 * loaded. The visible texts of each screen are collected by a depth-first walk of the view tree.
 * The home window is drawn into a bitmap at the configured 360x640 dp xhdpi size.
 */
package com.solrania.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does (README: the start command): the backend stand-in, then the
 * manifest's launcher activity, whose splash hands over to MainActivity. Prints the texts on
 * screen and writes a PNG of it to target/launch-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// Loading the class by name from the launch intent follows whichever activity the manifest
		// marks as launcher.
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print("splash (" + start.getClass().getSimpleName() + ")", start);
		assertTrue(start.findViewById(R.id.splash_tv_wait).isShown());

		// One second of looper time covers the splash delay. The splash must then have started
		// MainActivity and be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TestUtil.await(() -> {
			// Picasso hands its results to the main thread in batches, 200 ms later.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			ViewPager pager = main.findViewById(R.id.viewpager);
			// Ready means three banner pages, at least one page view attached, and a drawable in
			// its picture. The null check covers a pager that is not built yet.
			return pager != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0
					&& ((ImageView) pager.getChildAt(0).findViewById(R.id.picture)).getDrawable() != null;
		});
		print("home (MainActivity)", main);
		// The first activity started over home is printed with its short class name and its
		// eventTitle extra; a missing extra prints as null.
		Intent popup = shadowOf(main).getNextStartedActivity();
		System.out.println("started over it: " + popup.getComponent().getShortClassName()
				+ " \"" + popup.getStringExtra("eventTitle") + "\"");

		View decor = main.getWindow().getDecorView();
		// Sized from the laid-out decor view. The native graphics mode makes draw render real
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the test's working directory. The target directory
		// must exist, or FileOutputStream throws.
		File png = new File("target/launch-home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG ignores the quality value, and compress returns false if encoding fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void print(String title, Activity activity) {
		StringBuilder sb = new StringBuilder("== " + title + " ==\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.print(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!v.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels appear; empty texts are
		// skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
