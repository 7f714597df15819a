/*
 * Sends a JSON body through Volley and keeps the session across calls. The constructor applies the
 * same server-address override as the form requests and turns caching off. getHeaders adds the
 * stored session cookie to each request, and parseNetworkResponse records any new cookie before
 * the reply is parsed.
 */
package com.solrania.servicehelper.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solrania.servicehelper.base.network.MBCookieManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON body request with a JSON reply, carrying the mbk_session cookie both ways.
 */
public class MBJsonRequest extends JsonObjectRequest {

	public MBJsonRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener,
						 Response.ErrorListener errorListener) {
		super(method, MBXmlRequest.serverUrl(url), params, listener, errorListener);
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		MBCookieManager.addSessionCookie(headers);
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// This runs before parsing, so the cookie is kept even when the body is not valid JSON.
		MBCookieManager.checkSessionCookie(response.headers);
		return super.parseNetworkResponse(response);
	}
}
