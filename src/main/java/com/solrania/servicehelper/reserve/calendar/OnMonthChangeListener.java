/*
 * Callback receiving the first day of the newly shown month.
 */
package com.solrania.servicehelper.reserve.calendar;

import hirondelle.date4j.DateTime;

public interface OnMonthChangeListener {
    void onMonthChanged(DateTime firstDay);
}
