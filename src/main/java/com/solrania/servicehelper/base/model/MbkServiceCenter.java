/*
 * Holds one service center parsed from an XML response: set() walks the child nodes it is given,
 * matches each element's lowercased, trimmed tag name against a fixed set of tags and stores the
 * element's trimmed text in the matching field. Numeric and flag tags are converted as they are
 * read, and getters expose the results. Identity is the center code: equals() and hashCode() both
 * use centerCd, so centers parsed from different responses compare equal when their codes match.
 */
package com.solrania.servicehelper.base.model;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MbkServiceCenter implements Base{

    /**
     * Each string stays null until set() sees its tag; a tag that is present but empty stores ""
     * instead.
     */
    private String  centerCd            // 센터 코드
                    ,centerName         // 센터 이름
                    ,address            // 주소
                    ,description        // 서비스타입
                    ,tel                // 전화
                    ,fax                // 팩스
                    ,businessHours      // 평일(월~금)
                    ,businessHours_weekend  // 토요일
                    ,businessHours_sunday
                    ,imageUrl           // 이미지
                    ,imageUrl_s         // 이미지 S
                    ,imageUrl_m         // 이미지 M
                    ,imageUrl_h;        // 이미지 H
    /**
     * Each flag becomes true only when its tag's text is exactly "1"; any other text, including ""
     * or "Y", gives false.
     */
    private boolean pickupYn, weekYn, weekendYn, sundayYn;
    private boolean favoriteYn;         // 즐겨찾기 여부
    /**
     * Read with Double.parseDouble: empty text gives 0, and text that is not a number throws
     * NumberFormatException out of set().
     */
    private double  latitude,           // 래티튜드
                    longitude,          // 롱기튜드
                    distance;           // 거리

    public String getCenterCd() {
        return centerCd;
    }

    public String getCenterName() {
        return centerName;
    }

    public boolean isFavoriteYn() {
        return favoriteYn;
    }

    public void setFavoriteYn(boolean favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    public String getDescription(){
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl_s() {
        return imageUrl_s;
    }

    public String getImageUrl_m() {
        return imageUrl_m;
    }

    public String getImageUrl_h() {
        return imageUrl_h;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getBusinessHours_weekend() {
        return businessHours_weekend;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false whenever this object's centerCd is null, so equality only holds between
        // centers whose codes have been parsed.
        if(o instanceof  MbkServiceCenter && centerCd != null) {
            MbkServiceCenter data = (MbkServiceCenter)o;
            return this == o || centerCd.equals(data.centerCd);
        }else
            return false;
    }

    @Override
    public int hashCode() {
        // Matches equals(): the same non-null code always yields the same hash, while a null code
        // falls back to the identity hash.
        return centerCd != null ? centerCd.hashCode() : super.hashCode();
    }

    @Override
    public void set(NodeList nodeList) {
        if(nodeList == null) return;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                // Lowercasing makes tag matching case-insensitive; for example "CenterCd" and
                // "CENTERCD" both match "centercd".
                String nodeName = TextUtils.isEmpty(node.getNodeName()) ? "" : node.getNodeName().toLowerCase().trim();
                // getTextContent() includes the text of any nested elements, so a tag with
                // children yields their joined text.
                String nodeValue = TextUtils.isEmpty(node.getTextContent()) ? "" : node.getTextContent().trim();

                if ("centercd".equals(nodeName)) {
                    centerCd = nodeValue;
                } else if ("centername".equals(nodeName)) {
                    centerName = nodeValue;
                } else if ("centeradd".equals(nodeName)) {
                    address = nodeValue;
                } else if ("centertel".equals(nodeName)) {
                    tel = nodeValue;
                } else if ("centerfax".equals(nodeName)) {
                    fax = nodeValue;
                } else if ("centerimg".equals(nodeName)) {
                    imageUrl = nodeValue;
                } else if ("centerimg480".equals(nodeName)) {
                    imageUrl_s = nodeValue;
                } else if ("centerimg720".equals(nodeName)) {
                    imageUrl_m = nodeValue;
                } else if ("centerimg800".equals(nodeName)) {
                    imageUrl_h = nodeValue;
                } else if ("distance".equals(nodeName)) {
                    // For example "1.25" gives 1.25 and "" gives 0.
                    distance = nodeValue.equals("") ? 0 : Double.parseDouble(nodeValue);
                } else if ("favoritesyn".equals(nodeName)) {
                    favoriteYn = nodeValue.equals("1");
                } else if ("workinghours_weekend".equals(nodeName)) {
                    businessHours_weekend = nodeValue;
                } else if("workinghours".equals(nodeName)) {
                    businessHours = nodeValue;
                } else if ("workinghours_sunday".equals(nodeName)) {
                    businessHours_sunday = nodeValue;
                } else if ("latitude".equals(nodeName)) {
                    latitude = nodeValue.equals("") ? 0 : Double.parseDouble(nodeValue);
                } else if ("longitude".equals(nodeName)) {
                    longitude = nodeValue.equals("") ? 0 : Double.parseDouble(nodeValue);
                } else if ("pickupyn".equals(nodeName)) {
                    pickupYn = nodeValue.equals("1");
                } else if ("weekyn".equals(nodeName)) {
                    weekYn = nodeValue.equals("1");
                } else if ("weekendyn".equals(nodeName)) {
                    weekendYn = nodeValue.equals("1");
                } else if ("sundayyn".equals(nodeName)) {
                    sundayYn = nodeValue.equals("1");
                } else if ("servicetype".equals(nodeName)) {
                    description = nodeValue;
                }
            }
        }
    }




}
