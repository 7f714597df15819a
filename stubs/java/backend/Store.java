// Part of the stand-in for the app's backend (the real server can't be had):
// the in-memory state (users, sessions, cars, bookings, pickups) and helpers shared by the handlers.
// Every handler runs while holding this object's lock.
package backend;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        String tel, pwd, name, deviceToken = "";
        String insuranceCd = "", adviserName = "", adviserTel = "", adviserCenter = "";
        int push = 1;
        final Set<String> favorites = new LinkedHashSet<>();
    }

    static final class Car {
        int idx;
        User owner;
        String no, modelCd, insertDate;
    }

    /** An A/S booking or a pickup request; bookings can be cancelled, pickups can't. */
    static final class Visit {
        int idx, carIdx;
        User owner;
        String centerCd, services, carModelCd, carNo, post, add;
        LocalDate date;
        LocalTime time;
        boolean cancelled;

        String when() {
            return date + " " + time.format(HM);
        }

        String model(Data data) {
            return data.models.get(carModelCd).get("name");
        }
    }

    // A/S statuses, as AsHistoryListAdapter and AsViewActivity label them.
    static final int AS_RESERVED = 1, AS_IN_PROGRESS = 2, AS_DONE = 3, AS_CANCELLED = 9;
    // Pickup statuses, as PickupDeliveryViewActivity reads them.
    static final int PD_RECEIVED = 1, PD_PICKUP = 2, PD_DELIVERY = 3;
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    final Data data;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();       // by digits-only tel
    final Map<String, String> certCodes = new HashMap<>();  // tel -> last code sent
    final Map<String, User> sessions = new HashMap<>();     // mbk_session id -> user
    final Map<Integer, Car> cars = new LinkedHashMap<>();
    final Map<Integer, Visit> bookings = new LinkedHashMap<>(), pickups = new LinkedHashMap<>();
    int nextCar = 1, nextBooking = 1, nextPickup = 1;

    Store(Data data) {
        this.data = data;
    }

    /** The user named by userTel, provided the request carries that user's session; else code 20. */
    User auth(Req rq) {
        User u = users.get(rq.tel());
        User s = rq.session == null ? null : sessions.get(rq.session);
        if (u == null || s != u) throw new Fail(20, "로그인이 필요합니다. 다시 로그인해 주세요.");
        return u;
    }

    Data.Center center(String cd) {
        Data.Center c = data.centers.get(cd);
        if (c == null) throw Fail.of("서비스센터 정보가 없습니다.");
        return c;
    }

    /** The option so_idx as offered by centre c (no pickup option where the centre has no pickup). */
    Data.Option option(Data.Center c, int soIdx) {
        Data.Option o = data.options.get(soIdx);
        if (o == null || !offers(c, o)) throw Fail.of("선택하신 서비스 옵션을 이용할 수 없는 센터입니다.");
        return o;
    }

    static boolean offers(Data.Center c, Data.Option o) {
        return c.options.contains(o.idx) && (c.pickup || !o.pickup);
    }

    Car ownCar(User u, int carIdx) {
        Car car = cars.get(carIdx);
        if (car == null || car.owner != u) throw Fail.of("등록된 차량 정보가 없습니다.");
        return car;
    }

    List<Car> carsOf(User u) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars.values()) if (c.owner == u) list.add(c);
        return list;
    }

    Object[] carTags(Req rq, Car c) {
        return new Object[] {"carIdx", c.idx, "carModel", data.models.get(c.modelCd).get("name"), "carModelCd", c.modelCd,
                "carLargeImg", rq.img("model_" + c.modelCd + "_l"), "carSmallImg", rq.img("model_" + c.modelCd + "_s"),
                "carNo", c.no, "carInsertDate", c.insertDate};
    }

    /** Working hours of centre c on day d, or null when it is closed that day. */
    static String hoursOn(Data.Center c, LocalDate d) {
        DayOfWeek w = d.getDayOfWeek();
        if (w == DayOfWeek.SATURDAY) return c.weekend ? c.a.get("hoursWeekend") : null;
        if (w == DayOfWeek.SUNDAY) return c.sunday ? c.a.get("hoursSunday") : null;
        return c.week ? c.a.get("hours") : null;
    }

    /** Hourly slots from opening time while a whole hour fits before closing; empty when closed. */
    static List<LocalTime> slots(Data.Center c, LocalDate d) {
        List<LocalTime> list = new ArrayList<>();
        String h = hoursOn(c, d);
        if (h == null) return list;
        String[] p = h.split("~");
        int end = time(p[1]).toSecondOfDay() / 60;
        for (int m = time(p[0]).toSecondOfDay() / 60; m + 60 <= end; m += 60) list.add(LocalTime.of(m / 60, m % 60));
        return list;
    }

    /** Cars already booked (live bookings and pickups) into centre cd's slot d t. */
    int taken(String cd, LocalDate d, LocalTime t) {
        int n = 0;
        for (Map<Integer, Visit> m : List.of(bookings, pickups))
            for (Visit v : m.values()) if (!v.cancelled && v.centerCd.equals(cd) && v.date.equals(d) && v.time.equals(t)) n++;
        return n;
    }

    /**
     * A new booking or pickup of user u at centre c with option so_idx, checked: the car is u's, the
     * services (serviceTypeCd) belong to the option, and the slot is free. Not stored yet.
     */
    Visit visit(Req rq, User u, Data.Center c, String dateKey, String timeKey) {
        Visit v = new Visit();
        Data.Option o = option(c, rq.i("so_idx", 0));
        Car car = ownCar(u, rq.i("carIdx", 0));
        v.owner = u;
        v.centerCd = c.cd;
        v.services = serviceNames(o, rq.s("serviceTypeCd"));
        v.carIdx = car.idx;
        v.carModelCd = car.modelCd;
        v.carNo = car.no;
        v.date = date(rq.s(dateKey));
        v.time = time(rq.s(timeKey));
        checkSlot(c, v.date, v.time);
        return v;
    }

    /** Refuses a booking time that is past, on a closed day, not a slot, or full. */
    void checkSlot(Data.Center c, LocalDate d, LocalTime t) {
        if (!LocalDateTime.of(d, t).isAfter(LocalDateTime.now())) throw Fail.of("지난 날짜나 시간은 예약할 수 없습니다.");
        List<LocalTime> s = slots(c, d);
        if (s.isEmpty()) throw Fail.of("선택하신 날짜는 서비스센터 휴무일입니다.");
        if (!s.contains(t)) throw Fail.of("예약할 수 없는 시간입니다.");
        if (taken(c.cd, d, t) >= c.capacity) throw Fail.of("선택하신 시간은 예약이 마감되었습니다.");
    }

    /** Checks a comma list of sd_idx against option o and returns their names, comma separated. */
    static String serviceNames(Data.Option o, String codes) {
        List<String> names = new ArrayList<>();
        for (String s : codes.split(",")) {
            if (s.isBlank()) continue;
            String n = s.trim().matches("\\d{1,9}") ? o.services.get(Integer.valueOf(s.trim())) : null;
            if (n == null) throw Fail.of("선택하신 서비스 항목을 이용할 수 없습니다.");
            names.add(n);
        }
        if (names.isEmpty()) throw Fail.of("서비스 항목을 선택해 주세요.");
        return String.join(",", names);
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (RuntimeException e) {
            throw Fail.of("날짜 형식이 올바르지 않습니다.");
        }
    }

    static LocalTime time(String s) {
        try {
            String[] p = s.trim().split(":");
            return LocalTime.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
        } catch (RuntimeException e) {
            throw Fail.of("시간 형식이 올바르지 않습니다.");
        }
    }

    String newSession(User u) {
        String id = new BigInteger(128, random).toString(16);
        sessions.put(id, u);
        return id;
    }
}
