package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Maps fragment (a map is a renderer, and getMap() is in no served version): its
 * view is an empty frame, and its map keeps what the code sets without drawing it.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** As with the real fragment, there is no map before the fragment's view exists. */
	public GoogleMap getMap() {
		return getView() != null ? mMap : null;
	}
}
