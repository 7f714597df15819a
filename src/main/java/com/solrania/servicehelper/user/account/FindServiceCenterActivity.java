/*
 * Hosts ServiceCenterListFragment. When a center is chosen through OnServiceCenterSelectListener,
 * it returns the center's name and code as result extras and closes.
 */
package com.solrania.servicehelper.user.account;

import android.content.Intent;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;
import com.solrania.servicehelper.base.model.MbkServiceCenter;
import com.solrania.servicehelper.user.account.interfaces.OnServiceCenterSelectListener;

public class FindServiceCenterActivity extends DefaultFragmentActivity
		implements OnServiceCenterSelectListener {

	@Override
	protected void init() {
		setChildLevelActionbar(R.string.input_service_center_name);
		loadFragment(ServiceCenterListFragment.class.getName(), null);
	}

	@Override
	public void onCenterClicked(MbkServiceCenter center) {
		Intent i = new Intent();
		// AdvisorEditActivity reads "centername"; "centercd" is also returned.
		i.putExtra("centername", center.getCenterName());
		i.putExtra("centercd", center.getCenterCd());
		setResult(RESULT_OK, i);
		finish();
	}

}
