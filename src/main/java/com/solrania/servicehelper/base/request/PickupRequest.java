/*
 * Static helpers for pickup and delivery bookings. One posts a new pickup reservation copied field
 * by field from an MbkPickupReserve, and the others fetch the combined list or the detail of one
 * entry by its index. Every call goes through addPostXmlRequest, so the listener gets raw XML
 * text, where result code 1 is success and 20 signs the user out.
 */
package com.solrania.servicehelper.base.request;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkPickupReserve;

import java.util.HashMap;

public class PickupRequest extends BaseRequest {

    /**
     * 픽업 예약 신청
     */
    public static void reservePickup(String userTel, MbkPickupReserve reserve, AsyncTaskListener<String> listener) {
        // The capacity of 11 matches the eleven keys, and reserve must be non-null or the first
        // getter call throws a NullPointerException.
        HashMap<String, String> params = new HashMap<String, String>(11);
        params.put("centerCD", reserve.getCenterCd());
        params.put("userTel", userTel);
        // carIdx, Runkm and so_idx are converted with String.valueOf before they are put into the
        // string map.
        params.put("carIdx", String.valueOf(reserve.getCarIdx()));
        params.put("carInsertDate", reserve.getCarInsertDate());
        // PickupDate, PickupTime, Runkm, PickupPost and PickupAdd keep their capitalized wire
        // names exactly as written.
        params.put("PickupDate", reserve.getPickupDate());
        params.put("PickupTime", reserve.getPickupTime());
        params.put("Runkm", String.valueOf(reserve.getRunKm()));
        params.put("so_idx", String.valueOf(reserve.getSo_idx()));
        params.put("PickupPost", reserve.getPickupPost());
        params.put("PickupAdd", reserve.getPickupAdd());
        params.put("serviceTypeCd", reserve.getServiceTypeCd());

        String url = makeHttpPostUrl("https://app.example/xml/", "Pickup.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 픽업+딜리버리 예약 현황
     */
    public static void pickupDeliveryList(String userTel, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(1);
        // Only the user's phone number is sent, so the endpoint decides which bookings belong to
        // it.
        params.put("userTel", userTel);

        String url = makeHttpPostUrl("https://app.example/xml/", "pickupdelivery.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 픽업+딜리버리 예약 리스트 상세 정보
     */
    public static void pickupDeliveryListDetail(String userTel, int pdIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        // The index goes out as PDIdx, and the three detail methods share this key and shape,
        // differing only in endpoint.
        params.put("PDIdx", String.valueOf(pdIdx));

        String url = makeHttpPostUrl("https://app.example/xml/", "pickupdeliveryDetail.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 픽업 예약 상세 정보
     */
    public static void pickupDetail(String userTel, int pdIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        params.put("PDIdx", String.valueOf(pdIdx));

        // Same parameters as pickupDeliveryListDetail, but sent to the pickup-only endpoint.
        String url = makeHttpPostUrl("https://app.example/xml/", "pickupDetail.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 딜리버리 예약 상세 정보
     */
    public static void deliveryDetail(String userTel, int pdIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        params.put("PDIdx", String.valueOf(pdIdx));

        // Same parameters again, sent to the delivery-only endpoint.
        String url = makeHttpPostUrl("https://app.example/xml/", "deliveryDetail.asp");
        addPostXmlRequest(url, params, listener);
    }
}
