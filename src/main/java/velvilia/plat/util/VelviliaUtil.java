package velvilia.plat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.downloads.DownloadHelper;
import velvilia.plat.downloads.DownloadInfo;
import velvilia.plat.lib.ofd.system.SystemProps;

/**
 * 积分墙的公共工具：配置状态、格式化、安装与启动、下载、事件上报、提示框。
 */
public class VelviliaUtil {
    static final String TAG = Logger.makeTag(VelviliaUtil.class);

    /**
     * 上传截图缩小时的长边与短边上限（像素）。
     */
    public static final int MAX_LONG_SIDE = 1280;
    public static final int MAX_SHORT_SIDE = 720;

    /**
     * 积分墙配置（/pt/conf.json）：是否已取得、应答、状态（0 关闭）与关闭时的说明。
     */
    private static boolean configLoaded = false;
    private static ApiResult configResult = null;
    private static int configStatus = 0;
    private static String configMessage = "";
    private static int footer = 0;
    private static int tabIndicator = 0;

    /**
     * 已加载过的列表页。
     */
    private static final Set<String> loadedPages = new HashSet<String>();

    /**
     * 已下载完成、等待安装后清理的下载：包名 → 下载 id。
     */
    private static final Map<String, Long> boundDownloads = new HashMap<String, Long>();

    private static long lastClickTime = 0L;

    /** 奖励单位，取自配置应答的 unit。 */
    private static String unit = "元";

    private static Toast toast;

    protected VelviliaUtil() {
    }

    // ---------------------------------------------------------------- 配置与状态

    public static void getVelviliaConnect(Activity activity) {
        VelviliaConnect.init(activity);
    }

    /**
     * 取得积分墙配置（尚未取得时向服务器请求），返回配置应答。须在后台线程调用。
     */
    public static synchronized ApiResult checkStatus(Context context) {
        if (!configLoaded) {
            VelviliaConnect.init(context);
            ApiResult result = new ApiResult(VelviliaConnect.fetchConfig());
            configResult = result;
            if (result.success) {
                try {
                    JSONObject data = (JSONObject) new JSONTokener(result.data).nextValue();
                    configStatus = data.optInt("status");
                    configMessage = data.optString("msg", "");
                    footer = data.optInt("footer");
                    tabIndicator = data.optInt("tab_indicator");
                    unit = data.optString("unit", unit);
                    PrefUtil.putInt(context, "install_jc", data.optInt("install_jc"));
                    configLoaded = true;
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            } else {
                configMessage = result.msg;
            }
        }
        return configResult;
    }

    public static void init(Activity activity) {
        checkStatus(activity);
    }

    public static void prepare(Activity activity) {
        checkStatus(activity);
    }

    public static boolean isInitialized() {
        return configLoaded;
    }

    public static boolean isConnected() {
        return configLoaded;
    }

    public static boolean hasStatus() {
        return configLoaded;
    }

    public static boolean isReady() {
        return configLoaded;
    }

    public static boolean isConfigured() {
        return configLoaded;
    }

    public static boolean isConfigLoaded() {
        return configLoaded;
    }

    public static int getStatus() {
        return configStatus;
    }

    public static int getStatusCode() {
        return configStatus;
    }

    public static int getState() {
        return configStatus;
    }

    public static int getAdsState() {
        return configStatus;
    }

    public static int getConfigState() {
        return configStatus;
    }

    public static String getStatusHtml() {
        return configMessage;
    }

    public static String getStateMessage() {
        return configMessage;
    }

    public static String getConfigMessage() {
        return configMessage;
    }

    public static boolean isFooterEnabled(Activity activity) {
        return footer == 1;
    }

    public static boolean shouldShowFooter(Activity activity) {
        return footer == 1;
    }

    public static boolean useCustomTabIndicatorWidth(Activity activity) {
        return tabIndicator == 1;
    }

    /**
     * 配置中列出的、本机已安装的违规应用包名。
     */
    public static JSONArray buildCheckData(Activity activity, ApiResult result) {
        JSONArray badApps = new JSONArray();
        try {
            JSONObject data = (JSONObject) new JSONTokener(result.data).nextValue();
            JSONArray packages = data.optJSONArray("bad_pkgs");
            if (packages != null) {
                for (int i = 0; i < packages.length(); i++) {
                    String packageName = packages.optString(i);
                    if (isAppInstalled(activity, packageName)) {
                        badApps.put(packageName);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return badApps;
    }

    public static void release() {
        cleanUp();
    }

    public static void cleanup() {
        cleanUp();
    }

    /**
     * 页面销毁时取消尚在显示的 Toast。
     */
    public static void cleanUp() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // ---------------------------------------------------------------- 页面加载标记

    public static boolean hasLoaded(Activity activity, Class<?> page) {
        return loadedPages.contains(page.getName());
    }

    public static boolean isLoaded(Activity activity, Class<?> page) {
        return hasLoaded(activity, page);
    }

    public static boolean isPageLoaded(Activity activity, Class<?> page) {
        return hasLoaded(activity, page);
    }

    public static boolean isMarkCleared(Activity activity, Class<?> page) {
        return hasLoaded(activity, page);
    }

    public static void markLoaded(Activity activity, Class<?> page) {
        loadedPages.add(page.getName());
    }

    public static void setLoaded(Activity activity, Class<?> page) {
        markLoaded(activity, page);
    }

    public static void markPageLoaded(Activity activity, Class<?> page) {
        markLoaded(activity, page);
    }

    public static void clearMark(Activity activity, Class<?> page) {
        markLoaded(activity, page);
    }

    /**
     * nextRefreshTime 为服务器给出的下次刷新时刻（Unix 秒），未给出（≤0）时总是到期。
     */
    public static boolean isRefreshDue(long nextRefreshTime) {
        return nextRefreshTime <= 0 || System.currentTimeMillis() / 1000L >= nextRefreshTime;
    }

    // ---------------------------------------------------------------- 列表过滤

    public static boolean contains(JSONArray array, long id) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optLong(i) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsAdId(JSONArray array, long id) {
        return contains(array, id);
    }

    /**
     * CPL 广告、已开始的广告总是有效；未开始的安装广告只在应用尚未安装时有效。
     */
    public static boolean isAdAvailable(Context context, AdInfo ad) {
        if (ad.isCpl() || ad.status != 0) {
            return true;
        }
        return !isAppInstalled(context, ad.packageName);
    }

    public static List<AdInfo> filterValidAds(Activity activity, List<AdInfo> ads) {
        List<AdInfo> list = new ArrayList<AdInfo>();
        if (ads != null) {
            for (AdInfo ad : ads) {
                if (isAdAvailable(activity, ad)) {
                    list.add(ad);
                }
            }
        }
        return list;
    }

    /**
     * 签到任务只在应用仍安装着时有效。
     */
    public static boolean isValidAd(Activity activity, AdInfo ad) {
        return isAppInstalled(activity, ad.packageName);
    }

    public static List<AdInfo> filterValidTasks(Activity activity, List<AdInfo> ads) {
        List<AdInfo> list = new ArrayList<AdInfo>();
        if (ads != null) {
            for (AdInfo ad : ads) {
                if (isValidAd(activity, ad)) {
                    list.add(ad);
                }
            }
        }
        return list;
    }

    public static boolean isAllFinished(AdInfo ad) {
        if (ad.checks == null || ad.checks.isEmpty()) {
            return false;
        }
        for (int i = 0; i < ad.checks.size(); i++) {
            if (ad.checks.get(i).status != 9) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- 格式化

    private static String formatNumber(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        if (s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    public static String formatAmount(double amount) {
        return formatNumber(amount);
    }

    public static String formatReward(double reward) {
        return formatNumber(reward) + unit;
    }

    public static String formatAward(double award) {
        return formatNumber(award) + unit;
    }

    public static String formatPoints(int points) {
        return String.valueOf(points);
    }

    /**
     * 秒数格式化为 时:分:秒（不足一小时为 分:秒）。
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 剩余秒数格式化为 x天x时x分x秒（略去前面为 0 的部分）。
     */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long d = seconds / 86400;
        long h = seconds % 86400 / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) {
            sb.append(d).append("天");
        }
        if (d > 0 || h > 0) {
            sb.append(h).append("时");
        }
        if (d > 0 || h > 0 || m > 0) {
            sb.append(m).append("分");
        }
        sb.append(s).append("秒");
        return sb.toString();
    }

    /**
     * 由 "45%" 这样的文字得到进度值，解析不了时用给出的进度。
     */
    public static int parseProgress(String percentText, int progress) {
        if (percentText != null) {
            String digits = percentText.replace("%", "").replace(",", "").trim();
            try {
                return Math.max(0, Math.min(100, Integer.parseInt(digits)));
            } catch (NumberFormatException e) {
                Logger.debug(TAG, "parseProgress:" + percentText);
            }
        }
        return progress;
    }

    public static int computeProgress(String percentText, int progress) {
        return parseProgress(percentText, progress);
    }

    /**
     * 体验所需的秒数。
     */
    public static int getExpTime(AdInfo ad) {
        return ad.expSeconds;
    }

    public static int getExpireTime(AdInfo ad) {
        return getExpTime(ad);
    }

    // ---------------------------------------------------------------- 尺寸与视图

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Activity activity, float dp) {
        return dpToPx(activity, dp);
    }

    public static Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void setBackground(View view, GradientDrawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 按长宽上限按比例缩小图片。
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1.0f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    // ---------------------------------------------------------------- 网络

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Activity activity) {
        return isNetworkAvailable(activity);
    }

    /**
     * 无网络时提示并返回 false。
     */
    public static boolean checkNetwork(Activity activity) {
        if (isNetworkAvailable(activity)) {
            return true;
        }
        showToast(activity, "网络不可用,请检查网络连接");
        return false;
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 去掉 tt 时间戳参数和末尾的 "/"、"#"，便于比较两个页面地址。
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.replaceAll("([?&])tt=\\d*&?", "$1");
        while (result.endsWith("&") || result.endsWith("?") || result.endsWith("/") || result.endsWith("#")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static void handleHttpError(Context context, Response response) {
        Logger.error(TAG, "http error " + response.code() + " " + response.request().url());
    }

    // ---------------------------------------------------------------- 应用安装与启动

    public static boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && SystemProps.isPackageInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Activity activity, String packageName) {
        return isAppInstalled(activity, packageName);
    }

    /**
     * 已安装且能够启动。
     */
    public static boolean isInstallReady(Activity activity, String packageName) {
        return isAppInstalled(activity, packageName)
                && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            showToast(context, "应用未安装");
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static void startInstall(Activity activity, AdInfo ad) {
        launchApp(activity, ad.packageName);
    }

    /**
     * 打开深度任务关联的应用。
     */
    public static void openAds(Activity activity, AdInfo ad) {
        launchApp(activity, ad.relatedPackage);
    }

    /**
     * 本应用是否可以安装应用（Android 8.0 起需用户允许），不可以时打开设置页。
     */
    public static boolean canInstall(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            showToast(activity, "请允许安装未知来源的应用");
            try {
                activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
            return false;
        }
        return true;
    }

    public static void installApk(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e.getMessage(), e);
            showToast(activity, "手机没有应用支持此类型操作!");
        }
    }

    public static PackageInfo getArchiveInfo(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return activity.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    public static PackageInfo getArchivePackageInfo(Activity activity, String path) {
        return getArchiveInfo(activity, path);
    }

    public static String getInstalledApkPath(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 800L;
        lastClickTime = now;
        return fast;
    }

    // ---------------------------------------------------------------- 下载

    /**
     * 系统下载管理器可用时返回 true；被停用时提示改用浏览器下载。
     */
    public static boolean checkDownloadable(final Activity activity) {
        int state;
        try {
            state = activity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (IllegalArgumentException e) {
            return true;
        }
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return true;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
        }
        Window window = dialog.getWindow();
        window.setContentView(ResourceUtil.getLayoutId(activity, "velvilia_activity_dlg"));
        ((TextView) window.findViewById(ResourceUtil.getId(activity, "velvilia_activity_title"))).setText("温馨提示");
        ((TextView) window.findViewById(ResourceUtil.getId(activity, "velvilia_activity_message")))
                .setText("系统下载管理器已被停用,无法下载安装包,请启用后重试或用浏览器下载。");
        Button button = (Button) window.findViewById(ResourceUtil.getId(activity, "velvilia_gotit"));
        button.setText(ResourceUtil.getStringId(activity, "velvilia_cancel"));
        final AlertDialog cancelDialog = dialog;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                cancelDialog.dismiss();
            }
        });
        button = (Button) window.findViewById(ResourceUtil.getId(activity, "velvilia_action"));
        button.setText("浏览器下载");
        // Click handler that closes the dialog, then opens the browser URL for the given activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // A dismiss failure is only logged, so the browser is still opened.
                if (cancelDialog.isShowing()) {
                    try {
                        cancelDialog.dismiss();
                    } catch (Exception localException) {
                        Logger.error(VelviliaUtil.TAG, localException.getMessage(), localException);
                    }
                }
                String str = VelviliaConnect.getBrowserUrl(activity);

                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));

                // startActivity would throw if no app can handle the URL, so a toast is shown instead.
                if (localIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(localIntent);
                } else {
                    VelviliaUtil.showToast(activity, "手机没有应用支持此类型操作,请检查浏览器是否正常!");
                }
            }
        });
        return false;
    }

    public static boolean canDownload(Activity activity) {
        return checkDownloadable(activity);
    }

    public static boolean canDownload(Activity activity, String description) {
        return checkDownloadable(activity);
    }

    public static boolean confirmDownload(Activity activity, String summary) {
        return checkDownloadable(activity);
    }

    private static long downloadKey(AdInfo ad) {
        return ad.aid != 0 ? ad.aid : ad.id;
    }

    /**
     * 用系统下载管理器下载广告的安装包（AdInfo.url），保存在应用的下载目录中。
     */
    public static void startDownload(Activity activity, AdInfo ad) {
        if (!isUrl(ad.url)) {
            showToast(activity, "下载地址无效");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.url));
        request.setTitle(ad.name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                ad.packageName + "_" + downloadKey(ad) + ".apk");
        DownloadHelper helper = new DownloadHelper(activity, activity.getPackageName());
        helper.enqueue(request, downloadKey(ad), ad.packageName, ad.sourceId);
        showToast(activity, "开始下载" + (ad.name != null ? ad.name : ""));
    }

    public static Cursor queryDownload(Activity activity, long adId) {
        return new DownloadHelper(activity, activity.getPackageName()).query(adId);
    }

    /**
     * 记下广告已下载完成的安装包，应用安装并启动后由 syncDownload / recordLaunch 删除。
     */
    public static void bindDownload(DownloadHelper helper, AdInfo ad, DownloadInfo info) {
        synchronized (boundDownloads) {
            boundDownloads.put(ad.packageName, info.id);
        }
    }

    public static void recordInstall(DownloadHelper helper, AdInfo ad, DownloadInfo info) {
        bindDownload(helper, ad, info);
    }

    /**
     * 应用已启动：删除为它下载的安装包。
     */
    public static void syncDownload(DownloadHelper helper, AdInfo ad) {
        Long id;
        synchronized (boundDownloads) {
            id = boundDownloads.remove(ad.packageName);
        }
        if (id != null) {
            int count = helper.markRowDeleted(id);
            Logger.debug(TAG, "syncDownload removed:" + count);
        }
    }

    public static void recordLaunch(DownloadHelper helper, AdInfo ad) {
        syncDownload(helper, ad);
    }

    public static String getDownloadPath(Activity activity, DownloadInfo info) {
        if (!TextUtils.isEmpty(info.fileName)) {
            return info.fileName;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir.getAbsolutePath() : "";
    }

    /**
     * 下载出错时的说明（重试对话框的内容）。
     */
    public static String getStatusText(Activity activity, DownloadInfo info) {
        if (info.status == DownloadManager.STATUS_FAILED) {
            return "安装包下载失败,请重新下载。";
        }
        return "安装包已损坏或已被删除,请重新下载。\n" + getDownloadPath(activity, info);
    }

    public static String getDownloadMessage(Activity activity, DownloadInfo info) {
        return getStatusText(activity, info);
    }

    // ---------------------------------------------------------------- 上报

    /**
     * 在后台线程上报事件（/pt/v1.0/te.json）。
     */
    private static void sendEvent(Context context, final String category, final String action, final String data) {
        VelviliaConnect.init(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = VelviliaConnect.reportEvent(category, action, data);
                Logger.debug(TAG, "reportEvent " + category + "/" + action + ":" + response);
            }
        }).start();
    }

    public static void reportEvent(Activity activity, HashMap<String, String> map) {
        sendEvent(activity, "event", map.get("key"), new JSONObject(map).toString());
    }

    public static void reportStat(Activity activity, HashMap<String, String> map) {
        sendEvent(activity, "stat", map.get("key"), new JSONObject(map).toString());
    }

    public static void reportEvent(Activity activity, String category, String action, JSONObject data) {
        sendEvent(activity, category, action, data != null ? data.toString() : null);
    }

    public static void report(Activity activity, String category, String action, JSONObject data) {
        reportEvent(activity, category, action, data);
    }

    public static void report(Activity activity, String category, String action, DownloadInfo info) {
        reportDownloadEvent(activity, category, action, info);
    }

    public static void reportDownloadEvent(Activity activity, String category, String action, DownloadInfo info) {
        JSONObject data = new JSONObject();
        try {
            info.fillJson(data);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        sendEvent(activity, category, action, data.toString());
    }

    private static void reportTask(Activity activity, String action, long id, int type, long sourceId) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", id);
            data.put("type", type);
            data.put("did", sourceId);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        sendEvent(activity, "task", action, data.toString());
    }

    public static void markTaskContinued(Activity activity, long id, int scene, long sourceId) {
        reportTask(activity, "continue", id, scene, sourceId);
    }

    public static void notifyContinue(Activity activity, long id, int expSeconds, long serverTime) {
        reportTask(activity, "continue", id, expSeconds, serverTime);
    }

    public static void reportResume(Activity activity, long aid, int category, long adItemId) {
        reportTask(activity, "continue", aid, category, adItemId);
    }

    public static void trackAdItem(Activity activity, AdItem item) {
        reportTask(activity, "upload_open", item.parentAid, item.category, item.adItemId);
    }

    public static void prepareUpload(Activity activity, AdItem item) {
        reportTask(activity, "upload_open", item.ads != null ? item.ads.id : item.parentAid, item.payloadType, item.id);
    }

    /**
     * 签到与验证请求附带的本地记录：最近一次点击时间与最近安装的包名。
     */
    public static void putTaskData(long trackingId, JSONObject data, Context context) {
        try {
            data.put("ct", PrefUtil.getLong(context, "click_time"));
            String packageName = PrefUtil.getString(context, "install_package_name");
            if (packageName != null) {
                data.put("ipn", packageName);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- 提示

    public static void showToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showAlert(Activity activity, String title, String msg) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static void showDialog(Activity activity, String title, String msg) {
        showAlert(activity, title, msg);
    }

    public static void showMessageDialog(Activity activity, String title, String msg) {
        showAlert(activity, title, msg);
    }

    public static void showTipDialog(Activity activity, String title, String msg) {
        showAlert(activity, title, msg);
    }

    /**
     * 非本平台原始安装包：提示卸载后重新安装。
     */
    public static void showReinstallDialog(final Activity activity, String title, String msg, final AdInfo ad) {
        VelviliaDialogUtil.showUninstallDialog(activity, title, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + ad.packageName)));
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void showAdsDialog(Activity activity, String title, String msg, AdInfo ad) {
        showReinstallDialog(activity, title, msg, ad);
    }

    public static AlertDialog showProgressDialog(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dpToPx(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("请稍候...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return dialog;
    }

    public static AlertDialog showProgress(Activity activity) {
        return showProgressDialog(activity);
    }
}
