/*
 * Shows one notice page in a WebView, either from a URL in the launching intent or, when launched
 * from a push message, by asking the server for the notice that the push names. fetch reads the
 * intent extras and closes the activity when there is nothing to show, then loadInitialData
 * chooses between loading directly and requesting the notice. onNewIntent runs the same two steps
 * again for a repeat launch. Closing with the check mark selected stores the notice index so the
 * notice counts as read.
 */
package com.solrania.servicehelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.servicehelper.base.activity.BaseActivity;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkNotice;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.user.account.MBAccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupNoticeActivity extends BaseActivity implements View.OnClickListener {

	private String mUrl;
	private String mContent;
	private String mTitle;
	private String mData;
	private int    mIdx;

	private WebView   mWebView;
	private ImageView mCheck;
	private TextView  mClose;

	/**
	 * True when launched from a push message; then custom_data holds the notice's key=value pairs.
	 */
	private boolean   isFromGcm = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_popup_notice);

		fetch();

		initViews();

		attachListener();

		loadInitialData();
	}

	private void initViews() {
		mWebView = (WebView) findViewById(R.id.popup_notice_webview);
		mCheck = (ImageView) findViewById(R.id.next_day_popup_check);
		mClose = (TextView) findViewById(R.id.popup_close);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.getSettings().setDisplayZoomControls(false);
		}
	}

	private void attachListener() {
		mCheck.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}

	private void fetch() {
		Intent i = getIntent();
		if (i != null) {
			mUrl     = i.getStringExtra("eventUrl");
			mContent = i.getStringExtra("eventContent");
			mTitle   = i.getStringExtra("eventTitle");
			mData    = i.getStringExtra("custom_data");
			mIdx     = i.getIntExtra("board_idx", 0);

			isFromGcm = i.getBooleanExtra("isFromGcm", false);
		}
		// With no URL, no custom data and no push origin there is nothing to display, so the
		// activity closes.
		if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mData) && !isFromGcm) {
			finish();
		}
	}

	private void loadInitialData() {
		if (isFromGcm && !TextUtils.isEmpty(mData)) {
			requestNotice();
		} else {
			load();
		}
	}

	/**
	 * Parses custom_data such as "board_idx=12,foo=bar" into idx 12 and ignores foo; a pair whose
	 * value holds another '=' splits into three parts and is skipped. idx stays -1 when board_idx
	 * is missing, so the request then reports it as not a push.
	 */
	private void requestNotice() {

		String tel = MBAccountManager.getMyTel(appContext);

		// custom data arrives as "key=value" pairs separated by commas
		String[] datas = mData.split(",");

		int idx = -1;
		for (String s : datas) {
			String[] inners = s.split("=");
			if (inners != null && inners.length == 2) {
				if ("board_idx".equals(inners[0])) {
					idx = Integer.parseInt(inners[1]);
					mIdx = idx;
				} else if ("eventUrl".equals(inners[0])) {
					mUrl = inners[1];
				}
			}
		}

		boolean loginYn = false;
		if (MBAccountManager.getMe(appContext) != null && !TextUtils.isEmpty(tel)) {
			loginYn = true;
		}
		boolean pushYn = false;
		if (isFromGcm && idx > 0) {
			pushYn = true;
		}

		UserRequest.getNotice(loginYn, pushYn, tel, idx, new AsyncTaskListener<JSONObject>() {
			@Override
			public void onComplete(JSONObject json) {

				MbkNotice notice = null;

				if (json != null) {

					JSONArray responseArray = json.optJSONArray("response_data");
					if (responseArray != null) {
						// Only the first notice in response_data is shown.
						notice = new MbkNotice(responseArray.optJSONObject(0));
					}
				}

				if (notice != null) {
					mUrl     = notice.url;
					mContent = notice.content;
					mTitle   = notice.title;
					mIdx     = notice.board_idx;

					load();
				}
			}

			// A failed or cancelled request leaves the page blank.
			@Override
			public void onFail(Throwable error) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Only http and https URLs are loaded; any other value, including null, leaves the page as it
	 * was.
	 */
	private void load() {
		if (URLUtil.isHttpUrl(mUrl) || URLUtil.isHttpsUrl(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so fetch reads the new extras rather than the first launch's.
		setIntent(intent);
		fetch();
		loadInitialData();
	}

	private void readCheck() {
		MBAccountManager.setNoticeIdx(appContext, mIdx);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popup_close) {
			// The index is stored only when the check mark is selected at close.
			if (mCheck.isSelected()) {
				readCheck();
			}
			finish();
		} else if (v.getId() == R.id.next_day_popup_check){
			if (mCheck.isSelected()) {
				mCheck.setSelected(false);
			} else {
				mCheck.setSelected(true);
			}
		}
	}

}
