/*
 * Holds one service option read from XML: set() matches each element's lowercased tag name and
 * stores its trimmed text, turning so_idx into an int and is_pickup into a boolean.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 서비스 옵션
 */

public class MbkServiceOption implements Base{

    private int so_idx;                 // 서비스 idx값
    private String so_name;             // 서비스 명
    private String so_memo;             // 서비스 메모사항
    private boolean is_pickup;          // 픽업 가능 여부


    public int getSo_idx() {
        return so_idx;
    }

    public boolean isIs_pickup() {
        return is_pickup;
    }

    public String getSo_name() {
        return so_name;
    }

    public String getSo_memo() {
        return so_memo;
    }

    @Override
    public void set(NodeList nodeList) {
        if(nodeList == null) return;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();
                String nodeValue = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                if ("so_idx".equals(nodeName)) {
                    // Empty text gives 0; text that is not an integer throws
                    // NumberFormatException.
                    so_idx = nodeValue.equals("") ? 0 : Integer.parseInt(nodeValue);
                } else if("so_memo".equals(nodeName)) {
                    so_memo = nodeValue;
                } else if("so_name".equals(nodeName)) {
                    so_name = nodeValue;
                } else if("is_pickup".equals(nodeName)) {
                    // Case-sensitive: only "Y" gives true, so "y" or "1" give false.
                    is_pickup = nodeValue.equals("Y");
                }
            }
        }
    }
}
