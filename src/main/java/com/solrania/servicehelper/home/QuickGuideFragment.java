/*
 * Shows the quick-guide menu and starts the screen for whichever entry is tapped. Views are looked
 * up and given this fragment as listener in onViewCreated. onClick maps each view id to an Intent,
 * four for guide activities in this app and one ACTION_VIEW for a fixed web address, and starts
 * it.
 */
package com.solrania.servicehelper.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.guide.ManualGuideActivity;
import com.solrania.servicehelper.guide.light.LightGuideListActivity;
import com.solrania.servicehelper.guide.navigation.NavigationMapGuideActivity;
import com.solrania.servicehelper.guide.weather.WeatherGuideActivity;

public class QuickGuideFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout mManualGuide;
	private RelativeLayout mLightGuide;
	private RelativeLayout mWeatherGuide;
	private RelativeLayout mNaviGuide;
	private Button mGoWebButton;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//analytics
		sendScreenView(getString(R.string.analytics_quickguide));
	}
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quickguide, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, since attachListeners dereferences every field it sets.
		initViews(view);
		attachListeners();
	}
	
	private void initViews(View v) {
		mLightGuide = (RelativeLayout) v.findViewById(R.id.light_display_items);
		mManualGuide = (RelativeLayout) v.findViewById(R.id.manual_guide);
		mWeatherGuide = (RelativeLayout) v.findViewById(R.id.wearher_guide);
		mNaviGuide = (RelativeLayout) v.findViewById(R.id.navi_map_guide);
		mGoWebButton = (Button) v.findViewById(R.id.go_official_site);
	}
	
	private void attachListeners() {
		mLightGuide.setOnClickListener(this);
		mManualGuide.setOnClickListener(this);
		mWeatherGuide.setOnClickListener(this);
		mNaviGuide.setOnClickListener(this);
		mGoWebButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Stays null for an id with no case, so the check below starts nothing for unknown views.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.light_display_items:
			intent = new Intent(MBKApp.appContext, LightGuideListActivity.class);
			break;
		case R.id.manual_guide:
			intent = new Intent(MBKApp.appContext, ManualGuideActivity.class);
			break;
		case R.id.wearher_guide:
			intent = new Intent(MBKApp.appContext, WeatherGuideActivity.class);
			break;
		case R.id.navi_map_guide:
			intent = new Intent(MBKApp.appContext, NavigationMapGuideActivity.class);
			break;
		case R.id.go_official_site:
			// ACTION_VIEW with a web URI leaves the choice of app to the system. If no app can
			// handle it, startActivity throws ActivityNotFoundException.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.official-site.example"));
			break;
		}
		
		if (intent != null) {
			startActivity(intent);
		}
	}
}
