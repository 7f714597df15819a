/*
 * Shared request plumbing for the request helpers. It lazily creates one Volley RequestQueue,
 * gives every request a 10-second timeout with no retries, and wraps each AsyncTaskListener in
 * Volley success and error listeners. The success listeners check the body, reading JSON code
 * strings in the JSON and string variants or the /benz/result node in the XML variants. From that
 * check they call onComplete or onFail, or sign the account out. Subclasses build a URL with
 * makeHttpPostUrl or makeHttpGetUrl and then call one of the add*Request methods.
 */
package com.solrania.servicehelper.base.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.BaseResponse;
import com.solrania.servicehelper.base.model.MBResponse;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest{
    /**
     * Guards only the lazy creation of mAPIRequestQueue, and the add calls run outside it.
     */
    private static Object lock = new Object();
    /**
     * Created from the application context on the first request and reused for every later one.
     */
    private static RequestQueue mAPIRequestQueue;

    // Timeout 10s, no retries
    private static DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10*1000, 0, 1.0F);

    /**
     * GET variant for URLs whose parameters are already in the query, as makeHttpGetUrl builds
     * them, and the reply goes through the result-tag XML handler.
     */
    public static void addGetXmlRequest(String url, AsyncTaskListener<String> listener) {
        MBXmlRequest request = new MBXmlRequest(Request.Method.GET, url, makeXmlSuccessListener(listener), makeErrorListener(listener));
        addXmlRequest(request);
    }

    /**
     * Sends params as a JSON body, and success depends on the code field that MBResponse reads
     * from the reply.
     */
    protected static void addPostRequest(String url, JSONObject params, AsyncTaskListener<JSONObject> listener) {
        JsonObjectRequest request = new MBJsonRequest(Request.Method.POST, url, params, makeSuccessListener(listener), makeErrorListener(listener));
        addRequest(request);
    }
    /**
     * Posts the map through MBStringRequest and expects a JSON text reply, which
     * makeStringSuccessListener parses.
     */
    protected static void addPostRequest(String url, HashMap<String, String> paramMap, AsyncTaskListener<String> listener) {
        MBStringRequest request = new MBStringRequest(Request.Method.POST, url, paramMap, makeStringSuccessListener(listener), makeErrorListener(listener));
        addBaseRequest(request);
    }
    /**
     * For endpoints whose normal reply has no /benz/result node, where the presence of that node
     * means an error.
     */
    protected static void addPostXmlNoResultTagRequest(String url, HashMap<String, String> params,
                                         AsyncTaskListener<String> listener) {
        MBXmlRequest request = new MBXmlRequest(Request.Method.POST, url, params, makeXmlNoResultTagSuccessListener(listener), makeErrorListener(listener));
        addXmlRequest(request);
    }
    protected static void addPostXmlRequest(String url, HashMap<String, String> params,
                                         AsyncTaskListener<String> listener) {
        MBXmlRequest request = new MBXmlRequest(Request.Method.POST, url, params, makeXmlSuccessListener(listener), makeErrorListener(listener));
        addXmlRequest(request);
    }
    protected static void addRequest(Request<JSONObject> request) {
        // The null check and the creation run together under the lock, so two threads cannot each
        // build a queue.
        synchronized (lock) {
            if(mAPIRequestQueue == null){
                mAPIRequestQueue = Volley.newRequestQueue(MBKApp.appContext);
            }
        }
        LOG.i("HTTP_Request", request.getUrl());
        // The shared policy allows one attempt with a 10,000 ms timeout and a backoff multiplier
        // of 1.0.
        request.setRetryPolicy(retryPolicy);
        mAPIRequestQueue.add(request);
    }
    protected static void addXmlRequest(MBXmlRequest request) {
        synchronized (lock) {
            if(mAPIRequestQueue == null){
                mAPIRequestQueue = Volley.newRequestQueue(MBKApp.appContext);
            }
        }
        LOG.i("HTTP_Request", "request url:" + request.getUrl());
        request.setRetryPolicy(retryPolicy);
        mAPIRequestQueue.add(request);
    }
    /**
     * Takes a raw Request so string requests share the same queue and policy, and its body matches
     * addRequest.
     */
    protected static void addBaseRequest(Request request) {
        synchronized (lock) {
            if(mAPIRequestQueue == null){
                mAPIRequestQueue = Volley.newRequestQueue(MBKApp.appContext);
            }
        }
        LOG.i("HTTP_Request", request.getUrl());
        request.setRetryPolicy(retryPolicy);
        mAPIRequestQueue.add(request);
    }

    /**
     * Plain concatenation with no separator added, so base must end with '/'; for example, a base
     * ending in "xml/" plus "asList.asp" gives "xml/asList.asp".
     */
    protected static String makeHttpPostUrl(String base, String path){
        StringBuilder url = new StringBuilder(base).append(path);
        return url.toString();
    }

    protected static String makeHttpGetUrl(String base, String path, HashMap<String, String> params){
        StringBuilder url = new StringBuilder(base).append(path);

        // A null or empty map leaves the URL as base plus path, with no '?'.
        if (params != null && !params.isEmpty()) {
            boolean bFirst = true;
            // Entries follow HashMap iteration order, so the order of parameters is unspecified,
            // and keys and values are appended as given; a null value is appended as the text
            // "null".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first entry opens the query with '?', and every later entry is joined with
                // '&'; for example, {a=1, b=2} gives "?a=1&b=2" in some order.
                if(bFirst){
                    url.append("?");
                    bFirst = false;
                }
                else{
                    url.append("&");
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(entry.getValue());
            }
        }

        return url.toString();
    }


    protected static Response.Listener<JSONObject> makeSuccessListener(final AsyncTaskListener<JSONObject> listener){
        return new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // toString(3) pretty-prints the reply with a 3-space indent for the log only,
                    // and a JSONException here is printed and then ignored.
                    LOG.i("HTTP_Response", result.toString(3));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MBResponse response = new MBResponse(result);
                // Code "4000" signs the account out and calls neither onComplete nor onFail.
                if("4000".equals(response.code)){
                    // 로그인 정보가 유효하지 않는 경우
                    MBAccountManager.signout(MBKApp.appContext, false);
                }
                else {
                    if(listener != null){
                        // Only 1000, 2001 and 2002 count as success, and any other code reaches
                        // onFail with the code text as the message.
                        if("1000".equals(response.code) || "2001".equals(response.code) || "2002".equals(response.code)){
                            listener.onComplete(result);
                        }
                        else{
                            listener.onFail(new Exception(response.code));
                        }
                    }
                }
            }
        };
    }
    protected static Response.Listener<String> makeStringSuccessListener(final AsyncTaskListener<String> listener){
        return new Response.Listener<String>(){
            @Override
            public void onResponse(String result) {
                try {
                    LOG.i("HTTP_Response", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the body is not valid JSON, json stays null and onFail gets the parse error.
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }

                // If parsing failed, response stays null and the block below is skipped, so the
                // listener hears only the earlier onFail.
                MBResponse response = null;
                if(json != null) {
                    response = new MBResponse(json);
                }
                // Both the sign-out on 4000 and the dispatch sit inside the listener check, so
                // with a null listener nothing happens at all.
                if(response != null && listener != null) {
                    if("4000".equals(response.code)){
                        // 로그인 정보가 유효하지 않는 경우
                        MBAccountManager.signout(MBKApp.appContext, false);
                    }
                    else {
                        if("1000".equals(response.code) || "2001".equals(response.code) || "2002".equals(response.code)){
                            // onComplete receives the original text, not the parsed JSONObject.
                            listener.onComplete(result);
                        }
                        else{
                            listener.onFail(new Exception(response.code));
                        }
                    }
                }
            }
        };
    }
    protected static Response.Listener<String> makeXmlSuccessListener(final AsyncTaskListener<String> listener){
        return new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    LOG.i("HTTP_Response", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Maps a single /benz/result node onto BaseResponse, and a null result is handled
                // as a reply without the tag.
                BaseResponse result = MbkXmlParser.parseOneNode(response, "/benz/result", BaseResponse.class);
                // A null listener also returns here, so no sign-out happens when there is no
                // listener.
                if(result == null || listener == null) {
                    // 결과 태그가 없으면 응답을 그대로 전달
                    if (listener != null && response != null) {
                        listener.onComplete(response);
                    }
                    return ;
                }
                if (result != null) {
                    // Result code 20 signs the user out and leaves the listener uncalled, 1 is
                    // success, and any other code fails with the server's result message.
                    if(20 == result.getResultCode()){
                        // 로그인 정보가 유효하지 않는 경우
                        MBAccountManager.signout(MBKApp.appContext, false);
                    }
                    else {
                        if(1 == result.getResultCode()){
                            listener.onComplete(response);
                        }
                        else{
                            listener.onFail(new Exception(result.getResultMsg()));
                        }
                    }
                }
            }
        };
    }
    protected static Response.Listener<String> makeXmlNoResultTagSuccessListener(final AsyncTaskListener<String> listener){
        return new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    LOG.i("HTTP_Response", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 정상 응답에는 결과 태그가 없고, 결과 태그가 있으면 오류로 처리
                BaseResponse result = MbkXmlParser.parseOneNode(response, "/benz/result", BaseResponse.class);
                // Any parsed /benz/result node fails whatever its code, so code 20 does not sign
                // the user out on these endpoints.
                if(listener != null){
                    if (result != null) {
                        listener.onFail(new Exception(result.getResultMsg()));
                    }
                    else{
                        listener.onComplete(response);
                    }
                }
            }
        };
    }
    protected static Response.ErrorListener makeErrorListener(final AsyncTaskListener<?> listener){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, such as a timeout after the single attempt, arrive here, and the
                // VolleyError itself is passed on as the failure.
                error.printStackTrace();
                if(listener != null){
                    listener.onFail(error);
                }
            }
        };
    }
}
