package com.solrania.servicehelper.reserve.calendar;

/**
 * Date selection callbacks of the booking calendar (CaldroidFragment).
 */
public abstract class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
}
