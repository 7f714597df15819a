/*
 * Holds one booking time slot read from XML: set() stores the bookingtime text and parses
 * bookingcnt and totcnt as integers, matching tag names without regard to case.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkTime implements Base{



    private String time;                // 예약 시간값
    /**
     * Both counts stay 0 when their tags are missing or empty.
     */
    private int reserve_cnt, total_cnt;

    public String getTime() {
        return time;
    }

    @Override
    public void set(NodeList nodeList) {
        if(nodeList == null) return;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();
                String nodeValue = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                if ("bookingtime".equals(nodeName)) {
                    time = nodeValue;
                } else if ("bookingcnt".equals(nodeName)) {
                    // Text that is not an integer, such as "3명", throws NumberFormatException out
                    // of set().
                    reserve_cnt = nodeValue.equals("") ? 0 : Integer.parseInt(nodeValue);
                } else if ("totcnt".equals(nodeName)) {
                    total_cnt = nodeValue.equals("") ? 0 : Integer.parseInt(nodeValue);
                }

            }
        }
    }
}
