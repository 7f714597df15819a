package com.solrania.servicehelper.common;

import com.google.android.gms.maps.model.LatLng;

public class Constants {
	/**
	 * Where a map starts when no usable location is known: the head service centre.
	 */
	public static final LatLng HEAD_CENTER_LOCATION = new LatLng(37.5665, 126.9780);
}
