/*
 * Lists three weather conditions and opens the matching content page when one is tapped. Views are
 * found in onCreateView and get listeners in onViewCreated. Each click builds a bundle with an
 * image resource and a text, sets the activity's title, and asks the activity to replace this
 * fragment with the content fragment. The home button tells the activity that the list is showing,
 * which ends the activity.
 */
package com.solrania.servicehelper.guide.weather;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.R;

public class WeatherGuideListFragment extends Fragment implements View.OnClickListener{
	private WeatherGuideActivity mActivity;
	private View mWetCondition; 
	private View mIceCondition; 
	private View mFloodCondition; 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment only works inside WeatherGuideActivity, whose title and
		// loading methods the click handlers call.
		mActivity = (WeatherGuideActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_weather_guide_list, container,false);
		initViews(v);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachListener();
	}
	
	private void initViews(View v) {
		mWetCondition = v.findViewById(R.id.wet_condition);
		mIceCondition = v.findViewById(R.id.ice_condition);
		mFloodCondition = v.findViewById(R.id.flood_condition);
	}
	
	private void attachListener() {
		mWetCondition.setOnClickListener(this);
		mIceCondition.setOnClickListener(this);
		mFloodCondition.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == android.R.id.home) {
			// Passing this class's name makes onBackEvent finish the activity instead of reloading
			// the list.
			mActivity.onBackEvent(WeatherGuideListFragment.class.getName());
			handled = true;
		} else {
			handled= super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	@Override
	public void onClick(View v) {
		// The bundle keys image and text must match what WeatherGuideContentFragment reads. A view
		// with any other id falls through, and nothing is loaded.
		Bundle arg = new Bundle();
		if (v.getId() == R.id.wet_condition){
			arg.putInt("image", R.drawable.img_wet);
			arg.putString("text", getString(R.string.wet_text));
			mActivity.setActionbarTitle(R.string.wet_condition);
			mActivity.loadFragment(WeatherGuideContentFragment.class.getName(), arg);
		}else if (v.getId() == R.id.ice_condition){
			arg.putInt("image", R.drawable.img_frost);
			arg.putString("text", getString(R.string.ice_text));
			mActivity.setActionbarTitle(R.string.ice_condition);
			mActivity.loadFragment(WeatherGuideContentFragment.class.getName(), arg);
		}else if (v.getId() == R.id.flood_condition){
			arg.putInt("image", R.drawable.img_flood);
			arg.putString("text", getString(R.string.flood_text));
			mActivity.setActionbarTitle(R.string.flood_condition);
			mActivity.loadFragment(WeatherGuideContentFragment.class.getName(), arg);
		}
	}
}
