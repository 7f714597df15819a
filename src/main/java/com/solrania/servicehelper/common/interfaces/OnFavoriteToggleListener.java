/*
 * Callback receiving the service centre whose favourite toggle was tapped.
 */
package com.solrania.servicehelper.common.interfaces;

import com.solrania.servicehelper.base.model.MbkServiceCenter;

public interface OnFavoriteToggleListener {
	void onToggleClicked(MbkServiceCenter center);
}
