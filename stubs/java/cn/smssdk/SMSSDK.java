// Stand-in for Mob SMSSDK (cn.smssdk, not served by Maven Central). No SMS leaves the device: a
// verification code is made for the number and written to the log, and only that code passes
// submitVerificationCode. Every answer goes to all registered EventHandlers.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final int STATUS_INVALID_REQUEST = 400;
    private static final int STATUS_WRONG_CODE = 468;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public static void getVerificationCode(String country, String phone, String tempCode, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        sendCode(EVENT_GET_VERIFICATION_CODE, country, phone, "sms, template " + tempCode);
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone, "voice");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(key(country, phone));
            if (expected != null && expected.equals(code)) {
                codes.remove(key(country, phone));
            }
        }
        if (expected == null || !expected.equals(code)) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(STATUS_WRONG_CODE, "wrong verification code"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void sendCode(int event, String country, String phone, String channel) {
        if (phone == null || phone.trim().isEmpty()) {
            answer(event, RESULT_ERROR, error(STATUS_INVALID_REQUEST, "no phone number"));
            return;
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (codes) {
            codes.put(key(country, phone), code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + " (" + channel + "): " + code);
        answer(event, RESULT_COMPLETE, Boolean.FALSE);
    }

    private static String key(String country, String phone) {
        return country + "-" + phone;
    }

    private static Throwable error(int status, String detail) {
        return new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
    }

    private static void answer(int event, int result, Object data) {
        List<EventHandler> current;
        synchronized (handlers) {
            current = new ArrayList<>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(event, result, data);
        }
    }
}
