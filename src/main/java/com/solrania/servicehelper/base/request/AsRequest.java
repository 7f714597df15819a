/*
 * Static helpers for after-service requests: service options, services per option, bookable times,
 * the user's history with its detail, and cancellation. Each builds a small parameter map, joins
 * the shared XML base with an endpoint name through makeHttpPostUrl, and queues a POST through
 * BaseRequest. The methods return at once, and the listener later gets the raw XML text through
 * onComplete or an error through onFail.
 */
package com.solrania.servicehelper.base.request;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;

import java.util.HashMap;

public class AsRequest extends BaseRequest{
    /**
     * 서비스 옵션 조회
     */
    public static void getServiceOptions(String userTel, String centerCd, AsyncTaskListener<String> listener) {
        // The capacity of 2 matches the two keys, and centerCD keeps its upper-case suffix as the
        // wire name.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        params.put("centerCD", centerCd);

        String url = makeHttpPostUrl("https://app.example/xml/", "asOptList.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 서비스 옵션별 서비스 조회
     */
    public static void getServicesByOption(String userTel, String centerCd, int soIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userTel", userTel);
        params.put("centerCD", centerCd);
        // soIdx is sent as decimal text, so an index of 7 becomes "7".
        params.put("soIdx", String.valueOf(soIdx));

        String url = makeHttpPostUrl("https://app.example/xml/", "asSortList.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * AS 예약 : 예약 가능 시간 조회
     */
    public static void getTimeLines(String userTel, String centerCd, int soIdx, String bookingDate, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("userTel", userTel);
        params.put("centerCD", centerCd);
        params.put("bookingDate", bookingDate);
        // Here the option index goes out under the key so_idx, not soIdx as in
        // getServicesByOption, because keys are sent exactly as spelled.
        params.put("so_idx", String.valueOf(soIdx));

        String url = makeHttpPostUrl("https://app.example/xml/", "asSelectTime.asp");
        // Uses the no-result-tag handler, so a reply that carries a /benz/result node counts as
        // failure and a reply without one goes to onComplete.
        addPostXmlNoResultTagRequest(url, params, listener);
    }

    /**
     * 나의 AS 내역 가져오기
     */
    public static void getAsHistory(String userTel, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("userTel", userTel);

        String url = makeHttpPostUrl("https://app.example/xml/", "asList.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * AS 내역 상세 정보 읽기
     */
    public static void getAsHistoryDetail(String userTel, int asIdx, int asStatus, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userTel", userTel);
        params.put("asIdx", String.valueOf(asIdx));
        // asIdx and asStatus are forwarded as number strings without any check of their range.
        params.put("asStatus", String.valueOf(asStatus));

        String url = makeHttpPostUrl("https://app.example/xml/", "asDetail.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * AS 예약 취소
     */
    public static void cancel(String userTel, int asIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        params.put("asIdx", String.valueOf(asIdx));

        String url = makeHttpPostUrl("https://app.example/xml/", "asCancel.asp");
        // Uses the result-tag handler: result code 1 is success, and 20 signs the user out without
        // calling the listener.
        addPostXmlRequest(url, params, listener);
    }
}
