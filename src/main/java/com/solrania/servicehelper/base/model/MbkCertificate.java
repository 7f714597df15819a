/*
 * Reads a single certification number from a list of XML nodes by finding the certification_no
 * element, whatever its case, and keeping its trimmed text as an int.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkCertificate implements Base {
    private int certificationNo;

    public int getCertificationNo() {
        return certificationNo;
    }

    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                // Only element nodes are read; certificationNo stays 0 if no matching element
                // exists.
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    if ("certification_no".equals(strNodeName_LC)) {
                        // An empty element gives 0; non-numeric text makes Integer.parseInt throw
                        // NumberFormatException out of set.
                        certificationNo = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    }
                }
            }
        }
    }
}
