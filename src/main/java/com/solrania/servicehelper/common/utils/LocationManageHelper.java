/*
 * Wraps LocationManager for one screen: the owner calls onStart and onStop to begin and end
 * updates, and onResume to refill the address view. onStart first publishes the newest last-known
 * fix from the enabled providers, and after that each onLocationChanged replaces mLocation and
 * publishes again. Each publish that has a fix starts a background Geocoder lookup whose result is
 * posted to the main thread, so the stored address and the view change after the broadcast has
 * gone out.
 */
package com.solrania.servicehelper.common.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's location through the platform's location service. onStart sends the local
 * broadcast com.solrania.servicehelper.get.location.finished with the best known fix under the
 * Location class name (null when there is none), and again for each new fix while started. The
 * fix's address is written to the address view and kept with MBAccountManager.setAddress.
 */
public class LocationManageHelper implements LocationListener {
	private static final String TAG = LocationManageHelper.class.getSimpleName();
	public static final String ACTION_LOCATION_FINISHED = "com.solrania.servicehelper.get.location.finished";

	private final Context mContext;
	private final LocationManager mLocationManager;
	/**
	 * Bound to the main looper, so address results reach the view on the UI thread whatever thread
	 * ran the lookup.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mAddressView;
	private Location mLocation;

	public LocationManageHelper(Context context) {
		// The application context is kept, so the helper holds no Activity; the address view is
		// the only screen object it keeps.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setAddressTextView(TextView view) {
		mAddressView = view;
	}

	public void onStart() {
		mLocation = lastKnownLocation();
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				// Each enabled provider is asked at the same time, for at most one fix a minute
				// and only after 100 m of movement. The enabled list is read once here, so a
				// provider switched on later is not added until onStart runs again.
				mLocationManager.requestLocationUpdates(provider, 60 * 1000, 100, this);
			}
		} catch (SecurityException e) {
			LOG.e(TAG, "no location permission");
		}
		// Published even with no fix, so receivers hear back once for each onStart; the extra is
		// null when no provider had a fix.
		publish();
	}

	public void onResume() {
		// With a fix, the address is looked up again; with none, the last address kept in
		// MBAccountManager is shown.
		if (mLocation != null) {
			updateAddress(mLocation);
		} else if (mAddressView != null) {
			mAddressView.setText(MBAccountManager.getAddress(mContext));
		}
	}

	public void onStop() {
		// Without this call, the manager keeps calling onLocationChanged and keeps holding this
		// helper.
		mLocationManager.removeUpdates(this);
	}

	private Location lastKnownLocation() {
		Location best = null;
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				Location l = mLocationManager.getLastKnownLocation(provider);
				// The newest fix wins regardless of accuracy: a network fix taken at time 1000
				// replaces a GPS fix taken at 900.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			LOG.e(TAG, "no location permission");
		}
		return best;
	}

	private void publish() {
		Intent intent = new Intent(ACTION_LOCATION_FINISHED);
		intent.putExtra(Location.class.getName(), mLocation);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		if (mLocation != null) {
			updateAddress(mLocation);
		}
	}

	/**
	 * Looks the address up off the main thread, then shows and keeps it.
	 */
	private void updateAddress(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Geocoder can block on the network, which is why this runs on its own thread;
				// each publish starts a new thread.
				final String address = findAddress(location);
				// A failed lookup leaves the stored address and the view as they were.
				if (address == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MBAccountManager.setAddress(mContext, address);
						if (mAddressView != null) {
							mAddressView.setText(address);
						}
					}
				});
			}
		}).start();
	}

	private String findAddress(Location location) {
		try {
			// Locale.KOREA asks for the address text in Korean, and only the single closest result
			// is requested.
			List<Address> list = new Geocoder(mContext, Locale.KOREA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// getMaxAddressLineIndex is -1 when the address has no lines, so this check guards
			// getAddressLine(0).
			if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			LOG.e(TAG, "geocoder: " + e.getMessage());
		}
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		publish();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
