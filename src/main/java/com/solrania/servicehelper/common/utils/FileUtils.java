package com.solrania.servicehelper.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
	/**
	 * The app's cache folder on external storage, or null when that storage is not mounted.
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	public static File getInternalCacheDir(Context context) {
		return context.getCacheDir();
	}
}
