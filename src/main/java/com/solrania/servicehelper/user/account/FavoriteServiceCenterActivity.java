/*
 * Shows the user's favorite service centers on a child-level screen by loading
 * FavoriteServiceCentersFragment without arguments.
 */
package com.solrania.servicehelper.user.account;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.DefaultFragmentActivity;

public class FavoriteServiceCenterActivity extends DefaultFragmentActivity {

	@Override
	protected void init() {
		setChildLevelActionbar(R.string.user_service_center_favorites);
		loadFragment(FavoriteServiceCentersFragment.class.getName(), null);
	}

}
