// Stand-in for JPush's JPushInterface (cn.jpush.android.api, old Android SDK API, not served by Maven
// Central). There is no push service behind it: init records the context, setAlias keeps the alias on the
// device and answers the callback with code 0 (set). The broadcast actions are the ones the manifest's
// receiver filters on.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.api.ALERT";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        Log.i(TAG, "setAlias " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
