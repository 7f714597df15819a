/*
 * Shows the report home screen with two buttons: one opens IncidentCopeActivity and the other
 * opens EmergencyCallActivity. Views are found while the layout is inflated and get this fragment
 * as click listener in onViewCreated, so onCreateView must run first.
 */
package com.solrania.servicehelper.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.fragment.BaseFragment;
import com.solrania.servicehelper.report.EmergencyCallActivity;
import com.solrania.servicehelper.report.IncidentCopeActivity;

public class ReportFragment extends BaseFragment implements View.OnClickListener {
	private View mCallButton;
	private View mManualButton;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		//analytics
		sendScreenView(getString(R.string.analytics_report_home));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_report, container, false);
		initViews(v);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachListeners();
	}
	
	/**
	 * Protected, so a subclass can look up other views. attachListeners expects both fields to be
	 * set by then.
	 */
	protected void initViews(View v) {
		mCallButton = v.findViewById(R.id.call_btn);
		mManualButton = v.findViewById(R.id.report_btn);
	}

	protected void attachListeners() {
		mManualButton.setOnClickListener(this);
		mCallButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any other clicked id falls through and starts nothing.
		if (v.getId() == R.id.report_btn) {
			Intent intent = new Intent(MBKApp.appContext, IncidentCopeActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.call_btn) {
			Intent intent = new Intent(MBKApp.appContext, EmergencyCallActivity.class);
			startActivity(intent);
		}
	}
	
}
