/*
 * Reuses the service center search list to show the user's favorites. Location use is turned off
 * for both the fragment and its adapter, the list is requested by "Favorites" with the user's
 * phone number, and it loads as soon as the view exists.
 */
package com.solrania.servicehelper.user.account;

import android.os.Bundle;
import android.view.View;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.request.ServiceCenterRequest;
import com.solrania.servicehelper.search.SearchServiceCenterFragment;

public class FavoriteServiceCentersFragment extends SearchServiceCenterFragment {

	@Override
	protected void setUseLocationHelper() {
		isUseLocationHelper = false;
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		mAdapter.setWhetherUseLocation(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refresh();
	}

	/**
	 * Overridden with an empty body, so this list sends no screen-view event.
	 */
	@Override
	protected void sendScreenView() {

	}

	@Override
	protected void requestFirstPage(int currentPage,
			AsyncTaskListener<String> l) {
		String tel = MBAccountManager.getMyTel(MBKApp.appContext);
		ServiceCenterRequest.searchBy("Favorites", tel, l);
	}

}
