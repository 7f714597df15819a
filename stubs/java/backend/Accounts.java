// Part of the stand-in for the app's backend (the real server can't be had):
// sign-up, certification, login and session, account settings, and the user's cars.
package backend;

import java.util.Map;

final class Accounts {
    private Accounts() {
    }

    private static String validTel(String tel) {
        if (!tel.matches("01\\d{8,9}")) throw Fail.of("휴대폰 번호를 정확히 입력해 주세요.");
        return tel;
    }

    private static String password(Req rq) {
        String pwd = rq.s("userPwd");
        if (pwd.isEmpty()) throw Fail.of("비밀번호를 입력해 주세요.");
        return pwd;
    }

    /** certification.asp (userTel): issues a 6-digit code for the number, standing in for the SMS. */
    static void certification(Store st, Req rq, Reply out) {
        String tel = validTel(rq.tel());
        String code = String.valueOf(100000 + st.random.nextInt(900000));
        st.certCodes.put(tel, code);
        out.rec("certification_no", code);
    }

    /** The code sent to tel must come back as certNo: the server, not the app, proves the number. */
    private static void certified(Store st, Req rq, String tel) {
        String code = st.certCodes.get(tel);
        if (code == null) throw Fail.of("인증번호를 먼저 요청해 주세요.");
        if (!code.equals(rq.s("certNo"))) throw Fail.of("인증번호가 일치하지 않습니다.");
        st.certCodes.remove(tel);
    }

    /** join.asp (userTel, userPwd, certYN=1, certNo, agreeYN=Y). */
    static void join(Store st, Req rq, Reply out) {
        String tel = validTel(rq.tel());
        if (!"1".equals(rq.s("certYN"))) throw Fail.of("휴대폰 인증을 완료해 주세요.");
        if (!"Y".equalsIgnoreCase(rq.s("agreeYN"))) throw Fail.of("약관에 동의해 주세요.");
        if (st.users.containsKey(tel)) throw Fail.of("이미 가입된 휴대폰 번호입니다.");
        String pwd = password(rq);
        certified(st, rq, tel);
        Store.User u = new Store.User();
        u.tel = tel;
        u.pwd = pwd;
        u.name = "회원" + tel.substring(tel.length() - 4);
        st.users.put(tel, u);
        out.msg = "회원가입이 완료되었습니다.";
    }

    /** login.asp (userTel as typed, userPwd, deviceToken): userinfo, the cars, and a session cookie. */
    static void login(Store st, Req rq, Reply out) {
        Store.User u = st.users.get(rq.tel());
        if (u == null) throw Fail.of("가입되지 않은 휴대폰 번호입니다.");
        if (!u.pwd.equals(rq.s("userPwd"))) throw Fail.of("비밀번호가 일치하지 않습니다.");
        u.deviceToken = rq.s("deviceToken");
        out.cookie = "mbk_session=" + st.newSession(u) + "; Path=/";
        userInfo(st, u, out);
        for (Store.Car c : st.carsOf(u)) out.rec(st.carTags(rq, c));
    }

    private static void userInfo(Store st, Store.User u, Reply out) {
        Map<String, String> ins = st.data.insurers.getOrDefault(u.insuranceCd, Map.of());
        String centerCd = "";
        for (Data.Center c : st.data.centers.values()) if (c.name().equals(u.adviserCenter)) centerCd = c.cd;
        out.tag("userinfo", "userName", u.name, "userTel", u.tel, "insurance", ins.get("name"),
                "insuranceCd", u.insuranceCd, "insuranceTel", ins.get("tel"), "adviserName", u.adviserName,
                "adviserTel", u.adviserTel, "adviserCenterCd", centerCd, "adviserCenterName", u.adviserCenter,
                "pushStatus", u.push);
    }

    /** logout.asp (userTel): ends this session. */
    static void logout(Store st, Req rq, Reply out) {
        st.auth(rq);
        st.sessions.remove(rq.session);
    }

    /** findPwd.asp (userTel, certNo): sets a temporary password; the reply stands in for the SMS. */
    static void findPwd(Store st, Req rq, Reply out) {
        Store.User u = st.users.get(rq.tel());
        if (u == null) throw Fail.of("가입되지 않은 휴대폰 번호입니다.");
        certified(st, rq, u.tel);
        u.pwd = String.valueOf(10000000 + st.random.nextInt(90000000));
        out.msg = "임시 비밀번호가 문자로 발송되었습니다.";
        out.rec("tempPwd", u.pwd);
    }

    /** pwdChange.asp (userTel, userPwd, certYN, certNo). */
    static void pwdChange(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        String pwd = password(rq);
        certified(st, rq, u.tel);
        u.pwd = pwd;
        out.msg = "비밀번호가 변경되었습니다.";
    }

    /** telChange.asp (userTel, newTel, certYN, certNo): the new number's code must come back. */
    static void telChange(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        String tel = validTel(Req.digits(rq.s("newTel")));
        if (st.users.containsKey(tel)) throw Fail.of("이미 사용 중인 휴대폰 번호입니다.");
        certified(st, rq, tel);
        st.users.remove(u.tel);
        u.tel = tel;
        st.users.put(tel, u);
        out.msg = "휴대폰 번호가 변경되었습니다.";
    }

    /** secession.asp (userTel): deletes the user, their cars, bookings, pickups and sessions. */
    static void secession(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        st.users.remove(u.tel);
        st.sessions.values().removeIf(x -> x == u);
        st.cars.values().removeIf(x -> x.owner == u);
        st.bookings.values().removeIf(x -> x.owner == u);
        st.pickups.values().removeIf(x -> x.owner == u);
        out.msg = "회원탈퇴가 완료되었습니다.";
    }

    /** pushSetting.asp (userTel, pushYN 1/0). */
    static void pushSetting(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        String yn = rq.s("pushYN");
        if (!yn.equals("1") && !yn.equals("0")) throw Fail.of("잘못된 요청입니다.");
        u.push = Integer.parseInt(yn);
        out.rec("pushStatus", u.push);
    }

    /** etcInfo.asp (userTel): the advisor and insurer. */
    static void etcInfo(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        Map<String, String> ins = st.data.insurers.getOrDefault(u.insuranceCd, Map.of());
        out.rec("adviserName", u.adviserName, "adviserCenter", u.adviserCenter, "adviserTel", u.adviserTel,
                "insurance", ins.get("name"), "insuranceCd", u.insuranceCd);
    }

    /** myPageEdit.asp (userTel, editType IS|AD, insuranceCd, adviserName, adviserTel, adviserCenter). */
    static void myPageEdit(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        String type = rq.s("editType");
        if ("IS".equalsIgnoreCase(type)) {
            String cd = rq.s("insuranceCd");
            if (!cd.isEmpty() && !st.data.insurers.containsKey(cd)) throw Fail.of("보험사 정보가 없습니다.");
            u.insuranceCd = cd;
        } else if ("AD".equalsIgnoreCase(type)) {
            u.adviserName = rq.s("adviserName");
            u.adviserTel = rq.s("adviserTel");
            u.adviserCenter = rq.s("adviserCenter");
        } else {
            throw Fail.of("잘못된 요청입니다.");
        }
        userInfo(st, u, out);
    }

    /** myCarList.asp (userTel). */
    static void myCarList(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        for (Store.Car c : st.carsOf(u)) out.rec(st.carTags(rq, c));
    }

    /** carRegister.asp (mode insert|update, carIdx, carNo, carModelCd, carInsertDate, userTel). */
    static void carRegister(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        String mode = rq.s("mode");
        String no = rq.s("carNo"), cd = rq.s("carModelCd"), date = rq.s("carInsertDate");
        if (!st.data.models.containsKey(cd)) throw Fail.of("차량 모델을 선택해 주세요.");
        if (no.isEmpty()) throw Fail.of("차량 번호를 입력해 주세요.");
        if (!date.isEmpty()) Store.date(date);
        Store.Car car;
        if ("insert".equalsIgnoreCase(mode)) {
            car = new Store.Car();
            car.idx = st.nextCar++;
            car.owner = u;
            st.cars.put(car.idx, car);
        } else if ("update".equalsIgnoreCase(mode)) {
            car = st.ownCar(u, rq.i("carIdx", 0));
        } else {
            throw Fail.of("잘못된 요청입니다.");
        }
        car.no = no;
        car.modelCd = cd;
        car.insertDate = date;
        out.rec(st.carTags(rq, car));
    }

    /** carDelete.asp (userTel, carIdx). */
    static void carDelete(Store st, Req rq, Reply out) {
        Store.User u = st.auth(rq);
        st.cars.remove(st.ownCar(u, rq.i("carIdx", 0)).idx);
    }
}
