/*
 * Holds one service entry that set reads from XML child elements: two ints, a name string and a
 * pickup flag, each matched by its lowercased, trimmed tag name.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkService implements Base {
    private int so_idx;
    private int sd_idx;
    private String ss_Name;
    private boolean isPickup;

    public int getSd_idx() {
        return sd_idx;
    }

    public String getSs_Name() {
        return ss_Name;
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

                    // so_idx and sd_idx are parsed with Integer.parseInt after trimming; empty
                    // text gives 0, and non-numeric text throws NumberFormatException, which ends
                    // the loop.
                    if ("so_idx".equals(strNodeName_LC)) {
                        so_idx = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    } else if ("sd_idx".equals(strNodeName_LC)) {
                        sd_idx = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    } else if ("ss_name".equals(strNodeName_LC)) {
                        ss_Name = strNodeValueTrim;
                    } else if ("is_pickup".equals(strNodeName_LC)) {
                        // Only an exact "Y" after trimming sets true, so " Y " counts, but "y" or
                        // "YES" gives false.
                        isPickup = strNodeValueTrim.equals("Y");
                    }


                }
            }
        }
    }
}
