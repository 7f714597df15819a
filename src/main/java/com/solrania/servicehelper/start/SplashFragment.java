/*
 * Shows a splash screen with a waiting text and a progress bar, then tells the rest of the app
 * that the splash is over. The view is inflated, its children are looked up with the waiting
 * indicators hidden, and showWaiting then reveals them and schedules finish one second later.
 * finish sends a local broadcast with a fixed action string through LocalBroadcastManager on the
 * application context. lampOn is a second path: it cross-fades the background and lamp drawables
 * and then schedules the same finish.
 */
package com.solrania.servicehelper.start;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;

public class SplashFragment extends Fragment {

	private ImageView background;
	private ImageView lamp;
	private TextView wait;
	private ProgressBar progress;

	private TransitionDrawable backgroundDrawable;
	private TransitionDrawable lampDrawable;

	/**
	 * Both fades last 1200 ms and finish is posted 1500 ms later, so the broadcast comes 300 ms
	 * after the fade ends; both drawable fields must be set before this runs.
	 */
	private Runnable lampOn = new Runnable() {
		@Override
		public void run() {
			backgroundDrawable.startTransition(1200);
			lampDrawable.startTransition(1200);

			lamp.postDelayed(finish, 1500);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViews must run before showWaiting, which uses wait and progress.
		findViews(view);
		initViews();
		showWaiting();
	}

	private void findViews(View v) {
		background = (ImageView) v.findViewById(R.id.splash_iv_background);
		lamp = (ImageView) v.findViewById(R.id.splash_iv_lamp);
		wait = (TextView) v.findViewById(R.id.splash_tv_wait);
		progress = (ProgressBar) v.findViewById(R.id.progressBar1);

		// Hidden at first; showWaiting makes them visible.
		wait.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	}

	private void initViews() {
	}

	private void showWaiting() {
		wait.setVisibility(View.VISIBLE);

		progress.setVisibility(View.VISIBLE);
		// finish is posted on the progress bar's message queue and runs once, 1000 ms after the
		// indicators appear.
		progress.postDelayed(finish, 1000);
	}

	/**
	 * Only receivers registered with LocalBroadcastManager for this exact action string get the
	 * broadcast; MBKApp.appContext must be set before this runs.
	 */
	private Runnable finish = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent("com.solrania.servicehelper.splash.finished");
			LocalBroadcastManager.getInstance(MBKApp.appContext).sendBroadcast(intent);
		}
	};

}
