/*
 * Analytics helpers for fragments that send through the tracker of the hosting activity's
 * application, skipped when LOG._DEBUG is true or the fragment is detached.
 */
package com.solrania.servicehelper.base.fragment;

import android.support.v4.app.Fragment;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.common.LOG;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class BaseFragment extends Fragment {
	
	protected void sendScreenView(String name) {

		if (!LOG._DEBUG && !isDetached()) {

			Tracker t = ((MBKApp) getActivity().getApplication()).getTracker(MBKApp.TrackerName.APP_TRACKER);

			t.setScreenName(name);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}

	}

	/**
	 * Ids of zero or below pick the default category and action strings and an empty label.
	 */
	protected void sendEvent(int category, int action, int label) {

		if (!LOG._DEBUG && !isDetached()) {

			Tracker t = ((MBKApp) getActivity().getApplication()).getTracker(MBKApp.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
					.setCategory(category <= 0 ? getString(R.string.fc_GA_EventCategory1) : getString(category))
					.setAction(action <= 0 ? getString(R.string.fc_GA_EventAction1) : getString(action))
					.setLabel(label <= 0 ? "" : getString(label))
					.build());
		}
	}

}
