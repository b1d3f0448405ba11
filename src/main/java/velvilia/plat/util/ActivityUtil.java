package velvilia.plat.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

/**
 * 积分墙页面的准备工作，以及请求中携带的设备标识 qimei。
 */
public final class ActivityUtil {
    private static Context appContext;

    private ActivityUtil() {
    }

    /**
     * 记住应用的 Context，供不带参数的 getQimei 使用。init、prepare、setup 是同一操作。
     */
    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    public static void prepare(Activity activity) {
        init(activity);
    }

    public static void setup(Activity activity) {
        init(activity);
    }

    /**
     * 设备标识（ANDROID_ID）；尚无 Context 或取不到时为 null，请求中便不带该字段。
     */
    public static String getQimei() {
        if (appContext == null) {
            return null;
        }
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
