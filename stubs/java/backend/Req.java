// Part of the stand-in for the app's backend (the real server can't be had):
// one incoming call: its form/query parameters (keys lowercased), Host and session cookie.
package backend;

import java.util.Map;

final class Req {
    final Map<String, String> params;
    final String host;
    final String session;

    Req(Map<String, String> params, String host, String session) {
        this.params = params;
        this.host = host;
        this.session = session;
    }

    /** The trimmed value of a parameter, "" when absent. Keys are matched case-insensitively. */
    String s(String key) {
        String v = params.get(key.toLowerCase());
        return v == null ? "" : v.trim();
    }

    /** An int parameter; absent or empty gives def, anything else non-numeric is refused. */
    int i(String key, int def) {
        String v = s(key);
        if (v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Fail.of("잘못된 요청입니다. (" + key + ")");
        }
    }

    /** userTel with everything but digits removed. */
    String tel() {
        return digits(s("userTel"));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** URL of a placeholder image served by this server. */
    String img(String name) {
        return "http://" + host + "/img/" + name + ".png";
    }

    String url(String path) {
        return "http://" + host + "/" + path;
    }
}
