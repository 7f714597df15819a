/*
 * Hosts the weather guide in one container that shows either the condition list or one condition's
 * content, swapping between them with replace transactions. The list fragment is loaded in
 * onCreate. A tap on the list calls loadFragment with a content bundle. Each fragment's home
 * button calls onBackEvent, which either brings the list back or ends the activity.
 */
package com.solrania.servicehelper.guide.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

public class WeatherGuideActivity extends BaseActivity{

	private Fragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_guide);
		this.setChildLevelActionbar(R.string.weather_guide);
		
		loadFragment(WeatherGuideListFragment.class.getName(), null);
		
		//analytics
		sendScreenView(getString(R.string.analytics_weatherguide));
	}
	
	protected void setActionbarTitle(int titleId) {
		((TextView)findViewById(R.id.actionbar_title).findViewById(R.id.title)).setText(titleId);
	}
	
	protected void loadFragment(String cls,Bundle arg){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// No back stack is kept because the new fragment replaces the old one, so onBackEvent
		// builds a fresh list instead of popping.
		mFragment = Fragment.instantiate(this, cls, arg);
		
		if (mFragment != null && !isFinishing()){
			ft.replace(R.id.container, mFragment, mFragment.getClass().getName());
			ft.commitAllowingStateLoss();
		}
	}
	
	public void onBackEvent(String clss) {
		if (WeatherGuideListFragment.class.getName().equals(clss)) {
			finish();
		} else {
			loadFragment(WeatherGuideListFragment.class.getName(), null);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returning false lets the options-item dispatch go on to the attached fragments, which
		// handle the home button themselves.
		return false;
	}

}
