package com.solrania.servicehelper.user.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkUser;
import com.solrania.servicehelper.user.login.LoginActivity;
import com.google.gson.Gson;

/**
 * SharedPreference 사용하여 local파일에 단말에 등록된 사용자 정보 관리
 */
public class MBAccountManager {
    /**
     * 사용자의 공지사항 읽은 순번 set
     *
     * @param context 현재 컨텍스트
     * @param idx     읽은 공지사항의 no
     * @return 값 저장 성공 여부
     */
    public static boolean setNoticeIdx(final Context context, int idx) {
        boolean result = false;
        // Every key in this class lives in this one private preference file. deleteAccount clears
        // the whole file, so signout and secession also drop the notice index, push flag,
        // registration id, app version and session.
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt("NOTICE", idx);
            // commit() writes synchronously and reports whether the write succeeded, which is what
            // this method returns.
            result = editor.commit();
        }

        return result;
    }

    /**
     * 사용자의 공지사항 읽은 순번 get
     *
     * @param context 현재 컨텍스트
     * @return 읽은 공지사항의 순번
     */
    public static int getNoticeIdx(final Context context) {
        int sn = 0;

        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // Returns 0 when no notice index has ever been stored, so callers see "nothing read
            // yet" as index 0.
            sn = mPref.getInt("NOTICE", 0);
        }

        return sn;
    }

    /**
     * 사용자의 주소 set
     *
     * @param context 현재 컨텍스트
     * @param address 사용자의 주소
     * @return 값 저장 성공 여부
     */
    public static boolean setAddress(final Context context, String address) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString("ADDRESS", address);
            result = editor.commit();
        }

        return result;
    }

    /**
     * 사용자의 주소 get
     *
     * @param context 현재 컨텍스트
     * @return 저장된 사용자의 주소
     */
    public static String getAddress(final Context context) {
        String addr = null;

        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // Null when no address has been stored.
            addr = mPref.getString("ADDRESS",null);
        }

        return addr;
    }

    /**
     * 푸쉬사용여부 set
     *
     * @param context 현재 컨텍스트
     * @param pushYn  푸쉬 설정 여부
     * @return 값 저장 성공 여부
     */
    public static boolean setPushYn(final Context context, boolean pushYn) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean("PUSH", pushYn);
            result = editor.commit();
        }

        return result;
    }

    /**
     * 푸쉬 설정 여부 가져오기
     *
     * @param context 현재 컨텍스트
     * @return 푸쉬 설정 여부
     */
    public static boolean getPushYn(final Context context) {
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // Defaults to push off when the key is absent, for example right after deleteAccount.
            return mPref.getBoolean("PUSH", false);
        }
        return false;
    }

    /**
     * 사용자의 등록된 차량 set
     *
     * @param context 현재 컨텍스트
     * @param car     등록된 차량 정보
     * @return 값 저장 성공 여부
     */
    public static boolean setCar(final Context context, final MbkCar car) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            // If serialization throws, nothing is committed and false is returned; the previously
            // stored car stays in place.
            try {
                // 차량 정보를 JSON형식으로 변환 후 컨텍스트에 저장
                Gson gson = new Gson();
                String jsonCar = gson.toJson(car);
                editor.putString("CAR", jsonCar);
                result = editor.commit();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 사용자의 등록된 차량 get
     *
     * @param context 현재 컨텍스트
     * @return 등록된 차량 정보
     */
    public static MbkCar getCar(final Context context) {
        MbkCar car = null;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // With no stored car this returns null without parsing.
            String jsonCar = mPref.getString("CAR", null);
            if (jsonCar != null) {
                try {
                    Gson gson = new Gson();
                    // JSON형식을 MbkCar객체로 역직렬화
                    car = gson.fromJson(jsonCar, MbkCar.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    car = null;
                }
            }
        }

        return car;
    }

    /**
     * 사용자 정보 set
     *
     * @param context 현재 컨텍스트
     * @param user    사용자 정보
     * @return 값 저장 성공 여부
     */
    public static boolean setMe(final Context context, MbkUser user) {
        boolean result = false;

        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            // A null user makes getPushStatus throw inside this try, so nothing is committed and
            // false is returned.
            try {
                // User를 JSON형식으로 변환 후 컨텍스트에 저장
                Gson gson = new Gson();
                String jsonUser = gson.toJson(user);
                editor.putString("ME", jsonUser);
                // Saving the user also overwrites the PUSH flag: status 1 turns push on and any
                // other value turns it off. A value set earlier through setPushYn is replaced
                // here.
                editor.putBoolean("PUSH", user.getPushStatus() == 1 ? true : false);
                result = editor.commit();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 사용자 정보 get
     *
     * @param context 현재 컨텍스트
     * @return 사용자 정보
     */
    public static MbkUser getMe(final Context context) {
        MbkUser user = null;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            String jsonUser = mPref.getString("ME", null);
            if (jsonUser != null) {
                try {
                    Gson gson = new Gson();
                    // JSON형식을 User객체로 역직렬화
                    user = gson.fromJson(jsonUser, MbkUser.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    user = null;
                }
            }
        }

        return user;
    }

    /**
     * 사용자의 PUSH RegID 가져오기
     *
     * @param context 현재 컨텍스트
     * @return 사용자 PUSH RegID get
     */
    public static String getGcmRegId(final Context context) {
        String registrationId = null;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            registrationId = mPref.getString("REGISTRATION_ID", null);
        }
        return registrationId;
    }

    /**
     * 사용자 PUSH RegID 저장
     *
     * @param context 현재 컨텍스트
     * @return 값 저장 성공 여부
     */

    public static boolean setGcmRegId(final Context context, String regId) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString("REGISTRATION_ID", regId);
            result = editor.commit();
        }
        return result;
    }

    /**
     * 앱의 버전 get
     *
     * @param context 현재 컨텍스트
     */
    public static int getAppVersion(final Context context) {
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // Integer.MIN_VALUE is returned when no version was stored, so callers can tell "never
            // stored" apart from a stored version.
            return mPref.getInt("APP_VERSION", Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 앱의 버전 set
     *
     * @param context    현재 컨텍스트
     * @param appVersion app 버전
     * @return 값 저장 성공 여부
     */
    public static boolean setAppVersion(final Context context, int appVersion) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt("APP_VERSION", appVersion);
            result = editor.commit();
        }

        return result;
    }

    /**
     * 단말에 등록된 사용자 정보를 전부 삭제한다.
     *
     * @param context 현재 컨텍스트
     * @return 삭제 성공여부
     */
    public static boolean deleteAccount(final Context context) {
        boolean result = false;

        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            // clear() removes every key in the file, not only the user record, including
            // REGISTRATION_ID and APP_VERSION.
            editor.clear();
            result = editor.commit();
        }

        return result;
    }

    /**
     * 사용자의 휴대폰번호를 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 휴대폰번호
     */
    public static String getMyTel(final Context context) {
        // Empty string when no user is stored. Otherwise the stored user's value is returned as
        // is. The other getMy* helpers follow the same pattern.
        String sMyTel = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sMyTel = user.getTel();
        }
        return sMyTel;
    }

    /**
     * 사용자의 보험사를 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 보험사명
     */
    public static String getMyInsurance(final Context context) {
        String sInsurance = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sInsurance = user.getInsurance();
        }
        return sInsurance;
    }

    /**
     * 사용자의 보험사 연락처를 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 보험사 연락처
     */
    public static String getMyInsuranceTel(final Context context) {
        String sInsuranceTel = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sInsuranceTel = user.getInsuranceTel();
        }
        return sInsuranceTel;
    }

    /**
     * 사용자의 어드바이저 전화번호를 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 어드바이저 전화번호
     */
    public static String getMyAdvisorTel(final Context context) {
        String sAdviserTel = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sAdviserTel = user.getAdviserTel();
        }
        return sAdviserTel;
    }

    /**
     * 사용자의 어드바이저 이름을 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 어드바이저 이름
     */
    public static String getMyAdvisor(final Context context) {
        String sAdviser = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sAdviser = user.getAdviserName();
        }
        return sAdviser;
    }

    /**
     * 사용자의 서비스센터명을 반환한다.
     *
     * @param context 현재 컨텍스트
     * @return 서비스센터명
     */
    public static String getMyAdvisorCenter(final Context context) {
        String sServiceCenter = "";
        MbkUser user = getMe(context);
        if (user != null) {
            sServiceCenter = user.getAdviserCenterName();
        }
        return sServiceCenter;
    }

    /**
     * 세션ID 저장
     *
     * @param context 현재 컨텍스트
     */
    public static boolean setSession(final Context context, String sessionId) {
        boolean result = false;
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString("SESSION_ID", sessionId);
            result = editor.commit();
        }
        return result;
    }

    /**
     * 저장된 세션ID return
     *
     * @param context 현재 컨텍스트
     */
    public static String getSession(final Context context) {
        SharedPreferences mPref = context.getSharedPreferences("com.solrania.servicehelper.account", Context.MODE_PRIVATE);
        if (mPref != null) {
            // Returns an empty string, not null, when no session is stored. Callers can check
            // emptiness without a null check.
            return mPref.getString("SESSION_ID", "");
        }
        return "";
    }

    /**
     * 로그아웃 할 경우, 요청 시 로그인화면으로 이동
     *
     * @param context 현재 컨텍스트
     */
    public static void signout(final Context context, boolean isSignout) {
        // With isSignout false this only clears the account and broadcasts, the same as secession.
        sessionout(context, isSignout);
    }

    /**
     * 회원탈퇴 할 경우, 세션 아웃 브로드캐스트
     *
     * @param context 현재 컨텍스트
     */
    public static void secession(final Context context) {
        // Secession never opens the login screen; only the session-out broadcast tells the app.
        sessionout(context, false);
    }

    private static void sessionout(final Context context, boolean isSignout) {
        // The account is cleared before the broadcast, so receivers that read these preferences
        // already see no user and no session.
        deleteAccount(context);

        Intent sessionOutIntent = new Intent("com.solrania.servicehelper.sessionout");
        // A local broadcast reaches only receivers in this app registered with
        // LocalBroadcastManager for this action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(sessionOutIntent);

        if (isSignout) {
            // 로그인 화면으로 이동 및 스택 처리 합니다.
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because the context may be an application context. Callers pass
            // appContext, and starting an activity from a non-activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
