package velvilia.plat;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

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
        return plat.reportStatus(id, expSeconds, serverTime);
    }

    public static String requestCplGet(long id, long actionId) {
        return plat.fetchCpl(id, actionId);
    }

    public static String requestInstallCheck(long id, int type, int scene, long sourceId) {
        return plat.fetchViewInfo(id, type, scene, sourceId, fromPackage);
    }

    public static String verifyInstall(long id, int type, int expTime, long timeStamp) {
        return plat.fetchViewInfo(id, type, expTime, timeStamp, fromPackage);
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
}
