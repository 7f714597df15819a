// Part of the stand-in for the app's backend (the real server can't be had):
// service options, time slots and closed/full days, A/S bookings and pickup & delivery requests.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Bookings {
    private Bookings() {
    }

    /** asOptList.asp (userTel, centerCD): the options the centre offers. */
    static void optList(Store st, Req rq, Reply out) {
        Data.Center c = st.center(rq.s("centerCD"));
        for (Data.Option o : st.data.options.values())
            if (Store.offers(c, o))
                out.rec("so_idx", o.idx, "so_name", o.name, "so_memo", o.memo, "is_pickup", o.pickup ? "Y" : "N");
    }

    /** asSortList.asp (userTel, centerCD, soIdx): the services of that option. */
    static void sortList(Store st, Req rq, Reply out) {
        Data.Center c = st.center(rq.s("centerCD"));
        Data.Option o = st.option(c, rq.i("soIdx", rq.i("so_idx", 0)));
        o.services.forEach((idx, name) ->
                out.rec("so_idx", o.idx, "sd_idx", idx, "ss_name", name, "is_pickup", o.pickup ? "Y" : "N"));
    }

    /** asSelectTime.asp (userTel, centerCD, bookingDate yyyy-MM-dd, so_idx): slots; no <result> on success. */
    static void selectTime(Store st, Req rq, Reply out) {
        Data.Center c = st.center(rq.s("centerCD"));
        int so = rq.i("so_idx", 0);
        if (so > 0) st.option(c, so);
        LocalDate d = Store.date(rq.s("bookingDate"));
        List<LocalTime> slots = Store.slots(c, d);
        if (slots.isEmpty()) throw Fail.of("선택하신 날짜는 서비스센터 휴무일입니다.");
        LocalDateTime now = LocalDateTime.now();
        out.noResultTag = true;
        for (LocalTime t : slots) {
            if (!LocalDateTime.of(d, t).isAfter(now)) continue; // already begun
            out.rec("bookingTime", t.format(Store.HM), "bookingCnt", st.taken(c.cd, d, t), "totCnt", c.capacity);
        }
    }

    /** asSelectDate.asp (GET: userTel, centerCD, so_idx, bookingDate yyyy-MM): the month's closed or full days. */
    static void selectDate(Store st, Req rq, Reply out) {
        Data.Center c = st.center(rq.s("centerCD"));
        String m = rq.s("bookingDate");
        LocalDate first = Store.date(m.substring(0, Math.min(7, m.length())) + "-01");
        List<Object> kv = new ArrayList<>();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            boolean full = true; // stays true when there are no slots, i.e. the centre is closed
            for (LocalTime t : Store.slots(c, d)) full &= st.taken(c.cd, d, t) >= c.capacity;
            if (full) kv.addAll(List.of("reserveDate", d.toString()));
        }
        out.rec(kv.toArray());
    }

    /** Booking.asp (userTel, centerCD, serviceTypeCd, carIdx, so_idx, bookingDate, bookingTime). */
    static void book(Store st, Req rq, Reply out) {
        Store.Visit b = st.visit(rq, st.auth(rq), st.center(rq.s("centerCD")), "bookingDate", "bookingTime");
        b.idx = st.nextBooking++;
        st.bookings.put(b.idx, b);
        out.msg = "예약이 완료되었습니다.";
        out.rec("asIdx", b.idx, "asStatus", asStatus(b));
    }

    /** 1 reserved until the booked time, 2 in progress for the rest of that day, 3 done after, 9 cancelled. */
    static int asStatus(Store.Visit b) {
        if (b.cancelled) return Store.AS_CANCELLED;
        int s = stage(b);
        return s == 0 ? Store.AS_RESERVED : s == 1 ? Store.AS_IN_PROGRESS : Store.AS_DONE;
    }

    /** 0 before the visit's time, 1 from then to the end of that day, 2 after. */
    private static int stage(Store.Visit v) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.of(v.date, v.time))) return 0;
        return v.date.equals(now.toLocalDate()) ? 1 : 2;
    }

    /** The visit idx of map if it is u's. */
    private static Store.Visit own(Map<Integer, Store.Visit> map, Store.User u, int idx, String missing) {
        Store.Visit v = map.get(idx);
        if (v == null || v.owner != u) throw Fail.of(missing);
        return v;
    }

    /** asList.asp (userTel): the user's bookings, newest first. */
    static void asList(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        List<Store.Visit> list = new ArrayList<>(st.bookings.values());
        Collections.reverse(list);
        for (Store.Visit b : list) {
            if (b.owner != u) continue;
            out.rec("centerCd", b.centerCd, "centerName", st.data.centers.get(b.centerCd).name(), "asIdx", b.idx,
                    "asStatus", asStatus(b), "carModel", b.model(st.data), "asDate", b.when(), "outOfDate", stage(b) > 0 ? "Y" : "N");
        }
    }

    /** asDetail.asp (userTel, asIdx, asStatus). */
    static void asDetail(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        Store.Visit b = own(st.bookings, u, rq.i("asIdx", 0), "예약 내역이 없습니다.");
        out.rec("userName", u.name, "centerCd", b.centerCd, "centerName", st.data.centers.get(b.centerCd).name(),
                "serviceType", b.services, "carModel", b.model(st.data), "carModelCd", b.carModelCd,
                "carLargeImg", rq.img("model_" + b.carModelCd + "_l"), "carNo", b.carNo, "carIdx", b.carIdx,
                "asStatus", asStatus(b), "asDate", b.date.toString(), "asTime", b.time.format(Store.HM));
    }

    /** asCancel.asp (userTel, asIdx): only a booking still reserved can be cancelled; its slot frees. */
    static void asCancel(Store st, Req rq, Reply out) {
        Store.Visit b = own(st.bookings, st.auth(rq), rq.i("asIdx", 0), "예약 내역이 없습니다.");
        int s = asStatus(b);
        if (s == Store.AS_CANCELLED) throw Fail.of("이미 취소된 예약입니다.");
        if (s != Store.AS_RESERVED) throw Fail.of("진행 중이거나 완료된 예약은 취소할 수 없습니다.");
        b.cancelled = true;
        out.msg = "예약이 취소되었습니다.";
        out.rec("asIdx", b.idx, "asStatus", asStatus(b));
    }

    /** Pickup.asp (centerCD, userTel, carIdx, carInsertDate, PickupDate, PickupTime, Runkm, so_idx, PickupPost, PickupAdd, serviceTypeCd). */
    static void pickup(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        Data.Center c = st.center(rq.s("centerCD"));
        if (!c.pickup) throw Fail.of("픽업 & 딜리버리 서비스를 제공하지 않는 센터입니다.");
        Data.Option o = st.data.options.get(rq.i("so_idx", 0));
        if (o == null || !o.pickup) throw Fail.of("픽업 & 딜리버리 서비스 옵션을 선택해 주세요.");
        if (rq.s("PickupAdd").isEmpty()) throw Fail.of("픽업 주소를 입력해 주세요.");
        Store.Visit p = st.visit(rq, u, c, "PickupDate", "PickupTime");
        p.post = rq.s("PickupPost");
        p.add = rq.s("PickupAdd");
        p.idx = st.nextPickup++;
        st.pickups.put(p.idx, p);
        out.msg = "픽업 & 딜리버리 신청이 접수되었습니다.";
        out.rec("pdIdx", p.idx, "processStatusCd", pdStatus(p));
    }

    /** 1 received (no driver yet) until the pickup time, 2 picked up for the rest of that day, 3 delivery after. */
    static int pdStatus(Store.Visit p) {
        return Store.PD_RECEIVED + stage(p);
    }

    /** pickupdelivery.asp (userTel): the user's pickups, newest first. */
    static void pickupList(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        List<Store.Visit> list = new ArrayList<>(st.pickups.values());
        Collections.reverse(list);
        for (Store.Visit p : list) {
            if (p.owner != u) continue;
            int s = pdStatus(p);
            out.rec("pdIdx", p.idx, "processStatusCd", s, "processStatus", s == 1 ? "접수" : s == 2 ? "픽업" : "딜리버리",
                    "centerCd", p.centerCd, "carModel", p.model(st.data), "date", p.when(),
                    "centerName", st.data.centers.get(p.centerCd).name());
        }
    }

    /** pickupdeliveryDetail.asp, pickupDetail.asp, deliveryDetail.asp (userTel, PDIdx). */
    static void pickupDetail(Store st, Req rq, Reply out) {
        Store.Visit p = own(st.pickups, st.auth(rq), rq.i("PDIdx", 0), "픽업 & 딜리버리 내역이 없습니다.");
        Data.Center c = st.data.centers.get(p.centerCd);
        String addr = (p.post.isEmpty() ? "" : "(" + p.post + ") ") + p.add, hm = p.time.format(Store.HM);
        List<Object> kv = new ArrayList<>(List.of("centerCd", c.cd, "centerName", c.name(), "centerAddr", c.a.get("add"),
                "centerTel", c.a.get("tel"), "carModel", p.model(st.data), "carNo", p.carNo, "preferAddr", addr,
                "preferDate", p.when(), "pickupAdd", addr, "pickupDate", p.date.toString(), "pickupTime", hm,
                "deliveryAdd", addr, "deliveryDate", p.date.plusDays(1).toString(), "deliveryTime", hm));
        if (pdStatus(p) != Store.PD_RECEIVED) { // no driver tags at all until one is assigned
            kv.addAll(List.of("driverName", c.a.get("driver"), "driverImg", rq.img("driver_" + c.cd),
                    "driverPosition", c.a.get("driverPosition"), "driverTel", c.a.get("driverTel")));
        }
        out.rec(kv.toArray());
    }
}
