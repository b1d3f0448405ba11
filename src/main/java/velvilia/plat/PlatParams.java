package velvilia.plat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import velvilia.plat.util.FileHashUtil;

/**
 * 各接口共用的请求参数：基础信息、设备信息、安全信息、校验信息和积分授权。
 */
final class PlatParams {
    /**
     * 媒体标识（宿主应用包名），每个接口地址都带 mk 参数。
     */
    private static String mk = "";

    /**
     * 最近一次得到的积分总数。
     */
    private static int points = -1;

    private PlatParams() {
    }

    static String getMk() {
        return mk;
    }

    static void setPoints(int pointsSum) {
        points = pointsSum;
    }

    /**
     * 用户标识：首次使用时生成并保存，之后保持不变。
     */
    static synchronized String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("velvilia_params", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    static void addBaseInfo(JSONObject data, Context context) throws JSONException {
        mk = context.getPackageName();
        data.put("uid", getUid(context));
        data.put("pkg", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("vc", pi.versionCode);
            data.put("vn", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            data.put("vc", 0);
        }
        data.put("sdk", Build.VERSION.SDK_INT);
        data.put("ts", System.currentTimeMillis() / 1000L);
    }

    static void addDeviceInfo(JSONObject data, Context context) throws JSONException {
        addBaseInfo(data, context);
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("os", Build.VERSION.RELEASE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        data.put("sw", dm.widthPixels);
        data.put("sh", dm.heightPixels);
    }

    /**
     * 运行环境：root、模拟器、调试器。
     */
    static void addSafetyInfo(JSONObject data) throws JSONException {
        boolean root = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        boolean emulator = Build.FINGERPRINT != null && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator"));
        data.put("root", root ? 1 : 0);
        data.put("emu", emulator ? 1 : 0);
        data.put("dbg", Debug.isDebuggerConnected() ? 1 : 0);
    }

    /**
     * 宿主应用的安装来源与签名摘要。
     */
    static void addCheckInfo(JSONObject data, Context context) throws JSONException {
        PackageManager pm = context.getPackageManager();
        data.put("installer", pm.getInstallerPackageName(context.getPackageName()));
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pi.signatures != null && pi.signatures.length > 0) {
                Signature signature = pi.signatures[0];
                try {
                    data.put("sig", FileHashUtil.hex(MessageDigest.getInstance("MD5").digest(signature.toByteArray())));
                } catch (Exception e) {
                    data.put("sig", "");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            data.put("sig", "");
        }
    }

    static void addPointsAuth(JSONObject data, Context context) throws JSONException {
        addBaseInfo(data, context);
        if (points >= 0) {
            data.put("last_ps", points);
        }
    }
}
