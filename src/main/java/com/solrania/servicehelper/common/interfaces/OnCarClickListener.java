/*
 * Callback handing the tapped car's model object to its listener.
 */
package com.solrania.servicehelper.common.interfaces;

import com.solrania.servicehelper.base.model.MbkCar;

public interface OnCarClickListener {
	void onCarClicked(MbkCar car);
}
