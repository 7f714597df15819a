package com.google.android.gms.maps;

/**
 * Stand-in for the map's controls: it keeps the switches the code sets.
 */
public class UiSettings {
	/**
	 * These flags are only stored, whereas the real Maps library toggles the controls.
	 */
	private boolean mAllGestures, mMyLocationButton, mZoomControls, mCompass, mIndoorLevelPicker;

	public void setAllGesturesEnabled(boolean enabled) {
		mAllGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButton = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		mCompass = enabled;
	}

	public void setIndoorLevelPickerEnabled(boolean enabled) {
		mIndoorLevelPicker = enabled;
	}
}
