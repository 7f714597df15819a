/*
 * Callback for a calendar to report taps on unaccepted dates and month changes.
 */
package com.solrania.servicehelper.reserve.calendar;

public interface InvalidDateClickListener {
    public void onInvalidDateClicked();
    public void onChangeMonth(String firstDay);
}
