/*
 * Mutable holder of one int resource id and four strings, with no behavior.
 */
package com.solrania.servicehelper.base.model;

public class MBkManual{
	public int resId;
	public String step;
	public String desc;
	public String number;
	public String call_text;
}
