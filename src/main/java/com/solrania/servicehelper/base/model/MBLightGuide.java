/*
 * Plain holder for an image resource id, a title and a class string.
 */
package com.solrania.servicehelper.base.model;

public class MBLightGuide{
	public int imgId;
	public String title;
	public String clss;

	public MBLightGuide(){}

	public MBLightGuide(int imgId, String title, String clss){
		this.imgId = imgId;
		this.title = title;
		this.clss = clss;
	}
}
