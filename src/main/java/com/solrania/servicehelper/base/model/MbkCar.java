/*
 * Holds one car record, which set fills from parsed XML elements and which can pass between
 * Android components as a Parcelable. set walks the child elements, matches each tag name
 * case-insensitively against a fixed list and stores the trimmed text in the matching field.
 * writeToParcel and the private Parcel constructor must use the same field order, and CREATOR is
 * what the platform calls to rebuild an instance from a Parcel. Only model, modelCd, number and
 * regDate have setters; carIdx and both image strings are filled only by set or from a Parcel.
 */
package com.solrania.servicehelper.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkCar implements Parcelable,Base {
    private int     carIdx;
    private String  model;
    private String  modelCd;
    private String  s_img;
    private String  l_img;
    private String  number;
    private String  regDate;

    /**
     * Creates an empty instance with every field at its default (0 or null) until set or the
     * setters fill it.
     */
    public MbkCar() {
    }

    public int getCarIdx() {
        return carIdx;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelCd() {
        return modelCd;
    }

    public void setModelCd(String modelCd) {
        this.modelCd = modelCd;
    }

    public String getS_img() {
        return s_img;
    }

    public String getL_img() {
        return l_img;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, then six strings; the private constructor reads them back in exactly
        // this order, so adding, removing or reordering a field here must be mirrored there, or
        // every later field is read from the wrong slot.
        dest.writeInt(this.carIdx);
        dest.writeString(this.model);
        dest.writeString(this.modelCd);
        dest.writeString(this.s_img);
        dest.writeString(this.l_img);
        dest.writeString(this.number);
        dest.writeString(this.regDate);
    }

    private MbkCar(Parcel in) {
        // Reads in the order writeToParcel wrote: carIdx first, then model, modelCd, s_img, l_img,
        // number and regDate.
        this.carIdx = in.readInt();
        this.model = in.readString();
        this.modelCd = in.readString();
        this.s_img = in.readString();
        this.l_img = in.readString();
        this.number = in.readString();
        this.regDate = in.readString();
    }


    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            // Nothing is reset before the loop, so a field whose tag is absent keeps its earlier
            // value; when a tag appears twice, the later element wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                // Text and other non-element nodes, such as whitespace between tags, are skipped.
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    if("caridx".equals(strNodeName_LC)){
                        // Empty text gives 0; otherwise Integer.parseInt is used, so " 42 "
                        // becomes 42 after trimming, while text such as "4a" throws
                        // NumberFormatException out of set.
                        this.carIdx = strNodeValueTrim.equals("") ? 0 : Integer.parseInt(strNodeValueTrim);
                    }else if("carmodel".equals(strNodeName_LC)){
                        this.model = strNodeValueTrim;
                    }else if("carmodelcd".equals(strNodeName_LC)){
                        this.modelCd = strNodeValueTrim;
                    }else if("carlargeimg".equals(strNodeName_LC)){
                        this.l_img = strNodeValueTrim;
                    }else if("carsmallimg".equals(strNodeName_LC)){
                        this.s_img = strNodeValueTrim;
                    }else if("carno".equals(strNodeName_LC)){
                        this.number = strNodeValueTrim;
                    }else if("carinsertdate".equals(strNodeName_LC)){
                        this.regDate = strNodeValueTrim;
                    }

                }
            }
        }
    }

    /**
     * Android uses this to rebuild MbkCar objects and arrays from a Parcel; it hands the Parcel to
     * the private constructor.
     */
    public static final Parcelable.Creator<MbkCar> CREATOR = new Parcelable.Creator<MbkCar>() {
        @Override
        public MbkCar createFromParcel(Parcel source) {
            return new MbkCar(source);
        }

        @Override
        public MbkCar[] newArray(int size) {
            return new MbkCar[size];
        }
    };
}
