/*
 * Builds each call's parameters and queues it through BaseRequest; each method returns at once,
 * and the reply reaches the listener later. Most methods start from telParams and then add their
 * own fields, so userTel goes with each of them; login builds its own map, and getNotice builds a
 * JSON object instead of a form map. Int flags are sent as their decimal text, so certYn 1 becomes
 * "1", while getNotice turns its booleans into "Y" or "N".
 */
package com.solrania.servicehelper.base.request;

import com.solrania.servicehelper.base.interfaces.AsyncTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Account, certification, my-page and car calls. Every call but getNotice posts a form to the XML
 * base and gets BaseRequest's result-tag handling; getNotice is the one JSON call.
 */
public class UserRequest extends BaseRequest {

    /**
     * 로그인
     */
    public static void login(String userTel, String userPwd, String deviceToken, AsyncTaskListener<String> listener) {
        // Sized for the three fields put below.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userTel", userTel);
        params.put("userPwd", userPwd);
        params.put("deviceToken", deviceToken);
        // The listener is typed String: it is handed the reply text, and reading the result out of
        // it is left to BaseRequest and the caller.
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "login.asp"), params, listener);
    }

    /**
     * 로그아웃
     */
    public static void logout(String userTel, AsyncTaskListener<String> listener) {
        // Sends nothing but userTel.
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "logout.asp"), telParams(userTel), listener);
    }

    /**
     * 인증번호 요청: the reply carries the number sent by SMS, which the screen compares with the
     * user's input. The request it guards sends the typed number back as certNo for the server to
     * check.
     */
    public static void certificate(String userTel, AsyncTaskListener<String> listener) {
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "certification.asp"), telParams(userTel), listener);
    }

    /**
     * 회원가입
     */
    public static void join(String userTel, String userPwd, int certYn, String certNo, String agreeYn, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        params.put("userPwd", userPwd);
        // certYn goes as text, so 1 sends "1" and 0 sends "0"; the form key is spelled certYN,
        // with a capital N, unlike the Java parameter.
        params.put("certYN", String.valueOf(certYn));
        params.put("certNo", certNo);
        params.put("agreeYN", agreeYn);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "join.asp"), params, listener);
    }

    /**
     * 비밀번호 찾기: the server sends a temporary password by SMS.
     */
    public static void findPassword(String userTel, String certNo, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        // certNo stays a string, so a typed number with leading zeros such as "0123" is sent as
        // typed.
        params.put("certNo", certNo);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "findPwd.asp"), params, listener);
    }

    /**
     * 비밀번호 변경
     */
    public static void resetPassword(String userTel, String userPwd, int certYn, String certNo, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        params.put("userPwd", userPwd);
        params.put("certYN", String.valueOf(certYn));
        params.put("certNo", certNo);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "pwdChange.asp"), params, listener);
    }

    /**
     * 휴대폰 번호 변경
     */
    public static void resetTel(String userTel, String newTel, int certYn, String certNo, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        // newTel goes alongside the current userTel, so one request carries both the old and the
        // new number.
        params.put("newTel", newTel);
        params.put("certYN", String.valueOf(certYn));
        params.put("certNo", certNo);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "telChange.asp"), params, listener);
    }

    /**
     * 회원탈퇴
     */
    public static void secession(String userTel, AsyncTaskListener<String> listener) {
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "secession.asp"), telParams(userTel), listener);
    }

    /**
     * 푸시 수신 설정 (1 on, 0 off)
     */
    public static void togglePush(String userTel, int pushYn, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        // 1 sends "1" and 0 sends "0"; any other int is sent as it is, because nothing here checks
        // it.
        params.put("pushYN", String.valueOf(pushYn));
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "pushSetting.asp"), params, listener);
    }

    /**
     * 부가정보 (전담 어드바이저, 보험사) 조회
     */
    public static void getInfo(String userTel, AsyncTaskListener<String> listener) {
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "etcInfo.asp"), telParams(userTel), listener);
    }

    /**
     * 부가정보 수정: editType "IS" changes the insurer, "AD" the advisor.
     */
    public static void editMyPage(String userTel, String editType, String insuranceCd, String adviserName,
                                  String adviserTel, String adviserCenter, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        // All five fields are sent whatever editType is, so with "IS" the three adviser values
        // still go in the form, and with "AD" insuranceCd does; the caller decides what they hold.
        params.put("editType", editType);
        params.put("insuranceCd", insuranceCd);
        params.put("adviserName", adviserName);
        params.put("adviserTel", adviserTel);
        params.put("adviserCenter", adviserCenter);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "myPageEdit.asp"), params, listener);
    }

    /**
     * 내 차량 목록
     */
    public static void getMyCarList(String userTel, AsyncTaskListener<String> listener) {
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "myCarList.asp"), telParams(userTel), listener);
    }

    /**
     * 차량 등록 (mode "insert") 또는 수정 (mode "update")
     */
    public static void registerCar(String mode, int carIdx, String carNo, String modelCd, String regDate, String userTel,
                                   AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        params.put("mode", mode);
        // carIdx is sent in both modes, including "insert", as whatever number the caller passed,
        // for example "0".
        params.put("carIdx", String.valueOf(carIdx));
        params.put("carNo", carNo);
        // The form keys differ from the Java names: modelCd goes as carModelCd, and regDate goes
        // as carInsertDate.
        params.put("carModelCd", modelCd);
        params.put("carInsertDate", regDate);
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "carRegister.asp"), params, listener);
    }

    /**
     * 차량 삭제
     */
    public static void deleteACar(String userTel, int carIdx, AsyncTaskListener<String> listener) {
        HashMap<String, String> params = telParams(userTel);
        params.put("carIdx", String.valueOf(carIdx));
        addPostXmlRequest(makeHttpPostUrl("https://app.example/xml/", "carDelete.asp"), params, listener);
    }

    /**
     * 공지 조회: boardIdx -1 asks for the current notice, a positive one for the pushed notice.
     */
    public static void getNotice(boolean loginYn, boolean pushYn, String userTel, int boardIdx,
                                 AsyncTaskListener<JSONObject> listener) {
        JSONObject params = new JSONObject();
        // These puts use literal keys and no double values, so none of them can throw; if one did,
        // the stack trace is printed and the partly filled object is sent anyway.
        try {
            params.put("loginYN", loginYn ? "Y" : "N");
            params.put("pushYN", pushYn ? "Y" : "N");
            // JSONObject.put with a null value removes the key rather than storing it, so a null
            // userTel is sent as "" to keep the field present.
            params.put("userTel", userTel == null ? "" : userTel);
            // In a JSON body the index stays a number, so -1 goes as -1 and not as "-1".
            params.put("board_idx", boardIdx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses addPostRequest rather than addPostXmlRequest, so the listener receives the
        // parsed JSONObject.
        addPostRequest(makeHttpPostUrl("https://app.example/json/", "notice.asp"), params, listener);
    }

    /**
     * Returns a new map on each call, so a caller can add its own fields without touching another
     * call's map; a null userTel is stored as a null value.
     */
    private static HashMap<String, String> telParams(String userTel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        return params;
    }
}
