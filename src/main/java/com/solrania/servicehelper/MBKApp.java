/*
 * Sets up process-wide state when the application starts. It publishes the application context and
 * the screen's pixel size through static fields that other classes read. Analytics trackers are
 * created lazily, one per TrackerName key, and cached in a map.
 */
package com.solrania.servicehelper;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MBKApp extends Application {
	public static Context appContext;
	/**
	 * Both stay 0 if the metrics lookup throws. From JELLY_BEAN_MR1 they hold the full display
	 * size including system bars; below that they hold the usable area.
	 */
	public static int screenWidth, screenHeight;

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	@Override	
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		getScreenSize();
	}

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void getScreenSize(){
		int[] size = {0, 0};
		DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	display.getRealMetrics(metrics);
	        	size[0] = metrics.widthPixels;
	        	size[1] = metrics.heightPixels;
	        } else {
	        	display.getMetrics(metrics);
	        	size[0] = metrics.widthPixels;
	        	size[1] = metrics.heightPixels;
	        }
	} catch (Exception e) {
		e.printStackTrace();
    }
		screenWidth = size[0];
		screenHeight = size[1];
	}
	
	/**
	 * Filled on demand by getTracker; keys are TrackerName values.
	 */
	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<MBKApp.TrackerName, Tracker>();

	/**
	 * Synchronized so that two first calls for the same key cannot both create a tracker. Every
	 * key gets its own Tracker, but all use the same property id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker("UA-XXXXXXXX-X");
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
