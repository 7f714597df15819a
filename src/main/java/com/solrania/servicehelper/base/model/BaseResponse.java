/*
 * Reads a result code and message from the element children of a node list, matching tag names
 * case-insensitively after trimming.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaseResponse implements Base{
	private int resultCode;
	private String resultMsg;

	public int getResultCode(){
		return resultCode;
	}

	public String getResultMsg(){
		return resultMsg;
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					// getTextContent gathers all descendant text of the element, and the result is
					// trimmed; a null or empty name or text becomes "".
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					if("resultcode".equals(name)){
						// An empty resultCode gives -1, and a non-numeric one makes parseInt throw
						// NumberFormatException. With no resultCode element the field stays 0.
						resultCode = value.equals("") ? -1 : Integer.parseInt(value);
					}else if("resultmsg".equals(name)){
						resultMsg = value;
					}
				}
			}
		}
	}
}
