/*
 * Reads a zip code and an address from the element children of a node list; other elements are
 * ignored.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkAddress implements Base{
	private String zipcode;
	private String address;

	public String getZipcode(){
		return zipcode;
	}

	public String getAddress(){
		return address;
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					if("zipcode".equals(name)){
						zipcode = value;
					}else if("address1".equals(name)){
						address = value;
					}
				}
			}
		}
	}
}
