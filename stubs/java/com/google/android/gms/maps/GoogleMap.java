package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map: it keeps its markers, camera target and zoom, settings and listeners,
 * and draws nothing.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mTarget;
	private float mZoom;
	private int mMapType;
	private boolean mMyLocationEnabled, mTrafficEnabled, mBuildingsEnabled, mIndoorEnabled;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public void setBuildingsEnabled(boolean enabled) {
		mBuildingsEnabled = enabled;
	}

	public void setIndoorEnabled(boolean enabled) {
		mIndoorEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		mTarget = update.target;
		if (update.zoom != null) {
			mZoom = update.zoom;
		}
	}

	/**
	 * Unlike Maps, which animates over time, this stub jumps to the target at once.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		mMarkers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, options);
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * Stored but never called here; Maps calls these when an info window opens or is clicked.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}
}
