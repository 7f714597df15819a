/*
 * Fills one history entry from the element children of a node list, matching trimmed lowercase tag
 * names. Absent strings stay null, while absent or empty ints stay or become 0.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkAsHistory implements Base{
	private String centerCd;
	private String centerName;
	private int asIdx;
	private int asStatus;
	private String carModel;
	private String asDate;
	private String outOfDate;

	public String getCenterName(){
		return centerName;
	}

	public int getAsIdx(){
		return asIdx;
	}

	public String getCarModel(){
		return carModel;
	}

	public int getAsStatus(){
		return asStatus;
	}

	public String getAsDate(){
		return asDate;
	}

	public MbkAsHistory(){
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					if("centercd".equals(name)){
						centerCd = value;
					}else if("centername".equals(name)){
						centerName = value;
					}else if("asidx".equals(name)){
						// Empty text gives 0. Non-numeric text throws NumberFormatException out of
						// set, and no later elements are read.
						asIdx = value.equals("") ? 0 : Integer.parseInt(value);
					}else if("asstatus".equals(name)){
						asStatus = value.equals("") ? 0 : Integer.parseInt(value);
					}else if("carmodel".equals(name)){
						carModel = value;
					}else if("asdate".equals(name)){
						asDate = value;
					}else if("outofdate".equals(name)){
						outOfDate = value;
					}
				}
			}
		}
	}
}
