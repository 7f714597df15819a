/*
 * Fills one detail record from the element children of a node list, matching trimmed lowercase tag
 * names in any order. Strings become the trimmed text. Int fields become 0 when empty and 0 when
 * absent.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkAsDetail implements Base{
	private String userName;
	private String centerCd;
	private String centerName;
	private String serviceType;
	private String carModelCd;
	private String carModel;
	private String carLargeImg;
	private String carNo;
	private int carIdx;
	private int asStatus;
	private String asDate;
	private String asTime;

	public String getCenterName(){
		return centerName;
	}

	public String getServiceType(){
		return serviceType;
	}

	public String getCarModel(){
		return carModel;
	}

	public String getCarLargeImg(){
		return carLargeImg;
	}

	public int getAsStatus(){
		return asStatus;
	}

	public String getCarNo(){
		return carNo;
	}

	public String getAsDate(){
		return asDate;
	}

	public String getAsTime(){
		return asTime;
	}

	public MbkAsDetail(){
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					if("username".equals(name)){
						userName = value;
					}else if("centercd".equals(name)){
						centerCd = value;
					}else if("centername".equals(name)){
						centerName = value;
					}else if("servicetype".equals(name)){
						serviceType = value;
					}else if("carmodel".equals(name)){
						carModel = value;
					}else if("carmodelcd".equals(name)){
						carModelCd = value;
					}else if("carlargeimg".equals(name)){
						carLargeImg = value;
					}else if("carno".equals(name)){
						carNo = value;
					}else if("caridx".equals(name)){
						// An empty value gives 0. Non-numeric text makes parseInt throw
						// NumberFormatException, which leaves set and skips every element after
						// it. Fields already set keep their values.
						carIdx = value.equals("") ? 0 : Integer.parseInt(value);
					}else if("asstatus".equals(name)){
						asStatus = value.equals("") ? 0 : Integer.parseInt(value);
					}else if("asdate".equals(name)){
						asDate = value;
					}else if("astime".equals(name)){
						asTime = value;
					}
				}
			}
		}
	}
}
