/*
 * Fills contact and insurance strings from the matching element children of a node list. A field
 * stays null when its element is absent and becomes "" when the element is present but blank.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MBkEtc implements Base{
	private String advisorName;
	private String advisorCenter;
	private String advisorTel;
	private String insurance;
	private String insuranceCd;

	public String getInsurance(){
		return insurance;
	}

	public String getInsuranceCd(){
		return insuranceCd;
	}

	public String getAdvisorName(){
		return advisorName;
	}

	public String getAdvisorTel(){
		return advisorTel;
	}

	public String getAdvisorCenter(){
		return advisorCenter;
	}

	public MBkEtc(){
	}

	@Override
	public void set(NodeList nl){
		if(nl != null){
			for(int i = 0; i < nl.getLength(); i++){
				Node n = nl.item(i);
				if(Node.ELEMENT_NODE == n.getNodeType()){
					String name = TextUtils.isEmpty(n.getNodeName()) ? "" : n.getNodeName().toLowerCase().trim();
					String value = TextUtils.isEmpty(n.getTextContent()) ? "" : n.getTextContent().trim();
					// Element names are matched with the spelling "adviser", so an element named
					// "advisorname" is ignored. When an element repeats, the last one wins.
					if("advisername".equals(name)){
						advisorName = value;
					}else if("advisercenter".equals(name)){
						advisorCenter = value;
					}else if("advisertel".equals(name)){
						advisorTel = value;
					}else if("insurance".equals(name)){
						insurance = value;
					}else if("insurancecd".equals(name)){
						insuranceCd = value;
					}
				}
			}
		}
	}
}
