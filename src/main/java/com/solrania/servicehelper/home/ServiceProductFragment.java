/*
 * Shows the service-product menu and starts PackageProductActivity, GenuineRemanPartsActivity or
 * SmallRepairActivity for the tapped entry. Views are found in onCreateView and get this fragment
 * as listener in onViewCreated. This order means the lookups have already run when attachListener
 * dereferences them.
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
import com.solrania.servicehelper.product.genuine.GenuineRemanPartsActivity;
import com.solrania.servicehelper.product.packages.PackageProductActivity;
import com.solrania.servicehelper.product.smallrepair.SmallRepairActivity;

public class ServiceProductFragment extends BaseFragment implements View.OnClickListener {
	private View mProducts;
	private View mRemanParts; 
	private View mSmallRepair; 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		//analytics
		sendScreenView(getString(R.string.analytics_service_products));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_service_product, container,false);
		initViews(v);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		attachListener();
	}
	
	private void initViews(View v) {
		mProducts = v.findViewById(R.id.products);
		mRemanParts = v.findViewById(R.id.reman_parts);
		mSmallRepair = v.findViewById(R.id.small_repair);
	}
	
	private void attachListener() {
		mProducts.setOnClickListener(this);
		mRemanParts.setOnClickListener(this);
		mSmallRepair.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch builds an explicit Intent for its activity. A view id outside the three
		// falls through, and nothing starts.
		if (v.getId() == R.id.products) {
			Intent intent = new Intent(MBKApp.appContext, PackageProductActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.reman_parts) {
			Intent intent = new Intent(MBKApp.appContext, GenuineRemanPartsActivity.class);
			startActivity(intent);
		}  else if (v.getId() == R.id.small_repair) {
			Intent intent = new Intent(MBKApp.appContext, SmallRepairActivity.class);
			startActivity(intent);
		}
	}
}
