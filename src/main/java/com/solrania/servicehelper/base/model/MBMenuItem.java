/*
 * Plain holder for a menu title, an icon resource id and an index.
 */
package com.solrania.servicehelper.base.model;

public class MBMenuItem {
	public String title;
	public int iconResId;
	public int idx;
	
	public MBMenuItem(){
	}
	
	public MBMenuItem(String title, int resId, int idx){
		this.title = title;
		this.iconResId = resId;
		this.idx = idx;
	}
}
