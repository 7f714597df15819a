/*
 * Shows one weather condition's picture and text, read from the fragment arguments that the list
 * fragment supplies under the keys image and text. Views are looked up and filled in
 * onViewCreated. The home button restores the activity's title and asks the activity to go back,
 * which swaps the list in again.
 */
package com.solrania.servicehelper.guide.weather;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.common.LOG;
import com.squareup.picasso.Picasso;

public class WeatherGuideContentFragment extends Fragment {

	private WeatherGuideActivity mActivity;
	
	private ImageView mImage;
	private TextView mContent;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to WeatherGuideActivity; attaching it to any other activity
		// throws ClassCastException.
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
		return inflater.inflate(R.layout.fragment_weather_guide_content, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setContents();
	}
	
	private void initView(View v) {
		mImage = (ImageView) v.findViewById(R.id.image);
		mContent = (TextView) v.findViewById(R.id.container);
	}
	
	private void setContents(){
		Bundle arg = getArguments();
		if (arg != null){
			// A missing image key yields -1. With no arguments at all nothing is filled and the
			// layout's own content stays.
			int resId = arg.getInt("image", -1);
			String text = arg.getString("text");
			Picasso.with(getActivity()).load(resId).into(mImage);
			mContent.setText(text);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LOG.v("Guide", "item id = " + item.getItemId());
		boolean handled;
		if (item.getItemId() == android.R.id.home) {
			LOG.v("Guide", "Home clicked");
			// The title is reset here before going back because the list fragment never sets it
			// itself.
			mActivity.setActionbarTitle(R.string.weather_guide);
			mActivity.onBackEvent(WeatherGuideContentFragment.class.getName());
			handled = true;
		} else {
			handled= super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
}
