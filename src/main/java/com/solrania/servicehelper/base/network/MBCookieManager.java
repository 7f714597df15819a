/*
 * Carries the session id between HTTP responses and requests: checkSessionCookie() pulls the
 * mbk_session value out of a response's Set-Cookie header and saves it through MBAccountManager,
 * and addSessionCookie() reads the saved value back and puts it at the front of the request's
 * Cookie header.
 */
package com.solrania.servicehelper.base.network;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.user.account.MBAccountManager;

import java.util.Map;

public class MBCookieManager {
    private static final String TAG = MBCookieManager.class.getSimpleName();
    /**
     * http요청의 응답에서 세션쿠키를 찾아 저장한다.
     */
    public static final void checkSessionCookie(Map<String, String> headersResponse) {
        // The map lookup uses the exact key "Set-Cookie", and only a header value that begins with
        // "mbk_session" is handled.
        if (headersResponse.containsKey("Set-Cookie") && headersResponse.get("Set-Cookie").startsWith("mbk_session")) {
            String cookie = headersResponse.get("Set-Cookie");
            LOG.i(TAG, "session cookie received");

            if (cookie.length() > 0) {
                // Keeps the first name=value pair and splits it at the first '=' only; for example
                // "mbk_session=ab=c; Path=/" gives "ab=c".
                String[] splitSessionId = cookie.split(";")[0].split("=", 2);
                // A header with no '=' in its first pair gives one element, so nothing is saved.
                if (splitSessionId.length > 1) {
                    cookie = splitSessionId[1];
                    MBAccountManager.setSession(MBKApp.appContext, cookie);
                }
            }
        }
    }

    /**
     * http요청 헤더에 쿠키를 추가한다.
     */
    public static final void addSessionCookie(Map<String, String> headers) {
        String sessionId = MBAccountManager.getSession(MBKApp.appContext);
        // No header is added when the saved id is empty.
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("mbk_session");
            builder.append("=");
            builder.append(sessionId);
            // Any existing Cookie value is kept after the session pair, for example
            // "mbk_session=abc; lang=ko".
            if (headers.containsKey("Cookie")) {
                builder.append("; ");
                builder.append(headers.get("Cookie"));
            }
            headers.put("Cookie", builder.toString());
        }
    }
}
