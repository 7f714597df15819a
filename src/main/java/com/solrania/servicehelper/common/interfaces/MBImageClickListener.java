/*
 * Callback carrying the resource id of the image that was clicked.
 */
package com.solrania.servicehelper.common.interfaces;

public interface MBImageClickListener {
	void onImageClicked(int resId);
}
