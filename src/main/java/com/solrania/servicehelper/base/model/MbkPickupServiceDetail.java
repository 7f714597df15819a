/*
 * Holds the detail of one pickup service: the service center, the car, the preferred address and
 * date, the assigned driver, and the address, date and time of both pickup and delivery. set fills
 * all of these from XML child elements, lowercasing and trimming each element name and trimming
 * its text before choosing a field. Every field is a string, so no value is converted to a number.
 * Getters exist for only some of the fields.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkPickupServiceDetail implements Base {

    /**
     * Fields stay null until set sees their element; an element that is present but has empty text
     * sets "" instead.
     */
    private String centerCd;
    private String centerName;
    private String centerAddr;
    private String centerTel;
    private String carModel;
    private String carNo;
    /**
     * preferAddr and preferDate come from preferaddr and preferdate and are kept separate from the
     * pickup and delivery values below.
     */
    private String preferAddr;
    private String preferDate;
    /**
     * Driver fields come from drivername, driverimg, driverposition and drivertel; driverImg is
     * stored as the raw trimmed string.
     */
    private String driverName;
    private String driverImg;
    private String driverPosition;
    private String driverTel;
    /**
     * Pickup and delivery each keep address, date and time as three separate strings, taken from
     * the pickupadd, pickupdate and pickuptime tags and from the deliveryadd, deliverydate and
     * deliverytime tags.
     */
    private String pickupAdd;
    private String pickupDate;
    private String pickupTime;
    private String deliveryAdd;
    private String deliveryDate;
    private String deliveryTime;


    public String getCenterName() {
        return centerName;
    }

    public String getCenterTel() {
        return centerTel;
    }

    public String getPreferDate() {
        return preferDate;
    }

    public String getPreferAddr() {
        return preferAddr;
    }


    public String getDriverName() {
        return driverName;
    }

    public String getDriverTel() {
        return driverTel;
    }

    public String getDriverPosition() {
        return driverPosition;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public String getPickupAdd() {
        return pickupAdd;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }


    public String getDeliveryAdd() {
        return deliveryAdd;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    @Override
    public void set(NodeList nodeList) {
        if (nodeList != null) {

            Node node;
            String strNodeName_LC;//소문자 트림 문자열
            String strNodeValueTrim;

            // Visits every child once; with repeated tags the last element's text overwrites
            // earlier ones, and fields filled by an earlier call survive if this list lacks their
            // tag.
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                // Non-element nodes, such as whitespace text between tags, are skipped before any
                // name handling.
                if (Node.ELEMENT_NODE == node.getNodeType()) {
                    //태그명 소문자로 변환 후 trim 처리
                    strNodeName_LC = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();

                    //태그값 trim 처리
                    strNodeValueTrim = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                    // The chain compares against lowercase literals, so a tag like <PickupAdd>
                    // matches "pickupadd"; a new field needs a lowercase literal here before it
                    // can be found.
                    if ("centercd".equals(strNodeName_LC)) {
                        this.centerCd = strNodeValueTrim;
                    } else if ("centername".equals(strNodeName_LC)) {
                        this.centerName = strNodeValueTrim;
                    } else if ("centeraddr".equals(strNodeName_LC)) {
                        this.centerAddr = strNodeValueTrim;
                    } else if ("centertel".equals(strNodeName_LC)) {
                        this.centerTel = strNodeValueTrim;
                    } else if ("carmodel".equals(strNodeName_LC)) {
                        this.carModel = strNodeValueTrim;
                    } else if ("carno".equals(strNodeName_LC)) {
                        this.carNo = strNodeValueTrim;
                    } else if ("preferaddr".equals(strNodeName_LC)) {
                        this.preferAddr = strNodeValueTrim;
                    } else if ("preferdate".equals(strNodeName_LC)) {
                        this.preferDate = strNodeValueTrim;
                    } else if ("drivername".equals(strNodeName_LC)) {
                        this.driverName = strNodeValueTrim;
                    } else if ("driverimg".equals(strNodeName_LC)) {
                        this.driverImg = strNodeValueTrim;
                    } else if ("driverposition".equals(strNodeName_LC)) {
                        this.driverPosition = strNodeValueTrim;
                    } else if ("drivertel".equals(strNodeName_LC)) {
                        this.driverTel = strNodeValueTrim;
                    } else if ("pickupadd".equals(strNodeName_LC)) {
                        this.pickupAdd = strNodeValueTrim;
                    } else if ("pickupdate".equals(strNodeName_LC)) {
                        this.pickupDate = strNodeValueTrim;
                    } else if ("pickuptime".equals(strNodeName_LC)) {
                        this.pickupTime = strNodeValueTrim;
                    }  else if ("deliveryadd".equals(strNodeName_LC)) {
                        this.deliveryAdd = strNodeValueTrim;
                    } else if ("deliverydate".equals(strNodeName_LC)) {
                        this.deliveryDate = strNodeValueTrim;
                    } else if ("deliverytime".equals(strNodeName_LC)) {
                        this.deliveryTime = strNodeValueTrim;
                    }
                }
            }
        }
    }
}
