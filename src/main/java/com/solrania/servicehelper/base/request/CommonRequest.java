/*
 * Static helpers for lookup data: main-screen events, postal code search, insurer list, model
 * types and model names. Each posts a parameter map to its endpoint on the shared XML base through
 * addPostXmlRequest, so replies follow the result-tag rules in BaseRequest.
 */
package com.solrania.servicehelper.base.request;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;

import java.util.HashMap;

public class CommonRequest extends BaseRequest{

    /**
     * 메인화면 이벤트 현황 가져오기
     */
    public static void getMainEvent(AsyncTaskListener<String> listener){
        // With an empty map the POST carries no parameters, but it is still sent as a POST.
        HashMap<String, String> params = new HashMap<>();
        String url = makeHttpPostUrl("https://app.example/xml/", "mainEvent.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 우편번호 조회
     */
    public static void getZipcode(String address, AsyncTaskListener<String> listener){
        HashMap<String, String> params = new HashMap<>(1);
        // address is sent under dongAdd as given, with no trimming and no check for empty.
        params.put("dongAdd", address);
        String url = makeHttpPostUrl("https://app.example/xml/", "zipcode.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 보험사조회
     */
    public static void getInsurances(AsyncTaskListener<String> listener){
        // Like getMainEvent, this sends no parameters and relies on the endpoint alone.
        HashMap<String, String> params = new HashMap<>();
        String url = makeHttpPostUrl("https://app.example/xml/", "insurance.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 모델타입 조회
     */
    public static void getModelTypes(AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();

        String url = makeHttpPostUrl("https://app.example/xml/", "modelType.asp");
        addPostXmlRequest(url, params, listener);
    }

    /**
     * 모델명 조회
     */
    public static void getModelCd(String modelType, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = new HashMap<>(1);
        // modelType is the only filter sent, and a null value goes into the map as is.
        params.put("modelType", modelType);

        String url = makeHttpPostUrl("https://app.example/xml/", "modelName.asp");
        addPostXmlRequest(url, params, listener);
    }
}
