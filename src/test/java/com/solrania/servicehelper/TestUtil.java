package com.solrania.servicehelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;
import com.solrania.servicehelper.base.model.MbkCertificate;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.base.request.UserRequest;
import com.solrania.servicehelper.common.MbkXmlParser;
import com.solrania.servicehelper.user.account.MBAccountManager;

import org.junit.rules.ExternalResource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Waits for work that the app hands to other threads (Volley, the cache worker, Picasso) while
 * running the main looper, on which their results arrive. The clock moves on 10 ms a turn, since
 * some of that work (Picasso's batched deliveries) waits on it.
 */
public class TestUtil {

	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Runs the main looper for a while, for checks that something does not happen. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the backend stand-in on a free port for each test, with the app's requests pointed at it. */
	public static class Backend extends ExternalResource {
		public BackendServer server;

		@Override
		protected void before() {
			server = BackendServer.start(0);
			System.setProperty("servicehelper.server", "http://127.0.0.1:" + server.getPort() + "/");
		}

		@Override
		protected void after() {
			server.stop();
			System.clearProperty("servicehelper.server");
		}
	}

	/** What a request's listener was told. */
	public static class Reply<T> implements AsyncTaskListener<T> {
		public volatile T result;
		public volatile Throwable error;
		volatile boolean done;

		public void onFail(Throwable th) { error = th; done = true; }
		public void onComplete(T r) { result = r; done = true; }
		public void onCancel() { done = true; }
	}

	/** Makes a request through the app's request classes and waits for its answer. */
	public static Reply<String> call(Consumer<AsyncTaskListener<String>> request) {
		final Reply<String> reply = new Reply<>();
		request.accept(reply);
		await(() -> reply.done);
		return reply;
	}

	/** Signs a new user up with the SMS code and logs in, keeping the user as LoginActivity does. */
	public static MbkUser signIn(String tel, String pwd) {
		String cert = call(l -> UserRequest.certificate(tel, l)).result;
		int code = MbkXmlParser.parse(cert, "/benz/item/case_by_case", MbkCertificate.class).getCertificationNo();
		if (code <= 0) throw new AssertionError(cert);
		Reply<String> join = call(l -> UserRequest.join(tel, pwd, 1, String.valueOf(code), "Y", l));
		if (join.error != null) throw new AssertionError(join.error);
		String login = call(l -> UserRequest.login(tel, pwd, "0000", l)).result;
		MbkUser me = MbkXmlParser.parse(login, "/benz/item/userinfo", MbkUser.class);
		MBAccountManager.setMe(MBKApp.appContext, me);
		return me;
	}

	/** A weekday at least three days ahead, when every centre of the stand-in is open. */
	public static Date openDay() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 3);
		while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cal.add(Calendar.DATE, 1);
		}
		return cal.getTime();
	}

	/** The day as the server takes it, "yyyy-MM-dd". */
	public static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}
}
