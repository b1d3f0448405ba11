/*
 * Handles JPush broadcasts by action. Registration and custom-message events are only logged, and
 * a received notification has its title, alert text and extras logged. For an opened notification,
 * the extras string is parsed as JSON, and a non-empty "className" field is loaded by reflection
 * and started as an activity. A missing class or malformed JSON is caught and printed, and the
 * opened extras are logged afterwards.
 */
package com.ixnotix.lucktry.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixnotix.lucktry.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJPushReceiver";

    /**
     * Fetched on the first broadcast this receiver instance gets and then cached for later calls.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.i(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.i(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.i(TAG, "接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.i(TAG, "接受到推送下来的通知");
            logNotificationExtras(bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.i(TAG, "用户点击打开了通知");
            String className = null;
            try {
                if (bundle != null)
                    className = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.e("testLucktry", "className: " + className);
                // A null extras string becomes "", which skips the launch. A JSON object without a
                // "className" key throws JSONException, which the catch below swallows. For
                // example, {"className":"com.x.MainActivity"} starts that activity.
                className = className == null ? "" : new JSONObject(className).getString("className");

                if (!TextUtils.equals("", className)) {
                    // Needs a fully qualified class name; an unknown name throws
                    // ClassNotFoundException and no activity starts.
                    Class<?> cls = Class.forName(className);
                    Intent intent2 = new Intent(context, cls);
                    // 从广播中启动Activity需要新任务栈
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached whether or not the launch succeeded, because both exceptions are caught
            // above.
            logOpenedExtras(bundle);
        } else {
            Logger.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // 打印通知的标题、内容和附加数据
    private void logNotificationExtras(Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Logger.i(TAG, " title : " + title);
        Logger.i(TAG, "message : " + message);
        Logger.i(TAG, "extras : " + extras);
    }

    private void logOpenedExtras(Bundle bundle) {
        String ex = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            // A null or non-JSON extras string throws here, and the broad catch turns that into a
            // warning. optString returns "" when "type" is missing.
            JSONObject extrasJson = new JSONObject(ex);
            String myValue = extrasJson.optString("type");

            Logger.i(TAG, "myValue : " + myValue);
        } catch (Exception e) {
            Logger.w(TAG, "Unexpected: extras is not a valid json");
        }
    }
}
