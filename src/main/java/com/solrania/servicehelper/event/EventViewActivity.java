package com.solrania.servicehelper.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.BaseActivity;

/**
 * Shows an event's page: the "eventurl" extra in a WebView, under the "eventtitle" extra as the
 * title. Only http and https URLs are loaded.
 */
public class EventViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_view);

		String url = getIntent().getStringExtra("eventurl");
		String title = getIntent().getStringExtra("eventtitle");
		setChildLevelActionbar(TextUtils.isEmpty(title) ? getString(R.string.promotion) : title);

		mWebView = (WebView) findViewById(R.id.event_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient());
		if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
			mWebView.loadUrl(url);
		}
	}
}
