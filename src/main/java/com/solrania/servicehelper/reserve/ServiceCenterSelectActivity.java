package com.solrania.servicehelper.reserve;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

/**
 * First step of a service booking: hosts CenterSelectFragment, with no arguments, under the centre
 * selection title.
 */
public class ServiceCenterSelectActivity extends DefaultFragmentActivity {

	@Override
	protected void init() {
		setChildLevelActionbar(R.string.title_service_center_select);
		loadFragment(CenterSelectFragment.class.getName(), null);
	}

}
