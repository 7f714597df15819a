/*
 * Fills a user profile from XML nodes: set() lowercases and trims each element's tag name,
 * compares it with the known user, insurance and adviser tags and stores the element's trimmed
 * text. Only pushstatus is converted, to an int. Values parsed by set() can later be overwritten
 * through the setters, and a later set() call overwrites again only the fields whose tags it
 * finds.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * User profile read from XML by set(). The setters let insurance and adviser details and the push
 * status be replaced after parsing.
 */
public class MbkUser implements Base{

    /**
     * Each field stays null until set() sees its tag or a setter is called; a present but empty
     * tag stores "".
     */
    private String  name,
                    tel,
                    insurance,
                    insuranceCd,
                    adviserName,
                    adviserTel,
                    adviserCenterCd,
                    adviserCenterName,
                    insuranceTel;

    /**
     * Stays 0 when the pushstatus tag is missing or empty.
     */
    private int pushStatus;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public void setInsuranceCd(String insuranceCd) {
        this.insuranceCd = insuranceCd;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getAdviserName() {
        return adviserName;
    }

    public void setAdviserName(String adviserName) {
        this.adviserName = adviserName;
    }

    public String getAdviserTel() {
        return adviserTel;
    }

    public void setAdviserTel(String adviserTel) {
        this.adviserTel = adviserTel;
    }

    public String getAdviserCenterName() {
        return adviserCenterName;
    }

    public void setAdviserCenterName(String adviserCenterName) {
        this.adviserCenterName = adviserCenterName;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }
     public String getInsuranceTel() {
        return insuranceTel;
    }

    public void setInsuranceTel(String insuranceTel) {
        this.insuranceTel = insuranceTel;
    }

    @Override
    public void set(NodeList nodeList) {
        if(nodeList == null) return;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);

            if(node.getNodeType() == Node.ELEMENT_NODE) {
                // Lowercasing lets "UserName" and "username" both match.
                String nodeName = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();
                String nodeValue = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                if ("username".equals(nodeName)) {
                    name = nodeValue;
                } else if ("usertel".equals(nodeName)) {
                    tel = nodeValue;
                } else if ("insurance".equals(nodeName)) {
                    insurance = nodeValue;
                } else if ("insurancecd".equals(nodeName)) {
                    insuranceCd = nodeValue;
                } else if ("advisername".equals(nodeName)) {
                    adviserName = nodeValue;
                } else if ("advisertel".equals(nodeName)) {
                    adviserTel = nodeValue;
                } else if ("advisercentercd".equals(nodeName)) {
                    adviserCenterCd = nodeValue;
                } else if ("advisercentername".equals(nodeName)) {
                    adviserCenterName = nodeValue;
                } else if ("insurancetel".equals(nodeName)) {
                    insuranceTel = nodeValue;
                } else if ("pushstatus".equals(nodeName)) {
                    // For example "1" gives 1 and "" gives 0, while text that is not an integer
                    // throws NumberFormatException.
                    pushStatus = nodeValue.equals("") ? 0 : Integer.parseInt(nodeValue);
                }
            }
        }
    }
}
