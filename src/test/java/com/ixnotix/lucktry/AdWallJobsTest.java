package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvilia.plat.AdInfo;
import velvilia.plat.LocalService;
import velvilia.plat.VelviliaConnect;
import velvilia.plat.VelviliaNotifier;
import velvilia.plat.VelviliaSpendPointsNotifier;
import velvilia.plat.lib.AdListFragment;
import velvilia.plat.lib.AdListFragment2;
import velvilia.plat.lib.AdListFragment3;
import velvilia.plat.lib.CheckListFragment;
import velvilia.plat.lib.CplTabsFragment;
import velvilia.plat.lib.TaskFragment;
import velvilia.plat.lib.ofd.model.AppInfo;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.FileHashUtil;
import velvilia.plat.lib.VelviliaFmtActivityCPL;
import velvilia.plat.lib.VelviliaFmtActivityGonglue;
import velvilia.plat.lib.VelviliaFmtActivityHtml;
import velvilia.plat.lib.VelviliaFmtActivityInstall;
import velvilia.plat.lib.VelviliaFmtActivityView;
import velvilia.plat.lib.VelviliaPresentActivity;
import velvilia.plat.util.VelviliaUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51 to J56 as far as the ad wall's own hosts reach them: install and CPL details, reading, deep tasks, pages, points. */
public class AdWallJobsTest extends AdWallTestBase {

    @Test
    public void installDetailStartsTaskOnServerAndDownloadsItsApk() throws Exception {
        AppStartTest.launchToMain(this);
        ActivityController<VelviliaPresentActivity> opened = Robolectric.buildActivity(VelviliaPresentActivity.class).setup();
        VelviliaPresentActivity wall = opened.get();
        waitUntil("the task list", () -> {
            ListView list = listOf(wall, TaskFragment.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
        opened.pause().resume();   // the list is held until the server's refresh time
        Thread.sleep(1000);        // the time a reload would take to reach the server
        assertEquals(1, requests("/pt/v1.1/lt.json"));
        ListView list = listOf(wall, TaskFragment.class);
        shadowOf(list).populateItems();
        waitForText(wall, "趣味答题");
        shadowOf(list).performItemClick(positionOf(list, 1001));
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertEquals(VelviliaFmtActivityInstall.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityInstall.class, detail).setup().get();
        waitForText(screen, "天天消星星");
        waitForText(screen, "立即安装");
        viewWithText(screen.getWindow().getDecorView(), "立即安装").performClick();
        waitUntil("the task started", () -> ad(1001).has("receivedTime"));
        waitUntil("the server's toast", () -> ShadowToast.showedToast("任务已开始，请按要求试玩"));
        // Robolectric's download cursor has no last-modified column, so the download is checked as enqueued.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://wall.velvilia.example/apk/com.example.starpop.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertTrue(ShadowToast.showedToast("开始下载天天消星星"));
    }

    @Test
    public void cplDetailClaimsReachedStepOnServer() throws Exception {
        AppStartTest.launchToMain(this);
        FragmentActivity host = embed(CplTabsFragment.newInstance());
        waitUntil("the CPL list", () -> {
            ListView list = listOf(host, AdListFragment.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;   // banner header and 1002
        });
        ListView list = listOf(host, AdListFragment.class);
        shadowOf(list).performItemClick(positionOf(list, 1002));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VelviliaFmtActivityCPL.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityCPL.class, intent).setup().get();
        waitForText(screen, "江湖霸业");
        waitForText(screen, "领取奖励");
        pause();
        viewWithText(screen.getWindow().getDecorView(), "领取奖励").performClick();
        waitUntil("the claimed step", () -> task(1002, 5001).get("status").getAsInt() == 9);
        assertEquals(320, wall().get("points").getAsInt());
        waitUntil("the award message", () -> dialogShows("领取成功，获得200金币"));
        waitForText(screen, "已领取");
        // 我的任务 lists the game the user has claimed from, with the reward claimed so far
        ((View) viewWithText(host.getWindow().getDecorView(), "我的任务").getParent()).performClick();   // its tab
        waitUntil("the claimed reward on 我的任务", () -> {
            ListView mine = listOf(host, AdListFragment2.class);
            if (mine == null || mine.getAdapter() == null) return false;
            shadowOf(mine).populateItems();
            return texts(mine).contains("+200金币");
        });
    }

    @Test
    public void viewAdReportsReadingAndRefusesLeavingEarly() throws Exception {
        AppStartTest.launchToMain(this);
        AdListFragment3 views = AdListFragment3.newInstance();
        FragmentActivity host = embed(views);
        waitUntil("the view list", () -> views.getListAdapter() != null && views.getListAdapter().getCount() >= 2);
        shadowOf(views.getListView()).performItemClick(positionOf(views.getListView(), 1003));
        waitUntil("the view screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(10, ad(1003).get("status").getAsInt());   // the list's report starts the read
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(10, intent.getIntExtra("time", 0));
        Activity screen = Robolectric.buildActivity(VelviliaFmtActivityView.class, intent).setup().get();
        WebView web = webViewOf(screen.getWindow().getDecorView());
        assertEquals("http://wall.velvilia.example/page/1003.html", shadowOf(web).getLastLoadedUrl());
        pageLoads(web, "http://wall.velvilia.example/page/1003.html");
        waitForText(screen, "浏览10秒可获得5金币");
        // A second page left before it is counted is refused.
        pageLoads(web, "http://wall.velvilia.example/page/1003-2.html");
        screen.findViewById(R.id.velvilia_close).performClick();
        assertEquals("无效阅读量，请正常阅读", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ad(1003).get("status").getAsInt());
    }

    @Test
    public void deepTaskApplyIsHeldByServer() throws Exception {
        TestServers.set("wall.deep.0.payloadType", "0");   // a deep task that installs its ad's app
        ActivityController<VelviliaFmtActivityGonglue> opened = openDeepTask();
        Activity screen = opened.get();
        pause();
        viewWithText(screen.getWindow().getDecorView(), "申请任务").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(viewWithText(dialog, "你确认要申请参加此深度任务吗？申请成功后请在规定时间内完成。"));
        pause();
        ShadowSystemClock.advanceBy(1, TimeUnit.HOURS);   // a device up for an hour: its elapsedRealtime is far from the server's clock
        viewWithText(dialog, screen.getString(R.string.velvilia_deep_req)).performClick();
        waitUntil("the applied task", () -> deep(7001).get("status").getAsInt() == 1);
        waitUntil("the server's answer", () -> "申请成功，请在30分钟内完成".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the applied state", () -> viewWithText(screen.getWindow().getDecorView(), "申请任务") == null);
        String countDown = ((TextView) screen.findViewById(R.id.velvilia_btnaction_one)).getText().toString();
        assertTrue(countDown, countDown.matches("倒计时:(30:00|29:[0-5][0-9])"));   // within the 30-minute window
        viewWithText(screen.getWindow().getDecorView(), "立即安装").performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        waitUntil("the app's download", () -> shadowOf(dm).getRequestCount() == 1);
        assertEquals("http://wall.velvilia.example/apk/com.example.starpop.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        pause();
        viewWithText(screen.getWindow().getDecorView(), "上传截图").performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Activity made = opened.recreate().get();   // the screen is made again while the gallery is open
        shadowOf(made).receiveResult(picker, Activity.RESULT_OK, TaskExecutionTest.galleryPick());
        waitUntil("the upload", () -> deep(7001).get("auditStatus").getAsInt() == 2);
        assertEquals(1, serverState().getAsJsonArray("uploads").get(0).getAsJsonObject().getAsJsonArray("files").size());
        waitForText(made, "审核中");
    }

    /** The deep task its banner opens from the wall's list. */
    private ActivityController<VelviliaFmtActivityGonglue> openDeepTask() throws Exception {
        AppStartTest.launchToMain(this);
        FragmentActivity host = embed(CplTabsFragment.newInstance());
        waitUntil("the banners", () -> {
            ViewPager pager = host.findViewById(R.id.velvilia_cpl_pic_pager);
            return pager != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2;
        });
        waitForText(host, "+3000金币");   // the reward in the server's unit
        ViewPager pager = host.findViewById(R.id.velvilia_cpl_pic_pager);
        for (int i = 0; i < pager.getChildCount() && shadowOf(host).peekNextStartedActivity() == null; i++) {
            pager.getChildAt(i).performClick();   // the deep task's banner opens it; the other is not supported yet
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VelviliaFmtActivityGonglue.class.getName(), intent.getComponent().getClassName());
        ActivityController<VelviliaFmtActivityGonglue> screen = Robolectric.buildActivity(VelviliaFmtActivityGonglue.class, intent).setup();
        waitForText(screen.get(), "注册并绑定手机");
        return screen;
    }

    /** A deep task applied for and left past its 30-minute window has timed out: its upload is refused. */
    @Test
    public void deepTaskTimesOutAfterItsWindow() throws Exception {
        Activity screen = openDeepTask().get();
        pause();
        viewWithText(screen.getWindow().getDecorView(), "申请任务").performClick();
        pause();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.velvilia_deep_req)).performClick();
        waitUntil("the applied task", () -> viewWithText(screen.getWindow().getDecorView(), "上传截图") != null);
        server.passTime(1801);
        pause();
        viewWithText(screen.getWindow().getDecorView(), "上传截图").performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, TaskExecutionTest.galleryPick());
        waitUntil("the refusal", () -> dialogShows("任务已超时"));
        assertEquals(0, serverState().getAsJsonArray("uploads").size());
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);   // the screen's countdown ends: it loads the task again
        waitForText(screen, "已超时");
        assertNull(viewWithText(screen.getWindow().getDecorView(), "上传截图"));
    }

    @Test
    public void helpPageLoadsFromWallServerAndOfflineShowsErrorPage() throws Exception {
        AppStartTest.launchToMain(this);
        FragmentActivity first = embed(CplTabsFragment.newInstance());
        waitUntil("the CPL list", () -> listOf(first, AdListFragment.class) != null
                && listOf(first, AdListFragment.class).getChildCount() > 0);
        // back on the wall, the lists know the wall's settings: the help button stands under them
        FragmentActivity host = embed(CplTabsFragment.newInstance());
        waitUntil("the list's help button", () -> {
            ListView list = listOf(host, AdListFragment.class);
            if (list == null || list.getFooterViewsCount() == 0) return false;
            shadowOf(list).populateItems();
            return viewWithText(list, "帮助") != null;
        });
        View help = viewWithText(listOf(host, AdListFragment.class), "帮助");
        // a tap on the help row beside its button opens nothing
        ListView list = listOf(host, AdListFragment.class);
        int last = list.getCount() - 1;
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, list.getItemIdAtPosition(last));
        assertNull(shadowOf(host).getNextStartedActivity());
        help.performClick();
        Activity screen = start(VelviliaFmtActivityHtml.class, shadowOf(host).getNextStartedActivity());
        String url = shadowOf(webViewOf(screen.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://wall.velvilia.example/mj/help?mk="));
        assertTrue(url, url.contains("&tt="));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        help.performClick();
        Activity offline = start(VelviliaFmtActivityHtml.class, shadowOf(host).getNextStartedActivity());
        String data = shadowOf(webViewOf(offline.getWindow().getDecorView())).getLastLoadData().data;
        assertTrue(data, data.contains("数据加载失败,请检查网络(0)"));
    }

    @Test
    public void pointsGetAndSpendReportServerTotals() throws Exception {
        AppStartTest.launchToMain(this);
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        VelviliaNotifier update = new VelviliaNotifier() {
            public void getUpdatePoints(String pointsName, int pointsSum) { got.add(pointsName + pointsSum); }
            public void getUpdatePointsFailed(String message) { got.add("failed " + message); }
        };
        VelviliaSpendPointsNotifier spend = new VelviliaSpendPointsNotifier() {
            public void getSpendPointsResponse(String pointsName, int pointsSum) { got.add(pointsName + pointsSum); }
            public void getSpendPointsResponseFailed(String message) { got.add("failed " + message); }
        };
        VelviliaConnect.init(app);
        VelviliaConnect.getPoints(update);
        waitUntil("the points", () -> got.size() == 1);
        VelviliaConnect.spendPoints(500, spend);
        waitUntil("the refused spend", () -> got.size() == 2);
        VelviliaConnect.spendPoints(50, spend);
        waitUntil("the spend", () -> got.size() == 3);
        VelviliaConnect.spendPoints(50, spend);
        waitUntil("the held spend", () -> got.size() == 4);

        assertEquals("金币120", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("failed ") && got.get(1).contains("积分不足"));
        assertEquals("金币70", got.get(2));
        assertEquals("failed 请求过快，稍后重试", got.get(3));
        assertEquals(70, wall().get("points").getAsInt());

        // a second phone's wall starts from its own points, not the first phone's
        newPhone("a1b2c3d4e5f60051");
        AppStartTest.launchToMain(this);
        VelviliaPresentActivity wall = Robolectric.buildActivity(VelviliaPresentActivity.class).setup().get();
        waitUntil("the task list", () -> listOf(wall, TaskFragment.class) != null
                && listOf(wall, TaskFragment.class).getAdapter() != null);
        ShadowSystemClock.advanceBy(30, TimeUnit.SECONDS);   // past the first phone's hold on points requests
        VelviliaConnect.getPoints(update);
        waitUntil("the second phone's points", () -> got.size() == 5);
        assertEquals("金币120", got.get(4));
        assertEquals(120, wall().get("points").getAsInt());
    }

    /**
     * J53's install check and reward notice: once the wall has installed its download (stored its md5) and queued
     * the timer, only that APK marks the package as the platform's own install; the timer's end posts the notice.
     */
    @Test
    public void wallsOwnInstallIsMarkedAndTimerEndPostsNotice() throws Exception {
        AppStartTest.launchToMain(this);
        File apk = starpopApk();
        app.getSharedPreferences("velvilia_prefs", Context.MODE_PRIVATE).edit()
                .putString("com.example.starpop:1001:md5", FileHashUtil.md5(apk)).commit();
        Intent timer = new Intent("velvilia.plat.intent.action.PENDING.COUNTTIMER")
                .putExtra("aid", 1001L).putExtra("packageName", "com.example.starpop").putExtra("expTime", 2);
        Robolectric.buildService(LocalService.class, timer).create().startCommand(0, 1);
        String check = "install_com.example.starpop_1001_check";

        File other = new File(app.getCacheDir(), "other.apk");   // the same package from elsewhere
        Files.write(other.toPath(), "another build".getBytes("UTF-8"));
        installs("com.example.starpop", other);
        assertFalse(app.getSharedPreferences("velvilia_prefs", Context.MODE_PRIVATE).getBoolean(check, false));
        installs("com.example.starpop", apk);
        assertTrue(app.getSharedPreferences("velvilia_prefs", Context.MODE_PRIVATE).getBoolean(check, false));

        playing("com.example.starpop");
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // (the app's init service holds its own foreground notice)
        java.util.function.Predicate<Notification> reward =
                n -> "试玩时间已到，请返回领取天天消星星的奖励".equals(n.extras.getString(Notification.EXTRA_TEXT));
        waitUntil("the reward notice", () -> shadowOf(nm).getAllNotifications().stream().anyMatch(reward));
        Notification notice = shadowOf(nm).getAllNotifications().stream().filter(reward).findFirst().get();
        // its tap opens the ad's install screen through the manifest's NOTIFIER.CLICKED filter
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(VelviliaFmtActivityInstall.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    /** The wall's download of its install ad 1001. */
    private File starpopApk() throws Exception {
        File apk = new File(app.getCacheDir(), "starpop.apk");
        try (InputStream in = new URL("http://wall.velvilia.example/apk/com.example.starpop.apk").openStream()) {
            Files.copy(in, apk.toPath());
        }
        return apk;
    }

    /** The package's app is in the foreground. */
    private void playing(String pkg) {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        game.pkgList = new String[]{pkg};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
    }

    /** The package is installed from this APK, and the system says so. */
    private void installs(String pkg, File sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = sourceDir.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");   // its launcher screen
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An install's day-2 check-in, opened from the wall's check-in tab while day 1's timer service still runs: the
     * finished timer no longer stands for the ad, so the check-in starts (vc.json) and times its own play, then pays.
     */
    @Test
    public void installCheckInNextDayTimesItsOwnPlayWhileDay1ServiceRuns() throws Exception {
        AppStartTest.launchToMain(this);
        File apk = starpopApk();
        // day 1: the ad started and installed, its play timed by the service until the update, then paid
        VelviliaConnect.init(app);
        VelviliaConnect.requestDownload(1001, 1, 0);
        VelviliaConnect.verifyInstall(1001, 1, 1, 0);
        Intent timer = new Intent("velvilia.plat.intent.action.PENDING.COUNTTIMER")
                .putExtra("aid", 1001L).putExtra("packageName", "com.example.starpop").putExtra("expTime", 180);
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, timer).create().startCommand(0, 1);
        installs("com.example.starpop", apk);
        playing("com.example.starpop");
        server.passTime(180);
        shadowOf(Looper.getMainLooper()).idleFor(182, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the timer's update", () -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "试玩时间已到，请返回领取天天消星星的奖励".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        VelviliaConnect.verifyInstallWithTime(1001, 9, 1, 0, 180, 182);
        assertEquals(80, ad(1001).get("earnedPoints").getAsInt());

        // day 2, the same service still running: the wall's check-in tab lists the ad's due check-in
        server.passTime(86400);
        VelviliaPresentActivity wall = Robolectric.buildActivity(VelviliaPresentActivity.class).setup().get();
        waitForText(wall, "限时任务");
        ((View) viewWithText(wall.getWindow().getDecorView(), "限时任务").getParent()).performClick();   // its tab
        waitUntil("the check-in list", () -> checkList(wall) != null && checkList(wall).getAdapter() != null
                && checkList(wall).getAdapter().getCount() > 0);
        ListView checks = checkList(wall);
        shadowOf(checks).performItemClick(positionOf(checks, 1001));
        Activity screen = start(VelviliaFmtActivityInstall.class, shadowOf(wall).getNextStartedActivity());
        waitForText(screen, "马上使用");
        pause();
        viewWithText(screen.getWindow().getDecorView(), "马上使用").performClick();
        waitUntil("the check-in's start", () -> ad(1001).getAsJsonArray("checks").get(0).getAsJsonObject().has("startedTime"));
        java.util.function.Predicate<Intent> count = i -> "velvilia.plat.intent.action.COUNTTIMER".equals(i.getAction());
        waitUntil("the check-in's timer", () -> shadowOf(app).getAllStartedServices().stream().anyMatch(count));
        // the system hands the start to the service still running
        service.withIntent(shadowOf(app).getAllStartedServices().stream().filter(count).findFirst().get()).startCommand(0, 2);
        server.passTime(60);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        waitUntil("the check-in's pay", () -> ad(1001).get("earnedPoints").getAsInt() == 90);
        waitUntil("the award message", () -> dialogShows("第2天打开完成，获得10金币"));
    }

    /** The check-in tab's list. */
    private static ListView checkList(FragmentActivity wall) {
        for (Fragment f : wall.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CheckListFragment && child.getView() != null) {
                    return child.getView().findViewById(R.id.velvilia_checklist);
                }
            }
        }
        return null;
    }

    /** J48: the facade's calls reach the wall server with their own values, and it pays only what its rules allow. */
    @Test
    public void facadeCallsReachWallServerWhichPaysStepsOnlyInTime() throws Exception {
        AppStartTest.launchToMain(this);
        VelviliaConnect.init(app);
        assertTrue(VelviliaConnect.isConnected());
        VelviliaConnect.requestDownload(1001, 1, 0);
        assertTrue(VelviliaConnect.verifyInstall(1001, 1, 1, 0).contains("\"isok\":true"));   // the install report pays nothing
        assertTrue(VelviliaConnect.verifyInstallWithTime(1001, 9, 1, 0, 180, 1).contains("试玩时间不足"));
        server.passTime(180);
        VelviliaConnect.verifyInstallWithTime(1001, 9, 1, 0, 180, 180);
        assertEquals(80, ad(1001).get("earnedPoints").getAsInt());
        assertEquals(10, ad(1001).get("status").getAsInt());          // its day-2 check-in waits
        assertTrue(VelviliaConnect.checkInWithTime(1001, 9, 60, 60).contains("第2天打开才能签到"));
        server.passTime(86400);
        VelviliaConnect.requestAds();
        assertEquals(20, ad(1001).get("status").getAsInt());          // now due
        AdInfo due = new AdInfo(new JSONObject(new ApiResult(VelviliaConnect.requestDetail(1001, 0, 0)).json)
                .getJSONObject("ad").getJSONObject("ad"));
        assertEquals(60, VelviliaUtil.getExpTime(due));               // the app times the check-in's minute
        VelviliaConnect.checkIn(1001, 2);                              // the app opens for it
        assertTrue(VelviliaConnect.checkInWithTime(1001, 9, 60, 60).contains("试玩时间不足"));
        server.passTime(60);
        VelviliaConnect.checkInWithTime(1001, 9, 60, 60);
        assertEquals(90, ad(1001).get("earnedPoints").getAsInt());

        assertTrue(VelviliaConnect.reportView("http://wall.velvilia.example/page/1004.html", 1004, 1, null).contains("浏览15秒"));
        assertTrue(VelviliaConnect.reportView("http://wall.velvilia.example/page/1004-2.html", 1004, 0, null).contains("无效阅读量，请正常阅读"));
        server.passTime(15);
        VelviliaConnect.reportView("http://wall.velvilia.example/page/1004-2.html", 1004, 0, null);
        VelviliaConnect.reportView("http://wall.velvilia.example/page/1004-3.html", 1004, 0, null);
        assertEquals(8, ad(1004).get("earnedPoints").getAsInt());

        VelviliaConnect.prepareDownload(1005, 120, 1500000000L);
        JsonObject prepared = lastEvent();
        assertEquals(120, prepared.get("exp_seconds").getAsInt());
        assertEquals(1500000000L, prepared.get("server_time").getAsLong());
        assertTrue(VelviliaConnect.fetchBadPackages("r1").contains("com.example.autoclick"));
        JSONArray bad = new JSONArray().put("com.example.cheat.tool");
        assertTrue(VelviliaConnect.checkBadApps("r2", bad).contains("检测到违规应用"));
        AppInfo installed = new AppInfo();
        installed.packageName = "com.example.quiz";
        VelviliaConnect.reportInstalledApps(new ArrayList<>(Collections.singletonList(installed)));
        assertEquals("com.example.quiz", wall().getAsJsonArray("installedApps")
                .get(0).getAsJsonObject().get("package_name").getAsString());
        assertTrue(VelviliaConnect.requestGonglue(7001).contains("注册并绑定手机"));
        assertTrue(VelviliaConnect.requestHotAds().contains("趣味答题"));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject lastEvent() {
        JsonArray events = serverState().getAsJsonArray("events");
        return events.get(events.size() - 1).getAsJsonObject();
    }
}

/** Shared steps of the ad-wall job tests. */
abstract class AdWallTestBase extends AppTestBase {

    static ListView listOf(FragmentActivity activity, Class<?> fragmentClass) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(child) && child.getView() != null) {
                    return (ListView) child.getView().findViewById(android.R.id.list);
                }
            }
        }
        return null;
    }

    /** Waits for a screen of the ad wall to show the text. */
    static void waitForText(Activity activity, String text) throws Exception {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> viewWithText(activity.getWindow().getDecorView(), text) != null);
    }

    /** Hosts a fragment of the ad wall as the README's embedding example does. */
    static FragmentActivity embed(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(R.layout.velvilia_fmt_activity);
        host.getSupportFragmentManager().beginTransaction().add(R.id.velvilia_id_container, fragment).commitNow();
        return host;
    }

    static int positionOf(ListView list, long id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);   // headers and footers hold no ad
            if (item instanceof AdInfo && ((AdInfo) item).id == id) {
                return i;
            }
        }
        throw new AssertionError("ad " + id + " not listed");
    }

    /** The fast-click guard's last click time is static and outlives a test, unlike Robolectric's clock. */
    @Before
    public void resetFastClickGuard() throws Exception {
        Field last = VelviliaUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    int requests(String path) {
        int n = 0;
        for (JsonElement e : serverState().getAsJsonArray("log")) {
            n += path.equals(e.getAsJsonObject().get("path").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** This phone's own wall on the server: the one of the uid that the wall sends (velvilia_params). */
    JsonObject wall() {
        String uid = app.getSharedPreferences("velvilia_params", Context.MODE_PRIVATE).getString("uid", "");
        return serverState().getAsJsonObject("wallUsers").getAsJsonObject(uid);
    }

    JsonObject ad(long id) {
        return byId(wall().getAsJsonArray("ads"), id);
    }

    JsonObject task(long adId, long id) {
        return byId(ad(adId).getAsJsonArray("tasks"), id);
    }

    JsonObject deep(long id) {
        return byId(wall().getAsJsonArray("deep"), id);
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
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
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
