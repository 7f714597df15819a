/*
 * Holds one pickup or delivery service entry that set parses from XML child elements: its index,
 * car model, service center, processing status and date. Element names are lowercased and trimmed
 * before matching, and values are trimmed; pdIdx and processStatusCd are parsed as ints, while the
 * other fields stay strings.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkPickupDeliveryService implements Base {
    private int pdIdx;
    private String carModel;
    private String centerCd;
    private String centerName;
    /**
     * processStatusCd is the numeric code from processstatuscd and processStatus is the text from
     * processstatus; the two are filled independently, and nothing checks that they agree.
     */
    private int processStatusCd;
    private String processStatus;
    private String date;

    public int getPdIdx() {
        return pdIdx;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCenterName() {
        return centerName;
    }

    public int getProcessStatusCd() {
        return processStatusCd;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    // Matching compares whole lowercase names, so processstatuscd and
                    // processstatus are separate branches and neither one catches the other's tag.
                    if("pdidx".equals(strNodeName_LC)){
                        // Empty text gives 0; non-numeric text throws NumberFormatException out of
                        // set, leaving the fields of later elements unfilled.
                        pdIdx = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    }else if("processstatuscd".equals(strNodeName_LC)){
                        processStatusCd = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    }else if("processstatus".equals(strNodeName_LC)){
                        processStatus = strNodeValueTrim;
                    }else if("centercd".equals(strNodeName_LC)){
                        centerCd = strNodeValueTrim;
                    }else if("carmodel".equals(strNodeName_LC)){
                        carModel = strNodeValueTrim;
                    }else if("date".equals(strNodeName_LC)){
                        date = strNodeValueTrim;
                    }else if("centername".equals(strNodeName_LC)){
                        centerName = strNodeValueTrim;
                    }

                }
            }
        }
    }
}
