package velvilia.plat;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import velvilia.plat.lib.ofd.model.AppInfo;
import velvilia.plat.util.ImageInfo;
import velvilia.plat.util.Jni;
import velvilia.plat.util.Logger;

/**
 * 积分墙接口的公开入口：每个请求交给包内 VelviliaPlat 中发起该请求的方法，返回服务器的 JSON 文本。
 * 请求前先由 VelviliaUtil.getVelviliaConnect 传入 Context。
 */
public final class VelviliaConnect {
    static Context context;

    private static VelviliaPlat plat;

    /**
     * 安装来源标记（-1 无，3 由本平台下载安装），随签到与验证请求作为 fg 发送。
     */
    private static int fromPackage = -1;

    /**
     * 宿主提供的深度任务页面地址。
     */
    static UrlProvider customCallback;

    private VelviliaConnect() {
    }

    public static synchronized void init(Context ctx) {
        Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (plat == null || context != appContext) {
            context = appContext;
            plat = new VelviliaPlat(appContext);
        }
    }

    public static void setFromPackage(Activity activity, int from) {
        init(activity);
        fromPackage = from;
    }

    public static UrlProvider getCustomCallback() {
        return customCallback;
    }

    /**
     * 在浏览器中打开的积分墙页面。
     */
    public static String getBrowserUrl(Activity activity) {
        init(activity);
        return VelviliaConstants.BASE_URL + "/mj/help?mk=" + SessionParams.getQuerySuffix();
    }

    public static String fetchConfig() {
        return plat.fetchConfig();
    }

    public static String reportEvent(String category, String action, String data) {
        return plat.reportEvent(category, action, data);
    }

    public static String requestAds() {
        return plat.fetchTaskList();
    }

    public static String fetchCheckList() {
        return plat.fetchTaskDetail();
    }

    public static String requestAdList() {
        return plat.fetchCplTasks();
    }

    /**
     * 已参与的 CPL 任务（"我的"页）。
     */
    public static String requestMyAdList() {
        return plat.fetchTaskCpl();
    }

    public static String requestViewAds() {
        return plat.fetchTaskView();
    }

    public static String requestRanks(long id) {
        return plat.fetchCplRank(id);
    }

    public static String requestTopRanks(long id) {
        return plat.fetchCplRank2(id);
    }

    public static String requestDetail(long id, int scene, long sourceId) {
        return plat.fetchAdList(id, scene, sourceId);
    }

    public static String loadAd(long aid, int category, long adItemId) {
        return plat.fetchAdList(aid, category, adItemId);
    }

    public static String requestStatus(long id, int scene, long sourceId) {
        return plat.reportStatus(id, scene, sourceId);
    }

    public static String requestDownload(long aid, int category, long adItemId) {
        return plat.reportStatus(aid, category, adItemId);
    }

    public static String prepareDownload(long id, int expSeconds, long serverTime) {
        return send("/pt/v1.0/st.json", id, "exp_seconds", expSeconds, "server_time", serverTime);
    }

    public static String requestCplGet(long id, long actionId) {
        return plat.fetchCpl(id, actionId);
    }

    public static String requestInstallCheck(long id, int type, int scene, long sourceId) {
        return plat.fetchViewInfo(id, type, scene, sourceId, fromPackage);
    }

    public static String verifyInstall(long id, int type, int expTime, long timeStamp) {
        return send("/pt/v1.1/vi.json", id, "st", type, "exp_time", expTime, "time_stamp", timeStamp);
    }

    public static String requestVerify(long id, int type, int scene, long sourceId, int expTime,
            int elapsedSeconds) {
        return plat.fetchViewInfoDetail(id, type, scene, sourceId, expTime, elapsedSeconds, fromPackage);
    }

    public static String verifyInstallWithTime(long aid, int mode, int expTime, long elapsedTime,
            int checkTime, int extraTime) {
        return plat.fetchViewInfoDetail(aid, mode, expTime, elapsedTime, checkTime, extraTime, fromPackage);
    }

    public static String verifyTime(long id, int type, int expTime, long timeStamp, int serverExpTime,
            int elapsedSeconds) {
        return plat.fetchViewInfoDetail(id, type, expTime, timeStamp, serverExpTime, elapsedSeconds, fromPackage);
    }

    public static String checkIn(long aid, int mode) {
        return plat.fetchViewCredit(aid, mode, fromPackage);
    }

    public static String checkInWithTime(long aid, int mode, int expTime, int elapsedTime) {
        return plat.fetchViewCreditDetail(aid, mode, expTime, elapsedTime, fromPackage);
    }

    public static String applyDeep(long id, long aid) {
        return plat.fetchDeepLink(aid, id);
    }

    public static String getDeepDetail(long id) {
        return plat.fetchAdlp(id);
    }

    public static String reportView(String url, long id, int keep, JSONArray badApps) {
        return plat.reportView(url, id, keep, badApps);
    }

    public static String requestViewStatus(String url, long id, int keep, JSONArray badApps) {
        return plat.reportView(url, id, keep, badApps);
    }

    public static String uploadData(long id, SparseArray<ImageInfo> files, JSONArray inputs) {
        return plat.uploadData(id, files, inputs, fromPackage);
    }

    public static String fetchBadPackages(String rnd) {
        return plat.fetchBadPackages(rnd);
    }

    public static String checkBadApps(String rnd, JSONArray badApps) {
        return plat.checkBadApps(rnd, badApps);
    }

    public static String reportInstalledApps(ArrayList<AppInfo> apps) {
        return plat.reportInstalledApps(apps);
    }

    public static String requestGonglue(long id) {
        return plat.fetchAdlGl(id);
    }

    public static String requestHotAds() {
        return plat.fetchHotList();
    }

    /** 网络是否连通（须在后台线程调用）。 */
    public static boolean isConnected() {
        return VelviliaPlat.isConnected();
    }

    /** 在后台取得积分总数，结果交给 notifier。 */
    public static void getPoints(VelviliaNotifier notifier) {
        VelviliaPlat.notifier = notifier;
        new Thread(new VelviliaPlat.UpdatePointsTask(plat)).start();
    }

    /** 在后台消费 points 积分，结果交给 notifier。 */
    public static void spendPoints(int points, VelviliaSpendPointsNotifier notifier) {
        VelviliaPlat.spendPointsNotifier = notifier;
        plat.spendPointsValue = String.valueOf(points);
        new Thread(new VelviliaPlat.SpendPointsTask(plat)).start();
    }

    /** 以 aid、成对给出的名称与值和安装来源 fg 请求 path。 */
    private static String send(String path, long aid, Object... namesAndValues) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", aid);
            for (int i = 0; i < namesAndValues.length; i += 2) {
                data.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            data.put("fg", fromPackage);
            PlatParams.addBaseInfo(data, context);
        } catch (Exception e) {
            Logger.debug(VelviliaPlat.TAG, e.getMessage(), e);
        }
        return Jni.getInstance().j6(context, data, path + "?mk=" + PlatParams.getMk());
    }
}
