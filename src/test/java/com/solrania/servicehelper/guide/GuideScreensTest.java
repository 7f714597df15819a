/*
 * Starts each quick-guide screen from an explicit Intent, taps through it as a user would, and
 * checks titles, texts, pictures and follow-up screens. A follow-up screen is reached by taking
 * the Intent the previous one started and passing it to start. The static helpers are shared with
 * the product screen tests. start sets an activity up and drains the main looper. shown waits
 * until Picasso has set an image, and shownImage turns that image back into its drawable resource
 * id.
 */
package com.solrania.servicehelper.guide;

import static com.solrania.servicehelper.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.guide.light.BrakeWarningRedFragment;
import com.solrania.servicehelper.guide.light.LightGuideListActivity;
import com.solrania.servicehelper.guide.manual.VideoPlayActivity;
import com.solrania.servicehelper.guide.navigation.NTGGuideViewActivity;
import com.solrania.servicehelper.guide.navigation.NavigationMapGuideActivity;
import com.solrania.servicehelper.guide.weather.WeatherGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/**
 * The quick-guide screens, each started as QuickGuideFragment starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		// setup() runs the activity through create, start and resume; the extra idle runs whatever
		// it posted to the main looper on the way, before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** What Picasso finally put into the view. */
	public static Drawable shown(ImageView v) {
		// Picasso's dispatcher hands results over in batches, after a delay on the paused clock.
		await(() -> {
			// Each of await's turns moves the paused clock another 50 ms on top of await's own 10
			// ms, so Picasso's batch delay passes within a few turns.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return v.getDrawable() != null;
		});
		return v.getDrawable();
	}

	/** The drawable resource shown in the view. */
	public static int shownImage(ImageView v) {
		// Works only for a bitmap drawable decoded from a resource: the cast fails for any other
		// drawable, and Robolectric's bitmap shadow is what records the resource id the bitmap
		// came from.
		return shadowOf(((BitmapDrawable) shown(v)).getBitmap()).getCreatedFromResId();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void lightGridOpensWarningPage() {
		Activity list = start(LightGuideListActivity.class, new Intent(MBKApp.appContext, LightGuideListActivity.class));
		GridView grid = list.findViewById(R.id.grid_view);
		assertEquals(15, grid.getAdapter().getCount());
		// start has set the grid up and drained the looper, so its tiles are laid out and child 1,
		// the second tile, exists to be clicked.
		grid.getChildAt(1).performClick();

		// The click only records the Intent; getNextStartedActivity pops it, and start runs the
		// page it names.
		Activity page = start(LightGuideActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("브레이크 (빨강)", text(page, R.id.tvTitle));
		assertEquals(page.getString(R.string.light_brake_red_text), text(page, R.id.text));
		assertEquals(R.drawable.light_brake_red, shownImage(page.findViewById(R.id.image)));
	}

	@Test
	public void manualTilePlaysItsVideo() {
		Activity menu = start(ManualGuideActivity.class, new Intent(MBKApp.appContext, ManualGuideActivity.class));
		menu.findViewById(R.id.battery).performClick();

		VideoPlayActivity video = start(VideoPlayActivity.class, shadowOf(menu).getNextStartedActivity());
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		assertEquals("http://guide-test.example/QuickGuide/key_battery.mp4", player.getVideoPath());
		// The screen shows a ProgressDialog while the video prepares; the onPrepared call below
		// must close it and start playback.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		// The listeners the screen set on the VideoView are called by hand to play out preparation
		// and then an error, since Robolectric's VideoView plays nothing.
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(loading.isShowing());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// On an error, the toast is the video error message with the error's name appended in
		// brackets, Server died for MEDIA_ERROR_SERVER_DIED, and the screen closes.
		assertEquals(video.getString(R.string.msg_video_error) + "[Server died]", ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
	}

	@Test
	public void navigationGuideShowsZoomableNtg5Images() {
		Activity menu = start(NavigationMapGuideActivity.class, new Intent(MBKApp.appContext, NavigationMapGuideActivity.class));
		menu.findViewById(R.id.guide_ntg5_layout).performClick();

		Activity guide = start(NTGGuideViewActivity.class, shadowOf(menu).getNextStartedActivity());
		assertEquals(guide.getString(R.string.txt_navi_guide_5), text(guide, R.id.tvTitle));
		RecyclerView pager = guide.findViewById(R.id.ntg_navi_holder_pager);
		// The NTG5 entry holds two pages of images.
		assertEquals(2, pager.getAdapter().getItemCount());
		// Child 0 of the RecyclerView is taken as an ImageView, so each page's item view is the
		// image itself.
		ImageView first = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.image_ntg5_a, shownImage(first));
		// PhotoViewAttacher takes over the image's matrix for pinch zoom.
		assertEquals(ImageView.ScaleType.MATRIX, first.getScaleType());
	}

	@Test
	public void weatherGuideShowsConditionAndReturnsToList() {
		WeatherGuideActivity weather = start(WeatherGuideActivity.class, new Intent(MBKApp.appContext, WeatherGuideActivity.class));
		assertEquals(weather.getString(R.string.weather_guide), text(weather, R.id.tvTitle));
		// Picking a condition swaps the fragment in the container and changes the title view; idle
		// lets that swap finish before anything is read.
		weather.findViewById(R.id.ice_condition).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(weather.getString(R.string.ice_condition), text(weather, R.id.title));
		TextView content = weather.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.container);
		assertEquals(weather.getString(R.string.ice_text), content.getText().toString());
		assertEquals(R.drawable.img_frost, shownImage(weather.findViewById(R.id.image)));

		// The first Home leaves the condition page and goes back to the list, where the
		// wet_condition tile is found again, without finishing. Only a second Home, pressed on the
		// list, finishes the activity.
		shadowOf(weather).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(weather.getString(R.string.weather_guide), text(weather, R.id.title));
		assertTrue(weather.findViewById(R.id.wet_condition) != null);
		assertFalse(weather.isFinishing());
		shadowOf(weather).clickMenuItem(android.R.id.home);
		assertTrue(weather.isFinishing());
	}
}
