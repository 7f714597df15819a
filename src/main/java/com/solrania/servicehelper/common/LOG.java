package com.solrania.servicehelper.common;

import android.util.Log;

/**
 * The app's log wrapper. Messages reach logcat only while _DEBUG is true; analytics are sent only
 * while it is false.
 */
public class LOG {
	public static boolean _DEBUG = false;

	public static void v(String tag, String msg) {
		if (_DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (_DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (_DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (_DEBUG) Log.e(tag, String.valueOf(msg));
	}
}
