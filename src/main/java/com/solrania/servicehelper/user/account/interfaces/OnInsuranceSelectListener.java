/*
 * Callback contract that reports which insurance company the user clicked.
 */
package com.solrania.servicehelper.user.account.interfaces;

import com.solrania.servicehelper.base.model.MbkInsurance;

public interface OnInsuranceSelectListener {
	void onInsuranceCompanyClicked(MbkInsurance company);
}
