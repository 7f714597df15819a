/*
 * Static helpers for service-center screens: center detail, search by location or type, center
 * events, favorite toggling, booking, and dates to disable in the calendar. Most calls post a map
 * through addPostXmlRequest. getDisableCalendarDate instead puts its parameters into a GET query
 * through makeHttpGetUrl and sends it with addGetXmlRequest. Both paths end in the same result-tag
 * handling in BaseRequest, where code 1 is success and 20 signs the user out.
 */
package com.solrania.servicehelper.base.request;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkReserve;

import java.util.HashMap;

public class ServiceCenterRequest extends BaseRequest {

    /**
     * 서비스센터 정보 수신
     */
    public static void getDetail(String center_cd, String user_tel, String search_type, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(3);
        // The snake_case arguments are mapped onto the camel-case wire keys centerCD, userTel and
        // searchType.
        params.put("centerCD", center_cd);
        params.put("userTel", user_tel);
        params.put("searchType", search_type);

        String url = makeHttpPostUrl("https://app.example/xml/", "CenterDetail.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 서비스센터 위치조회
     */
    public static void searchByLocation(String search_type, String user_tel, int approve,
                                             double latitude, double longitude, int condition, AsyncTaskListener<String> listener) {
        // Coordinates are sent as Java double text, so 37.5 becomes "37.5", and approve and
        // condition are forwarded as integers without range checks.
        HashMap<String, String> params = new HashMap<>(6);
        params.put("approve", String.valueOf(approve));
        params.put("userTel", user_tel);
        params.put("searchType", search_type);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("condition", String.valueOf(condition));

        String url = makeHttpPostUrl("https://app.example/xml/", "serviceCenter.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 서비스센터 찾기
     */
    public static void searchBy(String search_type, String user_tel, AsyncTaskListener<String> listener) {
        // Same endpoint as searchByLocation, but without coordinates, approve or condition.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", user_tel);
        params.put("searchType", search_type);

        String url = makeHttpPostUrl("https://app.example/xml/", "serviceCenter.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 서비스센터 이벤트 조회
     */
    public static void getEvents(String userTel, String sType, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userTel", userTel);
        // The key is SType with a capital S, which differs from the searchType key used by the
        // search methods.
        params.put("SType", sType);

        String url = makeHttpPostUrl("https://app.example/xml/", "CenterEvent.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 즐겨찾기 등록 및 해제
     */
    public static void toggleFavorite(String userTel, String centerCd, int favoriteYn, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userTel", userTel);
        params.put("centerCD", centerCd);
        // The int is sent as decimal text under favoritesYN, so 1 becomes "1".
        params.put("favoritesYN", String.valueOf(favoriteYn));

        String url = makeHttpPostUrl("https://app.example/xml/", "Favorites.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 서비스 예약 신청
     */
    public static void reserve(String userTel, MbkReserve reserve, AsyncTaskListener<String> listener) {
        // The capacity of 7 matches the seven keys, and reserve must be non-null or the first
        // getter call throws.
        HashMap<String, String> params = new HashMap<>(7);
        params.put("userTel", userTel);
        params.put("centerCD", reserve.getCenterCd());
        params.put("serviceTypeCd", reserve.getServiceTypeCd());
        params.put("carIdx", String.valueOf(reserve.getCarIdx()));
        params.put("so_idx", String.valueOf(reserve.getSo_idx()));
        params.put("bookingDate", reserve.getBookingDate());
        params.put("bookingTime", reserve.getBookingTime());

        String url = makeHttpPostUrl("https://app.example/xml/", "Booking.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 달력 비활성화 처리할 날짜 정보 불러오기
     */
    public static void getDisableCalendarDate(String userTel, MbkReserve reserve, AsyncTaskListener<String> listener) {
        // Reads only centerCD, so_idx and bookingDate from the MbkReserve, so a reserve with only
        // those fields filled is enough.
        HashMap<String, String> params = new HashMap<>(7);
        params.put("userTel", userTel);
        params.put("centerCD", reserve.getCenterCd());
        params.put("so_idx", String.valueOf(reserve.getSo_idx()));
        params.put("bookingDate", reserve.getBookingDate());

        // The parameters become the query string instead of a body, in HashMap order and with
        // values appended as given.
        String url = makeHttpGetUrl("https://app.example/xml/", "asSelectDate.asp", params);
        // Sent as a GET with no body, and the reply goes through the result-tag handler like the
        // POST calls.
        addGetXmlRequest(url, listener);
    }
}
