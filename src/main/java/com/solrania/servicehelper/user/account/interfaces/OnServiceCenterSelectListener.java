/*
 * Callback contract that reports which service center the user clicked.
 */
package com.solrania.servicehelper.user.account.interfaces;

import com.solrania.servicehelper.base.model.MbkServiceCenter;

public interface OnServiceCenterSelectListener {
	void onCenterClicked(MbkServiceCenter center);
}
