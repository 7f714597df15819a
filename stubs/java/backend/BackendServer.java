// Part of the stand-in for the app's backend (the real server can't be had):
// the HTTP server on 127.0.0.1, routing of /xml/*.asp, /json/notice.asp, /img/*, /event/n and /notice/n.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

    interface Handler {
        void handle(Store st, Req rq, Reply out);
    }

    /** /xml/NAME.asp handlers, by lowercased NAME. */
    private static final Map<String, Handler> XML = new HashMap<>();

    static {
        System.setProperty("java.awt.headless", "true");
        route("certification", Accounts::certification);
        route("join", Accounts::join);
        route("login", Accounts::login);
        route("logout", Accounts::logout);
        route("findPwd", Accounts::findPwd);
        route("pwdChange", Accounts::pwdChange);
        route("telChange", Accounts::telChange);
        route("secession", Accounts::secession);
        route("pushSetting", Accounts::pushSetting);
        route("etcInfo", Accounts::etcInfo);
        route("myPageEdit", Accounts::myPageEdit);
        route("myCarList", Accounts::myCarList);
        route("carRegister", Accounts::carRegister);
        route("carDelete", Accounts::carDelete);
        route("serviceCenter", Centers::serviceCenter);
        route("CenterDetail", Centers::centerDetail);
        route("Favorites", Centers::favorites);
        route("CenterEvent", Centers::centerEvent);
        route("mainEvent", Centers::mainEvent);
        route("modelType", Centers::modelType);
        route("modelName", Centers::modelName);
        route("insurance", Centers::insurance);
        route("zipcode", Centers::zipcode);
        route("asOptList", Bookings::optList);
        route("asSortList", Bookings::sortList);
        route("asSelectTime", Bookings::selectTime);
        route("asSelectDate", Bookings::selectDate);
        route("Booking", Bookings::book);
        route("asList", Bookings::asList);
        route("asDetail", Bookings::asDetail);
        route("asCancel", Bookings::asCancel);
        route("Pickup", Bookings::pickup);
        route("pickupdelivery", Bookings::pickupList);
        route("pickupdeliveryDetail", Bookings::pickupDetail);
        route("pickupDetail", Bookings::pickupDetail);
        route("deliveryDetail", Bookings::pickupDetail);
    }

    private static void route(String name, Handler h) {
        XML.put(name.toLowerCase(), h);
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        store = new Store(Data.load());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.getPort() + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), lower = path.toLowerCase();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "127.0.0.1:" + getPort();
            String type = null, text = null;
            if (lower.startsWith("/xml/") && lower.endsWith(".asp")) {
                Handler h = XML.get(lower.substring(5, lower.length() - 4));
                if (h != null) {
                    xml(ex, h, host);
                    return;
                }
            } else if (lower.equals("/json/notice.asp")) {
                type = "application/json; charset=UTF-8";
                text = Centers.notice(store.data, body(ex), host); // reference data only: no lock needed
            } else if (lower.startsWith("/img/") && lower.length() > 5) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            } else if (lower.matches("/(event|notice)/\\d{1,9}")) {
                type = "text/html; charset=UTF-8";
                text = Centers.page(store.data, lower.split("/")[1], Integer.parseInt(lower.split("/")[2]));
            }
            if (text == null) send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void xml(HttpExchange ex, Handler h, String host) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(body(ex), params);
        Req rq = new Req(params, host, sessionOf(ex));
        Reply out = new Reply();
        try {
            synchronized (store) {
                h.handle(store, rq, out);
            }
        } catch (Fail f) {
            out = new Reply();
            out.code = f.code;
            out.msg = f.getMessage();
        }
        if (out.cookie != null) ex.getResponseHeaders().add("Set-Cookie", out.cookie);
        send(ex, 200, "text/xml; charset=UTF-8", out.xml().getBytes(StandardCharsets.UTF_8));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Adds k=v pairs to the map (keys lowercased); values that aren't valid URL encoding are kept raw. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k).trim().toLowerCase(), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String sessionOf(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String c : header.split(";")) {
                String t = c.trim();
                if (t.startsWith("mbk_session=")) return t.substring("mbk_session=".length());
            }
        }
        return null;
    }

    /** A 64x64 PNG of one colour derived from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() | 0x404040; // never too dark
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
