/*
 * Stand-in for Mob's SMSSDK cn.smssdk.SMSSDK (the SDK and its SMS service can't be had here).
 * getVerificationCode makes a random six-digit code for the phone number (the text message itself
 * can't be sent; a test reads the code with getSentCode); submitVerificationCode accepts only that
 * code. Results reach every registered EventHandler on the main looper; a failure's data is a
 * Throwable whose message is JSON {"status":int,"detail":String}, as the SDK's.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final int STATUS_CODE_WRONG = 468;
    private static final int STATUS_PHONE_WRONG = 603;
    /** id, name, code without "+", MCC: the countries the stand-in knows. */
    private static final String[][] COUNTRIES = {
            {"42", "中国", "86", "460"},
    };

    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            if (!HANDLERS.contains(handler)) {
                HANDLERS.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.remove(handler);
        }
    }

    /** {name, code without "+"} for a mobile country code, or null when it is unknown. */
    public static String[] getCountryByMCC(String mcc) {
        for (String[] country : COUNTRIES) {
            if (country[3].equals(mcc)) {
                return new String[]{country[1], country[2]};
            }
        }
        return null;
    }

    /** {name, code without "+"} for a country id of the SDK's list, or null. */
    public static String[] getCountry(String id) {
        for (String[] country : COUNTRIES) {
            if (country[0].equals(id)) {
                return new String[]{country[1], country[2]};
            }
        }
        return null;
    }

    public static void getVerificationCode(String country, String phone) {
        if (!isPhone(phone)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(STATUS_PHONE_WRONG, "手机号码格式错误"));
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(key(country, phone), code);
        }
        // data false: the code goes out by text message, not by smart verification
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (CODES) {
            expected = CODES.get(key(country, phone));
            if (expected != null && expected.equals(code)) {
                CODES.remove(key(country, phone));
            }
        }
        if (expected == null || !expected.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(STATUS_CODE_WRONG, "验证码错误"));
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", countryCode(country));
        data.put("phone", phone.trim());
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** The code last sent to a phone number and not yet used, or null (for tests). */
    public static String getSentCode(String phone) {
        synchronized (CODES) {
            for (Map.Entry<String, String> entry : CODES.entrySet()) {
                if (entry.getKey().endsWith(" " + phone.trim())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.trim().matches("\\d{5,20}");
    }

    private static String countryCode(String country) {
        String code = country == null ? "" : country.trim();
        return code.startsWith("+") ? code.substring(1) : code;
    }

    private static String key(String country, String phone) {
        return countryCode(country) + " " + (phone == null ? "" : phone.trim());
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (HANDLERS) {
            handlers = new ArrayList<EventHandler>(HANDLERS);
        }
        // This posts to the main looper, but the SDK calls afterEvent off the UI thread, so
        // handlers there must switch threads themselves.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
