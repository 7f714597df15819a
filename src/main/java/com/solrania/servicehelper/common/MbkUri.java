package com.solrania.servicehelper.common;

import android.net.Uri;

/**
 * Keys of the JSON cache (MBkCache): each path names its own preference file, and callers add
 * the entry with the "key" query parameter.
 */
public class MbkUri {
	private static final String BASE = "content://com.solrania.servicehelper/";

	public static final Uri SERVICE_RESERVATION = Uri.parse(BASE + "service/reservation");
	public static final Uri SERVICE_RESERVATION_PICKUP_DELIVERY = Uri.parse(BASE + "service/reservation/pickupdelivery");
	public static final Uri SERVICE_CENTERS_PD = Uri.parse(BASE + "service/centers");
}
