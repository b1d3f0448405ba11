package com.ixnotix.lucktry.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.mission.HitGoldenEggActivity;
import com.ixnotix.lucktry.bean.APPInfoBean;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.HitGoldenEggEncryptBean;
import com.ixnotix.lucktry.bean.UrlBean;
import com.ixnotix.lucktry.bean.UserBean;
import com.ixnotix.lucktry.bean.UserInfoBean;
import com.ixnotix.lucktry.bean.V2HpTaskEncryptBean;
import com.ixnotix.lucktry.bean.V2NewTaskBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.helper.SignEncryptor;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.listener.IndexCancelListener;
import com.ixnotix.lucktry.listener.SingleActionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * Static helpers shared by the screens: request signing, app and version info, toasts, number
 * and date formatting, app install/launch checks and a few dialogs. Everything here reads the
 * "lucktry_app" preferences written at start-up (app_id, username, public_key, phone, unionid).
 */
public class DealTools {

    private static final String TAG = "testLucktry";

    /**
     * Key mixed into the V2 body signature (SignEncryptor). It is a plain constant, the same one
     * the server side uses to check the "sign" field and to sign the data it sends back.
     */
    static final String SIGN_KEY = "lucktry320";

    /**
     * Image files kept under /lucktry/img on external storage, by index: 5 the online-service
     * QR code, 6 the newbie screen banner, 8 the campaign picture. The main screen downloads them
     * with the introduction's images.
     */
    public static String[] shareImageNames = {"share_img_0.png", "share_img_1.png", "share_img_2.png",
            "share_img_3.png", "share_img_4.png", "online_service.png", "newbie_top.png",
            "shoutu_share.png", "activity_pic.png"};

    /** Calls to isFastRepeatCall closer together than this count as a repeat. */
    private static final long REPEAT_INTERVAL_MS = 1000;
    private static long lastCallTime;

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    // ------------------------------------------------------------------ signing

    /**
     * The signed pair for an authenticated request: element 0 is the "auth-md5" header value,
     * element 1 the JSON body {"userid","username","time"}. The header is
     * Md5Signer.buildSignatureFromVarargs keyed with the stored public_key over the user id, the
     * user name, the time and the request's own values (normally the ids in its URL). Callers may
     * replace element 1, so the list is mutable. Returns null when the signature cannot be made;
     * callers then send nothing.
     */
    public static List<String> buildSignedParams(Context context, String... params) {
        SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE);
        long userId = prefs.getLong("app_id", 0);
        String username = prefs.getString("username", "");
        String publicKey = prefs.getString("public_key", "");
        String time = String.valueOf(System.currentTimeMillis());
        List<Object> values = new ArrayList<>();
        values.add(String.valueOf(userId));
        values.add(username);
        values.add(time);
        if (params != null) Collections.addAll(values, (Object[]) params);
        try {
            String sign = Md5Signer.getInstance().buildSignatureFromList(publicKey, values);
            if (sign == null) return null;
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            body.put("username", username);
            body.put("time", time);
            List<String> result = new ArrayList<>();
            result.add(sign);
            result.add(body.toString());
            return result;
        } catch (NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The signed pair for a screenshot upload: the task ids and the image's file name are signed
     * like the values of buildSignedParams.
     */
    public static List<String> buildUploadParams(Activity activity, String adid, String taskid, String jobid,
                                                 String fileName) {
        return buildSignedParams(activity, adid, taskid, jobid, fileName);
    }

    public static String deviceBeanToSignedJson(DeviceBean deviceBean) {
        SignEncryptor.getInstance().signDevice(deviceBean, SIGN_KEY);
        return new Gson().toJson(deviceBean);
    }

    public static String userInfoToSignedJson(UserInfoBean userInfoBean) {
        SignEncryptor.getInstance().signV2(userInfoBean, SIGN_KEY);
        return new Gson().toJson(userInfoBean);
    }

    public static String hpTaskToSignedJson(V2HpTaskEncryptBean bean) {
        SignEncryptor.getInstance().signV2(bean, SIGN_KEY);
        return new Gson().toJson(bean);
    }

    public static String newTaskToSignedJson(V2NewTaskBean bean) {
        SignEncryptor.getInstance().signV2(bean, SIGN_KEY);
        return new Gson().toJson(bean);
    }

    public static String hitEggToSignedJson(HitGoldenEggEncryptBean bean) {
        SignEncryptor.getInstance().signV2(bean, SIGN_KEY);
        return new Gson().toJson(bean);
    }

    /**
     * Checks the "sign" the server put on an account's data against the one computed from the
     * parsed bean. onAction runs only when they match; otherwise the user is told the data failed
     * the check.
     */
    public static void verifyServerSign(Activity activity, UserBean user, JSONObject data,
                                        SingleActionListener listener) throws JSONException {
        String serverSign = data.getString("sign");
        String localSign = SignEncryptor.getInstance().computeSign(user, SIGN_KEY);
        if (serverSign.equals(localSign)) {
            listener.onAction();
        } else {
            Logger.e(TAG, "DealTools verifyServerSign: sign mismatch");
            showShortToast(activity, "账号数据校验失败，请重试");
        }
    }

    // ------------------------------------------------------------------ app and device info

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * The version name, or "0" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * The system's HTTP user agent followed by the app name and version.
     */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) agent = "Android " + Build.VERSION.RELEASE;
        return agent + " Lucktry/" + getVersionName(context);
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "".
     */
    public static String getLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!ni.isUp() || ni.isLoopback()) continue;
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ installed apps

    /**
     * The apps the user installed (system apps left out), with label, package and first-install
     * time.
     */
    public static List<APPInfoBean> getUserInstalledApps(Activity activity) {
        List<APPInfoBean> apps = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.applicationInfo == null
                    || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            APPInfoBean bean = new APPInfoBean();
            bean.setAppName(String.valueOf(info.applicationInfo.loadLabel(pm)))
                    .setPackageName(info.packageName)
                    .setFirstInstallTime(info.firstInstallTime);
            apps.add(bean);
        }
        return apps;
    }

    /**
     * Reports installed apps to /api/recordPkg: the "pkg" part lists their package names, as
     * uploadUserInfo describes it ([a.b, c.d]).
     */
    public static void uploadPackageRecords(Activity activity, List<APPInfoBean> apps, int type) {
        List<String> signed = buildSignedParams(activity);
        if (signed == null) return;
        List<String> records = new ArrayList<>();
        for (APPInfoBean app : apps) {
            records.add(app.getPackageName());
        }
        try {
            HttpManager.getInstance().uploadUserInfo(activity, UrlBean.POST_RECORD_PKG, new HttpManager.ResultCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.d(TAG, "DealTools uploadPackageRecords: " + result);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "DealTools uploadPackageRecords failed: " + e);
                }
            }, signed.get(0), records);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a process of the package runs in the foreground.
     */
    public static boolean isAppRunning(Activity activity, String packageName) {
        return AppStateChecker.isProcessRunning(activity, packageName);
    }

    /**
     * Whether the package owns the top activity.
     */
    public static boolean isPackageActive(Activity activity, String packageName) {
        return AppStateChecker.isTopPackage(activity, packageName);
    }

    public static void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            showShortToast(activity, "请先安装应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void uninstallApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    /**
     * Opens the system installer for the APK. From Android 7 the file is shared through the
     * app's FileProvider (authority &lt;package&gt;.fileprovider).
     */
    public static void installApk(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            showShortToast(context, "安装包不存在，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showShortToast(context, "无法打开安装程序");
        }
    }

    /**
     * Whether the app may read usage stats. If not, the user is sent to the usage access
     * settings and false is returned.
     */
    public static boolean ensureUsageStatsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 21) return true;
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps == null ? AppOpsManager.MODE_ERRORED
                : appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) return true;
        showToast(activity, "请在设置中允许" + activity.getString(R.string.app_name) + "查看使用情况");
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // ------------------------------------------------------------------ files

    public static Bitmap downloadBitmap(String url) {
        return ImageUtils.downloadBitmap(url);
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteRecursively(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteFile(child);
            }
        }
        if (file.exists()) file.delete();
    }

    /**
     * Total size in bytes of the files under dir (0 when it does not exist).
     */
    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) size += getDirectorySize(child);
        }
        return size;
    }

    // ------------------------------------------------------------------ toasts and dialogs

    public static void showShortToast(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String msg) {
        if (activity == null) return;
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Tells the user what a failed server status means.
     */
    public static void showErrorCodeToast(Context context, int status) {
        String msg;
        switch (status) {
            case 0:
                msg = "操作失败，请重试";
                break;
            case -1:
                msg = "任务已下架";
                break;
            case -2:
                msg = "任务已被领完";
                break;
            case -3:
                msg = "任务已领取，请勿重复领取";
                break;
            case -4:
                msg = "任务未完成";
                break;
            case -5:
                msg = "余额不足";
                break;
            case -6:
                msg = "账号异常，请联系客服";
                break;
            case -7:
                msg = "暂无任务";
                break;
            case -8:
                msg = "验证码错误";
                break;
            case -13:
                msg = "邀请码无效";
                break;
            case -14:
                msg = "填写邀请码已超时";
                break;
            case -29:
                msg = "积分不足，无法兑换奖品";
                break;
            case -30:
                msg = "暂无活动";
                break;
            case -31:
                msg = "暂无奖品";
                break;
            case -100:
                msg = "数据错误，请重试";
                break;
            default:
                msg = "请求失败（" + status + "）";
                break;
        }
        showShortToast(context, msg);
    }

    /**
     * Shows the loading picture in view, started when it is an animation.
     */
    public static void showLoadingImage(Context context, ImageView view) {
        view.setImageResource(R.drawable.download_anim);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Before a withdrawal: extractType (server setting 72) says which binding the channel needs,
     * 1 WeChat, 2 phone, 3 both. If one is missing, a dialog asks for it; its confirm calls
     * onSelect(0) for WeChat or onSelect(1) for phone, its cancel onCancel. Nothing is shown when
     * the needed bindings exist.
     */
    public static void showUnbindTip(Activity activity, int extractType, IndexCancelListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE);
        boolean needWeixin = (extractType & 1) != 0 && TextUtils.isEmpty(prefs.getString("unionid", ""));
        boolean needPhone = (extractType & 2) != 0 && TextUtils.isEmpty(prefs.getString("phone", ""));
        if (!needWeixin && !needPhone) return;
        String tips = needWeixin ? "提现前请先绑定微信" : "提现前请先绑定手机号";
        PromptDialog dialog = new PromptDialog(activity)
                .showMissionButtons(R.layout.dig_give_up_mission, tips, "去绑定", "取消");
        dialog.setResultListener(listener, needWeixin ? 0 : 1);
        dialog.setClickEventListener(new DismissOnClick(dialog));
        dialog.show();
    }

    /**
     * Dismisses the dialog after its listeners ran.
     */
    private static class DismissOnClick implements com.ixnotix.lucktry.listener.ClickListener {
        private final PromptDialog dialog;

        DismissOnClick(PromptDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClickEvent() {
            dialog.dismiss();
        }
    }

    /**
     * Reminds the user that hammer pieces wait in the golden-egg game, at most once a day: the
     * next allowed time goes to "materialTipTime".
     */
    public static void promptHitGoldenEgg(final Context context) {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        new PreferenceStore(context).putLong("materialTipTime", next.getTimeInMillis());
        new BaseDialog(context).showTwoButtons("完成任务可获得锤子碎片，快去砸金蛋吧！", "去砸金蛋", "稍后再说",
                new DialogCancelListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, HitGoldenEggActivity.class));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * True when called again within a second of the previous call (a double tap).
     */
    public static synchronized boolean isFastRepeatCall() {
        long now = System.currentTimeMillis();
        boolean repeat = now - lastCallTime < REPEAT_INTERVAL_MS;
        lastCallTime = now;
        return repeat;
    }

    // ------------------------------------------------------------------ list heights

    /**
     * Sets the list's height to that of all its rows, so it shows fully inside a ScrollView.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = measureAdapterHeight(adapter, listView);
        listView.setLayoutParams(params);
    }

    /**
     * The height of all of the adapter's rows plus the dividers between them.
     */
    public static int measureAdapterHeight(ListAdapter adapter, ListView listView) {
        int total = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        return total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    // ------------------------------------------------------------------ formatting and checks

    /**
     * The first value as a number with at most two decimals and no trailing zeros ("1.50" gives
     * "1.5", "2.00" gives "2"); a value that is not a number is returned as is, null as "0".
     */
    public static String formatNumber(String... values) {
        if (values == null || values.length == 0 || values[0] == null) return "0";
        try {
            BigDecimal number = new BigDecimal(values[0].trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            String text = number.stripTrailingZeros().toPlainString();
            return "-0".equals(text) ? "0" : text;
        } catch (NumberFormatException e) {
            return values[0];
        }
    }

    /**
     * Formats a server time (milliseconds, or seconds when too small to be milliseconds) with
     * the pattern.
     */
    public static String formatDate(long time, String pattern) throws ParseException {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The date of sign-in day "day" counted from today as day 0, as "M月d日".
     */
    public static String formatFutureDate(Context context, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * "HH:mm:ss" for a remaining time in milliseconds (negative counts as 0).
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A remaining time given as "H:mm:ss", "mm:ss" or a number of seconds, in milliseconds; 0 when
     * it cannot be read.
     */
    public static long timeToMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }

    /**
     * True when first is at least one millisecond after second.
     */
    public static boolean isAfterByAtLeastOneMillis(long first, long second) {
        return first - second >= 1;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_PATTERN.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL_PATTERN.matcher(text.trim()).matches();
    }
}
