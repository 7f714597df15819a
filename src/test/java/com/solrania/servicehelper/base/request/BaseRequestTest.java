/*
 * Drives BaseRequest's reply handling through real requests against an in-process HttpServer. The
 * server answers each request with the next reply queued by reply() and records the Cookie header
 * it received. A test queues its replies first, then fires a request through CommonRequest or
 * UserRequest and waits with await. It waits either for the Outcome to be set or, when the reply
 * must sign the user out, for the sessionout broadcast. The cases are XML result codes, JSON
 * response codes, the sign-out codes 20 and 4000 that skip the listener, and keeping the
 * mbk_session cookie and sending it back.
 */
package com.solrania.servicehelper.base.request;

import static com.solrania.servicehelper.TestUtil.await;
import static com.solrania.servicehelper.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.user.account.MBAccountManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The reply rules of BaseRequest, through real requests against a server that plays back the
 * replies each test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
	/**
	 * Bound to port 0 in setUp, so the system picks a free port; that port is then published
	 * through the servicehelper.server property that requests are sent to.
	 */
	private HttpServer mServer;
	/**
	 * Each entry is {body, content type} or {body, content type, Set-Cookie}. The handler takes
	 * one entry per request in order, so a reply must be queued before each request a test makes.
	 */
	private final LinkedList<String[]> mReplies = new LinkedList<>();
	/**
	 * The Cookie header of each request in arrival order, with null where the request sent none.
	 */
	private final List<String> mCookies = new ArrayList<>();

	/** What a listener was told: "ok:" + reply, "fail:" + message, or nothing. */
	private static class Outcome<T> implements AsyncTaskListener<T> {
		/**
		 * Stays null until a callback runs, so tests that expect no callback check that it is
		 * still null after settle().
		 */
		volatile String result;

		public void onFail(Throwable th) { result = "fail:" + th.getMessage(); }
		public void onComplete(T r) { result = "ok:" + r; }
		public void onCancel() { result = "cancel"; }
	}

	@Before
	public void setUp() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mCookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
			String[] reply = mReplies.poll();
			// A Set-Cookie header is only sent when reply() was given a third argument.
			if (reply.length > 2) exchange.getResponseHeaders().add("Set-Cookie", reply[2]);
			exchange.getResponseHeaders().add("Content-Type", reply[1]);
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			// The status is always 200, so every outcome checked in this class comes from the body
			// and its content type, not from the HTTP status.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		mServer.start();
		System.setProperty("servicehelper.server", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		mServer.stop(0);
		System.clearProperty("servicehelper.server");
	}

	private void reply(String body, String type, String... setCookie) {
		// Only the first extra argument is kept as the Set-Cookie value.
		String[] r = setCookie.length > 0 ? new String[]{body, type, setCookie[0]} : new String[]{body, type};
		mReplies.add(r);
	}

	private String xmlResult(int code, String msg) {
		// For example, xmlResult(1, "OK") gives an envelope whose resultCode is 1 and whose item
		// is empty. Code 1 is the one these tests expect to complete.
		return "<benz><result><resultCode>" + code + "</resultCode><resultMsg>" + msg + "</resultMsg></result><item/></benz>";
	}

	private Outcome<String> mainEvent() {
		Outcome<String> o = new Outcome<>();
		CommonRequest.getMainEvent(o);
		return o;
	}

	private void signIn() {
		// Puts the app into a signed-in state directly through MBAccountManager, with no request
		// made, so the sign-out tests can see the user and session cleared.
		MbkUser me = new MbkUser();
		MBAccountManager.setMe(MBKApp.appContext, me);
		MBAccountManager.setSession(MBKApp.appContext, "s1");
	}

	private boolean[] watchSessionOut() {
		// The one-element array lets the receiver set a flag that await's lambda can read, since a
		// captured local variable must be effectively final.
		final boolean[] seen = {false};
		LocalBroadcastManager.getInstance(MBKApp.appContext).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) { seen[0] = true; }
		}, new IntentFilter("com.solrania.servicehelper.sessionout"));
		return seen;
	}

	@Test
	public void xmlResultCodes() {
		reply(xmlResult(1, "OK"), "text/xml");
		final Outcome<String> ok = mainEvent();
		await(() -> ok.result != null);
		// With code 1, the whole raw body, not a parsed object, is passed to onComplete.
		assertTrue(ok.result.startsWith("ok:<benz>"));

		// A charset suffix on the content type must not stop the body being read as XML; code 3
		// then fails with resultMsg as the exception message.
		reply(xmlResult(3, "비밀번호가 일치하지 않습니다."), "text/xml; charset=utf-8");
		final Outcome<String> fail = mainEvent();
		await(() -> fail.result != null);
		assertEquals("fail:비밀번호가 일치하지 않습니다.", fail.result);

		// A body with no result element is not treated as an error: it completes with the body
		// exactly as sent.
		reply("<benz><item><case_by_case/></item></benz>", "text/xml");
		final Outcome<String> noTag = mainEvent();
		await(() -> noTag.result != null);
		assertEquals("ok:<benz><item><case_by_case/></item></benz>", noTag.result);
	}

	@Test
	public void code20SignsOutWithoutCallback() {
		signIn();
		boolean[] sessionOut = watchSessionOut();
		reply(xmlResult(20, "로그인이 필요합니다."), "text/xml");
		Outcome<String> o = mainEvent();
		// Code 20 calls no listener method, so the test waits for the broadcast instead. settle()
		// then gives a late callback a second to show before result is checked to be null.
		await(() -> sessionOut[0]);
		settle();
		assertNull(o.result);
		assertNull(MBAccountManager.getMe(MBKApp.appContext));
		// After the sign-out, the session is stored as an empty string rather than being removed.
		assertEquals("", MBAccountManager.getSession(MBKApp.appContext));
	}

	@Test
	public void jsonResponseCodes() {
		// In JSON replies, response_code 1000 means success; the listener gets the parsed
		// JSONObject, whose text still contains board_idx.
		reply("{\"response_code\":\"1000\",\"response_data\":[{\"board_idx\":3}]}", "application/json");
		final Outcome<JSONObject> ok = new Outcome<>();
		UserRequest.getNotice(false, false, "", -1, ok);
		await(() -> ok.result != null);
		assertTrue(ok.result.contains("board_idx"));

		reply("{\"response_code\":\"3000\"}", "application/json");
		final Outcome<JSONObject> fail = new Outcome<>();
		UserRequest.getNotice(false, false, "", -1, fail);
		await(() -> fail.result != null);
		// Any other JSON code fails with the code itself as the message, so 3000 gives fail:3000.
		assertEquals("fail:3000", fail.result);

		signIn();
		boolean[] sessionOut = watchSessionOut();
		// 4000 does in JSON what code 20 does in XML: it sends the sessionout broadcast, clears
		// the user, and calls no listener.
		reply("{\"response_code\":\"4000\"}", "application/json");
		Outcome<JSONObject> out = new Outcome<>();
		UserRequest.getNotice(true, false, "01012345678", -1, out);
		await(() -> sessionOut[0]);
		settle();
		assertNull(out.result);
		assertNull(MBAccountManager.getMe(MBKApp.appContext));
	}

	@Test
	public void sessionCookieIsKeptAndSentBack() {
		reply(xmlResult(1, "OK"), "text/xml", "mbk_session=abc123; Path=/");
		final Outcome<String> first = mainEvent();
		await(() -> first.result != null);
		// The stored session is the cookie's value alone, with the name and the Path attribute
		// stripped, so abc123 is kept.
		assertEquals("abc123", MBAccountManager.getSession(MBKApp.appContext));

		reply(xmlResult(1, "OK"), "text/xml");
		final Outcome<String> second = mainEvent();
		await(() -> second.result != null);
		// The first request went out with no Cookie header; the second sends the stored session
		// back as mbk_session=abc123.
		assertNull(mCookies.get(0));
		assertEquals("mbk_session=abc123", mCookies.get(1));
	}
}
