/*
 * Holds one insurance entry (code, name and telephone) that set reads from XML child elements; it
 * is exposed through getters only.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkInsurance implements Base {
    private String insuranceCd;
    private String insuranceName;
    private String insuranceTel;

    public String getInsuranceCd() {
        return insuranceCd;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public String getInsuranceTel() {
        return insuranceTel;
    }

    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            // Each element's name is lowercased and trimmed before comparison, and its text is
            // trimmed, so <InsuranceName> ABC </InsuranceName> stores "ABC" in insuranceName.
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    // Unknown tags and non-element nodes pass through without effect; a field
                    // whose tag never appears keeps its earlier value, which is null on a fresh
                    // object.
                    if("insurancecd".equals(strNodeName_LC)){
                        insuranceCd = strNodeValueTrim;
                    }else if("insurancename".equals(strNodeName_LC)){
                        insuranceName = strNodeValueTrim;
                    }else if("insurancetel".equals(strNodeName_LC)){
                        insuranceTel = strNodeValueTrim;
                    }
                }
            }
        }
    }
}
