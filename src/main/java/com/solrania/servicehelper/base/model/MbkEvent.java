/*
 * Holds one event entry that set fills from XML child elements. set lowercases and trims each
 * element name and stores the element's trimmed text in the field with the matching tag. Most
 * fields are plain strings; the image width and height are parsed to int, with empty text giving
 * 0. Nothing is reset before parsing, so calling set twice merges the two lists, and later values
 * overwrite earlier ones.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkEvent implements Base {

    private String centerCd;
    private String centerName;
    private String title;
    private String content;
    private String sDate;
    private String eDate;
    private String url;
    private String imageUrl;
    private int imgWidth;
    private int imgHeight;

    public String getCenterName() {
        return centerName;
    }

    public String getTitle() {
        return title;
    }

    public String getsDate() {
        return sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                // Text content of an element includes the text of all its descendants, so nested
                // markup inside a tag is flattened into one string.
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    // Tag names are compared after lowercasing, so <EventTitle> and <eventtitle>
                    // both land in title; unmatched tags are ignored.
                    if ("centercd".equals(strNodeName_LC)) {
                        this.centerCd = strNodeValueTrim;
                    } else if ("centername".equals(strNodeName_LC)) {
                        this.centerName = strNodeValueTrim;
                    } else if ("eventtitle".equals(strNodeName_LC)) {
                        this.title = strNodeValueTrim;
                    } else if ("eventcontent".equals(strNodeName_LC)) {
                        this.content = strNodeValueTrim;
                    } else if ("eventsdate".equals(strNodeName_LC)) {
                        // eventsdate fills sDate and eventedate fills eDate; they are read back
                        // through getsDate and geteDate.
                        this.sDate = strNodeValueTrim;
                    } else if ("eventedate".equals(strNodeName_LC)) {
                        this.eDate = strNodeValueTrim;
                    } else if ("eventurl".equals(strNodeName_LC)) {
                        this.url = strNodeValueTrim;
                    } else if ("eventimg".equals(strNodeName_LC)) {
                        this.imageUrl = strNodeValueTrim;
                    } else if ("imgheight".equals(strNodeName_LC)) {
                        // "480" gives 480 and empty text gives 0; non-numeric text throws
                        // NumberFormatException, which ends the loop and leaves later elements
                        // unread.
                        this.imgHeight = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    } else if ("imgwidth".equals(strNodeName_LC)) {
                        this.imgWidth = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    }
                }
            }
        }
    }
}
