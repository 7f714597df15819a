package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for a marker on the stand-in map: removing it takes it off the map's list.
 */
public class Marker {
	private final List<Marker> mMapMarkers;
	private final MarkerOptions mOptions;
	private boolean mInfoWindowShown;

	public Marker(List<Marker> mapMarkers, MarkerOptions options) {
		mMapMarkers = mapMarkers;
		mOptions = options;
	}

	public String getTitle() {
		return mOptions.title;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public void remove() {
		mMapMarkers.remove(this);
	}
}
