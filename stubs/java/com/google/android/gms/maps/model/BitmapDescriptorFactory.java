package com.google.android.gms.maps.model;

/**
 * Stand-in for the marker icon factory.
 */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
