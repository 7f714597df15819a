/*
 * Callback receiving the service centre whose brief entry was tapped.
 */
package com.solrania.servicehelper.common.interfaces;

import com.solrania.servicehelper.base.model.MbkServiceCenter;

public interface OnServiceCenterBriefClickListener {
	void onServiceCenterClicked(MbkServiceCenter center);
}
