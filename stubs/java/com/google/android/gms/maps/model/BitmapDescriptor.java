package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker icon: the drawable it names.
 */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
