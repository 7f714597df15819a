/*
 * Single no-argument callback, onLastItemVisible, with no state or return value.
 */
package com.solrania.servicehelper.base.interfaces;

public interface OnLastItemVisibleListener {
	
	public abstract void onLastItemVisible();
}
