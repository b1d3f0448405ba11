// Stand-in for Mob's MobSDK (com.mob, not served by Maven Central): keeps the context and app key that
// the SMS stand-in (cn.smssdk.SMSSDK) works under.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }
}
