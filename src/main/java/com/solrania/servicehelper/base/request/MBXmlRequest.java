package com.solrania.servicehelper.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.solrania.servicehelper.base.network.MBCookieManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form request whose reply is read as text, UTF-8 unless the reply names its charset. It sends
 * the mbk_session cookie and keeps the one the reply sets.
 */
public class MBXmlRequest extends StringRequest {
	/**
	 * When set (for example -Dservicehelper.server=http://127.0.0.1:8080/), this system property
	 * takes the place of the server address in every request's URL.
	 */
	private static final String SERVER = "https://app.example/";

	private final Map<String, String> mParams;

	public MBXmlRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(method, url, null, listener, errorListener);
	}

	public MBXmlRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
						Response.ErrorListener errorListener) {
		super(method, serverUrl(url), listener, errorListener);
		mParams = new HashMap<String, String>();
		if (params != null) {
			// Volley refuses null values, and callers pass unset fields as null.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				mParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		setShouldCache(false);
	}

	static String serverUrl(String url) {
		String server = System.getProperty("servicehelper.server");
		if (server != null && url.startsWith(SERVER)) {
			return server + url.substring(SERVER.length());
		}
		return url;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		MBCookieManager.addSessionCookie(headers);
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		MBCookieManager.checkSessionCookie(response.headers);
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}
}
