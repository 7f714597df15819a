package com.solrania.servicehelper.common.utils;

import java.io.File;

public class Util {
	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/system/app/Superuser.apk"};

	/**
	 * True when a su binary or the Superuser app is found on the device.
	 */
	public static boolean isDeviceRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for a coordinate inside the valid ranges that is not one of the "no location" values
	 * the screens pass (0,0 and -1,-1).
	 */
	public static boolean validateLatlng(double lat, double lng) {
		if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
			return false;
		}
		return !(lat == 0 && lng == 0) && !(lat == -1 && lng == -1);
	}
}
