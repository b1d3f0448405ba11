package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;
import velvilia.plat.VelviliaNotifier;
import velvilia.plat.VelviliaSpendPointsNotifier;
import velvilia.plat.lib.TaskFragment;
import velvilia.plat.lib.VelviliaFmtActivityCPL;
import velvilia.plat.lib.VelviliaFmtActivityGonglue;
import velvilia.plat.lib.VelviliaFmtActivityHtml;
import velvilia.plat.lib.VelviliaFmtActivityInstall;
import velvilia.plat.lib.VelviliaFmtActivityView;
import velvilia.plat.lib.VelviliaPresentActivity;

import static com.ixnotix.lucktry.AdWallTest.listOf;
import static com.ixnotix.lucktry.AdWallTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51 to J56 as far as the ad wall's own hosts reach them: install and CPL details, reading, deep tasks, pages, points. */
public class AdWallJobsTest extends AdWallTestBase {

    @Test
    public void installDetailStartsTaskOnServerAndDownloadsItsApk() throws Exception {
        AppStartTest.launchToMain(this);
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityInstall.class, openFromTaskList(1001)).setup().get();
        waitForText(screen, "立即安装");
        viewWithText(screen.getWindow().getDecorView(), "立即安装").performClick();
        waitUntil("the task started", () -> ad(1001).get("status").getAsInt() == 10);
        waitUntil("the server's toast", () -> ShadowToast.showedToast("任务已开始，请按要求试玩"));
        // Robolectric's download cursor has no last-modified column, so the download is checked as enqueued.
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://wall.velvilia.example/apk/com.example.starpop.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertTrue(ShadowToast.showedToast("开始下载天天消星星"));
    }

    @Test
    public void cplDetailClaimsReachedStepOnServer() throws Exception {
        AppStartTest.launchToMain(this);
        Intent intent = new Intent(app, VelviliaFmtActivityCPL.class);
        intent.putExtra("ads", new AdInfo(new JSONObject(ad(1002).toString())));
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityCPL.class, intent).setup().get();
        waitForText(screen, "江湖霸业");
        waitForText(screen, "领取奖励");
        pause();
        viewWithText(screen.getWindow().getDecorView(), "领取奖励").performClick();
        waitUntil("the claimed step", () -> task(1002, 5001).get("status").getAsInt() == 9);
        assertEquals(320, serverState().getAsJsonObject("wall").get("points").getAsInt());
        waitUntil("the award message", () -> dialogShows("领取成功，获得200金币"));
        waitForText(screen, "已领取");
    }

    @Test
    public void viewAdReportsReadingAndRefusesLeavingEarly() throws Exception {
        AppStartTest.launchToMain(this);
        Intent intent = new Intent(app, VelviliaFmtActivityView.class);
        intent.putExtra("ads", new AdInfo(new JSONObject(ad(1003).toString())));
        intent.putExtra("time", 10);
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityView.class, intent).setup().get();
        WebView web = webViewOf(screen.getWindow().getDecorView());
        assertEquals("http://wall.velvilia.example/page/1003.html", shadowOf(web).getLastLoadedUrl());
        pageLoads(web, "http://wall.velvilia.example/page/1003.html");
        waitUntil("the view started", () -> ad(1003).get("status").getAsInt() == 10);
        waitForText(screen, "浏览10秒可获得5金币");
        // A second page left before it is counted is refused.
        pageLoads(web, "http://wall.velvilia.example/page/1003-2.html");
        screen.findViewById(R.id.velvilia_close).performClick();
        assertEquals("无效阅读量，请正常阅读", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ad(1003).get("status").getAsInt());
    }

    @Test
    public void deepTaskApplyIsHeldByServer() throws Exception {
        AppStartTest.launchToMain(this);
        AdItem dp = new AdItem();
        dp.id = 7001;
        Intent intent = new Intent(app, VelviliaFmtActivityGonglue.class);
        intent.putExtra("dps", dp);
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityGonglue.class, intent).setup().get();
        waitForText(screen, "注册并绑定手机");
        pause();
        viewWithText(screen.getWindow().getDecorView(), "申请任务").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(viewWithText(dialog, "你确认要申请参加此深度任务吗？申请成功后请在规定时间内完成。"));
        pause();
        viewWithText(dialog, screen.getString(R.string.velvilia_deep_req)).performClick();
        waitUntil("the applied task", () -> deep(7001).get("status").getAsInt() == 1);
        waitUntil("the server's answer", () -> "申请成功，请在30分钟内完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpPageLoadsFromWallServerAndOfflineShowsErrorPage() throws Exception {
        AppStartTest.launchToMain(this);
        Intent intent = new Intent(app, VelviliaFmtActivityHtml.class);
        intent.putExtra("url", "/mj/help?mk=");
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityHtml.class, intent).setup().get();
        String url = shadowOf(webViewOf(screen.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://wall.velvilia.example/mj/help?mk="));
        assertTrue(url, url.contains("&tt="));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(VelviliaFmtActivityHtml.class, intent).setup().get();
        String data = shadowOf(webViewOf(offline.getWindow().getDecorView())).getLastLoadData().data;
        assertTrue(data, data.contains("数据加载失败,请检查网络(0)"));
    }

    @Test
    public void pointsGetAndSpendReportServerTotals() throws Exception {
        AppStartTest.launchToMain(this);
        final List<String> got = new ArrayList<>();
        Class<?> plat = Class.forName("velvilia.plat.VelviliaPlat");
        setStatic(plat, "notifier", new VelviliaNotifier() {
            public void getUpdatePoints(String pointsName, int pointsSum) { got.add(pointsName + pointsSum); }
            public void getUpdatePointsFailed(String message) { got.add("failed " + message); }
        });
        setStatic(plat, "spendPointsNotifier", new VelviliaSpendPointsNotifier() {
            public void getSpendPointsResponse(String pointsName, int pointsSum) { got.add(pointsName + pointsSum); }
            public void getSpendPointsResponseFailed(String message) { got.add("failed " + message); }
        });
        Constructor<?> make = plat.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        Object instance = make.newInstance(app);
        Field value = plat.getDeclaredField("spendPointsValue");
        value.setAccessible(true);

        runTask("velvilia.plat.VelviliaPlat$UpdatePointsTask", plat, instance);
        value.set(instance, "500");
        runTask("velvilia.plat.VelviliaPlat$SpendPointsTask", plat, instance);
        value.set(instance, "50");
        runTask("velvilia.plat.VelviliaPlat$SpendPointsTask", plat, instance);
        runTask("velvilia.plat.VelviliaPlat$SpendPointsTask", plat, instance);

        assertEquals("金币120", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("failed ") && got.get(1).contains("积分不足"));
        assertEquals("金币70", got.get(2));
        assertEquals("failed 请求过快，稍后重试", got.get(3));
        assertEquals(70, serverState().getAsJsonObject("wall").get("points").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void runTask(String name, Class<?> plat, Object instance) throws Exception {
        Constructor<?> c = Class.forName(name).getDeclaredConstructor(plat);
        c.setAccessible(true);
        ((Runnable) c.newInstance(instance)).run();
    }
}

/** Shared steps of the ad-wall job tests. */
abstract class AdWallTestBase extends AppTestBase {

    /** The fast-click guard's last click time is static and outlives a test, unlike Robolectric's clock. */
    @org.junit.Before
    public void resetFastClickGuard() throws Exception {
        Field last = velvilia.plat.util.VelviliaUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Opens the wall and taps the ad in its task list; returns the Intent the list built. */
    Intent openFromTaskList(long id) throws Exception {
        VelviliaPresentActivity wall = Robolectric.buildActivity(VelviliaPresentActivity.class).setup().get();
        waitUntil("the task list", () -> {
            ListView list = listOf(wall, TaskFragment.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = listOf(wall, TaskFragment.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AdInfo) list.getItemAtPosition(i)).id == id) {
                shadowOf(list).performItemClick(i);
                return shadowOf(wall).getNextStartedActivity();
            }
        }
        throw new AssertionError("ad " + id + " not listed");
    }

    JsonObject ad(long id) {
        return byId(serverState().getAsJsonObject("wall").getAsJsonArray("ads"), id);
    }

    JsonObject task(long adId, long id) {
        return byId(ad(adId).getAsJsonArray("tasks"), id);
    }

    JsonObject deep(long id) {
        return byId(serverState().getAsJsonObject("wall").getAsJsonArray("deep"), id);
    }

    private static JsonObject byId(Iterable<JsonElement> items, long id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no item " + id);
    }

    /** Lets the ad wall's fast-click guard (800 ms) pass. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && viewWithText(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    static WebView webViewOf(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = webViewOf(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What the WebView reports while it loads a page: started, then progress to 100. */
    static void pageLoads(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }
}
