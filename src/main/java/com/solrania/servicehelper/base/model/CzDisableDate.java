/*
 * Collects a Date from each reservedate element whose text is in year-month-day form into a list
 * that is created lazily. Repeated set calls append to the same list.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CzDisableDate implements Base{
	private ArrayList<Date> mReserveDate;

	/**
	 * Never returns null; when no date has been parsed yet it creates and stores an empty list.
	 */
	public ArrayList<Date> getmReserveDate(){
		if(mReserveDate == null){
			mReserveDate = new ArrayList<Date>();
		}
		return mReserveDate;
	}

	public CzDisableDate(){
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					if(name.equals("reservedate")){
						if(mReserveDate == null){
							mReserveDate = new ArrayList<Date>();
						}
						String[] array = value.split("-");

						// Values with fewer than two hyphens are skipped without parsing. A value
						// that passes this check but fails parsing is logged and dropped, so one
						// bad element does not stop the loop.
						if(array.length > 2){
							try{
								Date tempDate = sdFormat.parse(value);
								mReserveDate.add(tempDate);
							}catch(ParseException e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
}
