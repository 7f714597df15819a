package com.solrania.servicehelper.base.request;

import com.android.volley.Response;

import java.util.HashMap;

/**
 * A form POST whose reply is JSON text; it is sent and read as MBXmlRequest is.
 */
public class MBStringRequest extends MBXmlRequest {

	public MBStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
						   Response.ErrorListener errorListener) {
		super(method, url, params, listener, errorListener);
	}
}
