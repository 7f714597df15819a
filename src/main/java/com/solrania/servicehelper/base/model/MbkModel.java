/*
 * Reads a single model type string from XML child elements, taking the trimmed text of the
 * modeltype element, whatever the case of its tag name.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkModel implements Base {
    private String type;

    public String getType() {
        return type;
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

                    // If several modeltype elements appear, the last one wins; if none appear,
                    // type stays null on a fresh instance, while a present but empty element gives
                    // "".
                    if("modeltype".equals(strNodeName_LC)){
                        type = strNodeValueTrim;
                    }

                }
            }
        }
    }
}
