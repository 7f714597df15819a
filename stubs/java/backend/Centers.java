// Part of the stand-in for the app's backend (the real server can't be had):
// service centres, favourites, events, notices and the other reference look-ups.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Centers {
    private Centers() {
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Object[] tags(Req rq, Data.Center c, Store.User u, Double distance) {
        return new Object[] {"centerCd", c.cd, "centerName", c.name(), "centerAdd", c.a.get("add"), "centerTel", c.a.get("tel"),
                "centerFax", c.a.get("fax"), "centerImg", rq.img("center_" + c.cd), "centerImg480", rq.img("center_" + c.cd + "_480"),
                "centerImg720", rq.img("center_" + c.cd + "_720"), "centerImg800", rq.img("center_" + c.cd + "_800"),
                "distance", distance == null ? "" : String.format(Locale.US, "%.2f", distance),
                "latitude", c.lat, "longitude", c.lng, "favoritesYN", u != null && u.favorites.contains(c.cd) ? 1 : 0,
                "pickupYN", c.pickup ? 1 : 0, "weekYN", c.week ? 1 : 0, "weekendYN", c.weekend ? 1 : 0,
                "sundayYN", c.sunday ? 1 : 0, "workingHours", c.a.get("hours"), "workingHours_weekend", c.a.get("hoursWeekend"),
                "workingHours_sunday", c.a.get("hoursSunday"), "serviceType", c.a.get("serviceType")};
    }

    private static Double number(String s) {
        try {
            return s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * serviceCenter.asp (searchType Normal|Favorites, userTel; optional latitude, longitude, condition km,
     * approve): with a point, only centres within condition km (when > 0), nearest first, with distance.
     */
    static void serviceCenter(Store st, Req rq, Reply out) {
        Store.User u = st.users.get(rq.tel());
        List<Data.Center> list = new ArrayList<>();
        if ("Favorites".equalsIgnoreCase(rq.s("searchType"))) {
            if (u != null) for (String cd : u.favorites) list.add(st.data.centers.get(cd));
        } else {
            list.addAll(st.data.centers.values());
        }
        Double lat = number(rq.s("latitude")), lng = number(rq.s("longitude")), cond = number(rq.s("condition"));
        if (lat == null || lng == null) {
            for (Data.Center c : list) out.rec(tags(rq, c, u, null));
            return;
        }
        list.removeIf(c -> cond != null && cond > 0 && km(lat, lng, c.lat, c.lng) > cond);
        list.sort(Comparator.comparingDouble(c -> km(lat, lng, c.lat, c.lng)));
        for (Data.Center c : list) out.rec(tags(rq, c, u, km(lat, lng, c.lat, c.lng)));
    }

    /** CenterDetail.asp (centerCD, userTel, searchType). */
    static void centerDetail(Store st, Req rq, Reply out) {
        out.rec(tags(rq, st.center(rq.s("centerCD")), st.users.get(rq.tel()), null));
    }

    /** Favorites.asp (userTel, centerCD, favoritesYN 1 add / 0 remove). */
    static void favorites(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        Data.Center c = st.center(rq.s("centerCD"));
        String yn = rq.s("favoritesYN");
        if (yn.equals("1")) u.favorites.add(c.cd);
        else if (yn.equals("0")) u.favorites.remove(c.cd);
        else throw Fail.of("잘못된 요청입니다.");
        out.rec("centerCd", c.cd, "favoritesYN", yn);
    }

    private static void event(Store st, Req rq, Reply out, Map<String, String> e) {
        Data.Center c = st.data.centers.get(e.get("center"));
        out.rec("centerCd", e.get("center"), "centerName", c == null ? "all" : c.name(), "eventTitle", e.get("title"),
                "eventContent", e.get("content"), "eventSDate", e.get("sdate"), "eventEDate", e.get("edate"),
                "eventUrl", rq.url("event/" + e.get("idx")), "eventImg", rq.img("event_" + e.get("idx")),
                "imgWidth", 640, "imgHeight", 360);
    }

    /** mainEvent.asp: the events marked for the home screen. */
    static void mainEvent(Store st, Req rq, Reply out) {
        for (Map<String, String> e : st.data.events) if ("Y".equals(e.get("main"))) event(st, rq, out, e);
    }

    /** CenterEvent.asp (userTel, SType ALL | FA): all events, or those of the user's favourite centres. */
    static void centerEvent(Store st, Req rq, Reply out) {
        boolean fav = "FA".equalsIgnoreCase(rq.s("SType"));
        Store.User u = st.users.get(rq.tel());
        for (Map<String, String> e : st.data.events)
            if (!fav || (u != null && u.favorites.contains(e.get("center")))) event(st, rq, out, e);
    }

    /** modelType.asp: the distinct model types. */
    static void modelType(Store st, Req rq, Reply out) {
        Set<String> types = new LinkedHashSet<>();
        for (Map<String, String> m : st.data.models.values()) types.add(m.get("type"));
        for (String t : types) out.rec("modelType", t);
    }

    /** modelName.asp (modelType). */
    static void modelName(Store st, Req rq, Reply out) {
        for (Map<String, String> m : st.data.models.values())
            if (m.get("type").equalsIgnoreCase(rq.s("modelType"))) out.rec("modelCd", m.get("cd"), "modelName", m.get("name"));
    }

    /** insurance.asp. */
    static void insurance(Store st, Req rq, Reply out) {
        for (Map<String, String> i : st.data.insurers.values())
            out.rec("insuranceCd", i.get("cd"), "insuranceName", i.get("name"), "insuranceTel", i.get("tel"));
    }

    /** zipcode.asp (dongAdd): case-insensitive substring search over the addresses. */
    static void zipcode(Store st, Req rq, Reply out) {
        String q = rq.s("dongAdd").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) throw Fail.of("검색할 주소를 입력해 주세요.");
        for (Map<String, String> a : st.data.addresses)
            if (a.get("addr").toLowerCase(Locale.ROOT).contains(q)) out.rec("zipcode", a.get("zip"), "address1", a.get("addr"));
    }

    private static final Pattern BOARD_IDX = Pattern.compile("\"board_idx\"\\s*:\\s*\"?(-?\\d+)");

    /** /json/notice.asp: board_idx -1 (or absent) gives the newest notice, a positive one that notice. */
    static String notice(Data data, String body, String host) {
        Matcher m = BOARD_IDX.matcher(body == null ? "" : body);
        int idx = m.find() ? Integer.parseInt(m.group(1)) : -1;
        Map<String, String> n = null;
        for (Map<String, String> x : data.notices) {
            if (idx > 0 ? x.get("idx").equals(String.valueOf(idx)) : n == null || x.get("date").compareTo(n.get("date")) > 0) n = x;
        }
        if (n == null) return "{\"response_code\":\"3000\",\"response_message\":\"공지사항이 없습니다.\",\"response_data\":[]}";
        String http = "http://" + host + "/";
        return "{\"response_code\":\"1000\",\"response_message\":\"성공\",\"response_data_count\":1,\"response_data\":[{"
                + "\"board_idx\":" + n.get("idx") + ",\"eventSDate\":" + js(n.get("sdate")) + ",\"eventEDate\":" + js(n.get("edate"))
                + ",\"eventTitle\":" + js(n.get("title")) + ",\"eventContent\":" + js(n.get("content"))
                + ",\"eventImg\":" + js(http + "img/notice_" + n.get("idx") + ".png")
                + ",\"eventUrl\":" + js(http + "notice/" + n.get("idx")) + ",\"fldInsertDate\":" + js(n.get("date")) + "}]}";
    }

    /** A JSON string literal (the data holds no control characters). */
    static String js(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A tiny HTML page for /event/n and /notice/n, or null when there is no such entry. */
    static String page(Data data, String kind, int idx) {
        String title = null, content = null;
        for (Map<String, String> e : kind.equals("event") ? data.events : data.notices) {
            if (e.get("idx").equals(String.valueOf(idx))) {
                title = e.get("title");
                content = e.get("content");
            }
        }
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Reply.esc(title) + "</title></head><body><h1>"
                + Reply.esc(title) + "</h1><p>" + Reply.esc(content) + "</p></body></html>";
    }
}
