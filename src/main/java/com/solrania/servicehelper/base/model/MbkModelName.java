/*
 * Holds a model code and name pair that set fills from XML child elements and that can pass
 * between Android components as a Parcelable. set matches modelcd and modelname case-insensitively
 * and stores their trimmed text. The Parcel is written and read in the order cd, then name, and
 * CREATOR rebuilds instances through the private constructor.
 */
package com.solrania.servicehelper.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkModelName implements Parcelable,Base {
    private String cd;
    private String name;

    public MbkModelName() {
    }

    public String getCd() {
        return cd;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the private constructor, cd first and then name; otherwise the two
        // values come back swapped.
        dest.writeString(this.cd);
        dest.writeString(this.name);
    }

    private MbkModelName(Parcel in) {
        this.cd = in.readString();
        this.name = in.readString();
    }

    public static final Creator<MbkModelName> CREATOR = new Creator<MbkModelName>() {
        @Override
        public MbkModelName createFromParcel(Parcel source) {
            return new MbkModelName(source);
        }

        @Override
        public MbkModelName[] newArray(int size) {
            return new MbkModelName[size];
        }
    };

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

                    // Once the element is present, empty or missing text becomes "" rather than
                    // null; a repeated modelcd or modelname element overwrites the earlier value.
                    if("modelcd".equals(strNodeName_LC)){
                        cd = strNodeValueTrim;
                    }else if("modelname".equals(strNodeName_LC)){
                        name = strNodeValueTrim;
                    }

                }
            }
        }
    }
}
