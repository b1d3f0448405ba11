package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtUrlActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.ScreenShotDetailActivity;
import com.ixnotix.lucktry.activity.mission.SignInDetailActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;
import com.ixnotix.lucktry.dialog.PostImageDataDialog;
import com.ixnotix.lucktry.receiver.BootReceiver;
import com.ixnotix.lucktry.service.CountService;
import com.ixnotix.lucktry.storage.BpSqliteUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import stubserver.TestServers;

import static com.ixnotix.lucktry.HomeJobsTest.dialogWith;
import static com.ixnotix.lucktry.HomeJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J11 to J14: doing a claimed task to its end, as the user does it on the task's screen. */
@Config(qualifiers = "w360dp-h1600dp")
public class TaskExecutionTest extends AppTestBase {
    /** Services a test started: closed afterwards so their timers stop with the test (AppTestBase closes the screens). */
    final List<Runnable> toClose = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        // the app's record database is a process-wide singleton; the installs here must not outlive the test's process
        Field records = BpSqliteUtils.class.getDeclaredField("instance");
        records.setAccessible(true);
        records.set(null, null);
        for (Runnable close : toClose) {
            close.run();
        }
    }

    <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The target app as installed on the phone: a package with a launcher activity. */
    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /** Usage access granted to the app, the target app the one last used, and the counting service bindable. */
    CountService readyToPlay(String pkg) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 24 * 3600 * 1000L).setLastTimeUsed(now).build());
        ServiceController<CountService> controller = Robolectric.buildService(CountService.class).create();
        toClose.add(controller::destroy);
        CountService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountService.class), service.onBind(null));
        return service;
    }

    /**
     * The service's timer runs its CountTask once a second: step it through the play time instead of waiting; the same
     * time passes on the server's clock.
     */
    void play(CountService service, int seconds) throws Exception {
        server.passTime(seconds);
        shadowOf(Looper.getMainLooper()).idle();   // the service connection arrives
        Field f = CountService.class.getDeclaredField("countTask");
        f.setAccessible(true);
        TimerTask task = (TimerTask) f.get(service);
        assertNotNull("counting started", task);
        for (int i = 0; i < seconds; i++) {
            task.run();
        }
    }

    /** The user leaves the task screen for the target app and comes back. */
    static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    /** J9: play the installed app for the task's play time; back on the screen the finish is credited and shown. */
    @Test
    public void tryPlayFinishCreditsReward() throws Exception {
        Intent next = TaskJobsTest.claim(this, R.id.main_mtv_try_play, R.id.try_play_lv, "音乐盒子", TryPlayDetailActivity.class);
        install("com.example.musicbox");
        CountService service = readyToPlay("com.example.musicbox");
        ActivityController<TryPlayDetailActivity> screen = open(TryPlayDetailActivity.class, next);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.musicbox")));
        waitUntil("the installed task app recorded", () -> serverState().getAsJsonArray("pkgRecords").toString().contains("\"com.example.musicbox\""));
        double before = balance();
        screen.get().findViewById(R.id.try_play_detail_btn_tryPlay).performClick();
        assertEquals("com.example.musicbox", shadowOf(screen.get()).getNextStartedActivity().getComponent().getPackageName());
        play(service, 60);
        comeBack(screen);
        waitUntil("the finish dialog", () -> dialogWith(R.id.dig_finish_mission_tv_cost) != null);
        Dialog done = dialogWith(R.id.dig_finish_mission_tv_cost);
        assertTrue(texts(done), texts(done).contains("音乐盒子") && texts(done).contains("2"));
        assertEquals(2, serverItem("tryplay", 503).get("status").getAsInt());
        assertEquals(before + 2.0, balance(), 0.001);
        done.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.get().isFinishing());
    }

    /** J13: today's sign-in played for its play time is marked done on the server and the finish dialog shows the day's reward. */
    @Test
    public void signInFinishMarksTodayDone() throws Exception {
        TestServers.set("signin.1.keepday", "1");   // 天气通 tomorrow, 读书汇 (keepday 2) the day after
        MissionActivity missions = TaskJobsTest.openMissions(this, R.id.main_mtv_signIn);
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.add(Calendar.DAY_OF_YEAR, 2);
        waitShown("the day headers", missions, "明日可签到", new SimpleDateFormat("M月d日", Locale.CHINA).format(dayAfter.getTime()) + "可签到", "天天记账");
        TaskJobsTest.tapRow(missions.findViewById(R.id.qiao_dao_lv), "明日可签到");   // a header: the list still takes today's row
        Intent next = TaskJobsTest.claim(missions, R.id.qiao_dao_lv, "天天记账", SignInDetailActivity.class);
        JsonObject task = serverItem("signin", 701);
        assertEquals(4, task.getAsJsonArray("signTasks").get(1).getAsJsonObject().get("status").getAsInt());
        install("com.example.ledger");
        CountService service = readyToPlay("com.example.ledger");
        ActivityController<SignInDetailActivity> screen = open(SignInDetailActivity.class, next);
        assertTrue(texts(screen.get()), texts(screen.get()).contains("天天记账"));
        ListView days = screen.get().findViewById(R.id.qiao_dao_detail_lv);
        days.performItemClick(viewWithText(days.getAdapter().getView(0, null, days), "签到进度"), 0, 0);
        assertEquals(4, days.getAdapter().getCount());   // every day, the title row gone
        double before = balance();
        screen.get().findViewById(R.id.qiao_dao_detail_btn_tryPlay).performClick();
        assertEquals("com.example.ledger", shadowOf(screen.get()).getNextStartedActivity().getComponent().getPackageName());
        play(service, 30);
        comeBack(screen);
        assertTrue(toast(), toast().contains("试玩时间不够"));
        play(service, 30);
        comeBack(screen);
        waitUntil("the finish dialog", () -> dialogWith(R.id.dig_finish_mission_tv_cost) != null);
        assertTrue(texts(dialogWith(R.id.dig_finish_mission_tv_cost)), texts(dialogWith(R.id.dig_finish_mission_tv_cost)).contains("0.3"));
        task = serverItem("signin", 701);
        assertEquals(6, task.getAsJsonArray("signTasks").get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, task.get("keepday").getAsInt());
        assertEquals(before + 0.3, balance(), 0.001);

        // a server day later the next day is due: back on the reloaded list, 天天记账 is today's again and is signed
        server.passTime(24 * 3600);
        dialogWith(R.id.dig_finish_mission_tv_cost).findViewById(R.id.btn_ok).performClick();
        shadowOf(missions).receiveResult(next, Activity.RESULT_OK, null);
        ListView signIns = missions.findViewById(R.id.qiao_dao_lv);
        waitUntil("天天记账 due today", () -> TaskJobsTest.rowOf(signIns, "天天记账") < TaskJobsTest.rowOf(signIns, "明日可签到"));
        next = TaskJobsTest.claim(missions, R.id.qiao_dao_lv, "天天记账", SignInDetailActivity.class);
        service = readyToPlay("com.example.ledger");
        screen = open(SignInDetailActivity.class, next);
        screen.get().findViewById(R.id.qiao_dao_detail_btn_tryPlay).performClick();
        assertEquals("com.example.ledger", shadowOf(screen.get()).getNextStartedActivity().getComponent().getPackageName());
        play(service, 60);
        comeBack(screen);
        waitUntil("the next day's finish dialog", () -> dialogWith(R.id.dig_finish_mission_tv_cost) != null);
        assertEquals(6, serverItem("signin", 701).getAsJsonArray("signTasks").get(2).getAsJsonObject().get("status").getAsInt());
        assertEquals(before + 0.6, balance(), 0.001);
    }

    /** The gallery's media provider: every picked image is the file at `path`. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A screenshot in the phone's gallery, as the gallery app returns it to the picker's caller. */
    static Intent galleryPick() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.png");
        shot.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = shot.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
    }

    /** Picks the gallery screenshot for the picker the screen started and submits it in the upload dialog. */
    static void pickAndSubmit(Activity screen) throws Exception {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, galleryPick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog upload = dialogWith(R.id.observer_btn_submit);
        assertNotNull("the upload dialog", upload);
        upload.findViewById(R.id.observer_btn_submit).performClick();
    }

    /**
     * J14: the screenshot picked from the gallery is submitted; the server holds the upload and the task awaits review.
     * Another task's screenshot within the minute is held back with the upload-throttle message.
     */
    @Test
    public void screenshotSubmitIsHeldByServer() throws Exception {
        MissionActivity missions = TaskJobsTest.openMissions(this, R.id.main_mtv_screenshot);
        Intent next = TaskJobsTest.claim(missions, R.id.screen_shot_lv, "拼图大师", ScreenShotDetailActivity.class);
        assertEquals(1, serverItem("screenshots", 801).get("status").getAsInt());
        install("com.example.puzzle");
        // as on a device, the running-task list holds the app's own task on top
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = next.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(own));
        ScreenShotDetailActivity screen = open(ScreenShotDetailActivity.class, next).get();
        assertTrue(texts(screen), texts(screen).contains("玩到第3关截图"));
        screen.findViewById(R.id.screen_shot_detail_btn_screenshot).performClick();
        // the gallery lists the screenshot while its file is still being written: the screen waits for it and stays live
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent, pick = galleryPick();
        File shot = new File(Gallery.path), part = new File(Gallery.path + ".part");
        assertTrue(shot.renameTo(part));
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            part.renameTo(shot);
        }).start();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, pick);
        assertNull("the upload dialog before the file is written", dialogWith(R.id.observer_btn_submit));
        waitUntil("the file written", shot::exists);
        ProgrammeJobsTest.idleFor(500);
        // an upload that finds no server is told as failed, once
        server.stop();
        try {
            dialogWith(R.id.observer_btn_submit).findViewById(R.id.observer_btn_submit).performClick();
            waitUntil("the failed upload told", () -> "上传截图失败，请重新提交".equals(toast()));
        } finally {
            restartServer();
        }
        assertEquals(0, taskUploads().size());
        app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).edit().putLong("limit_time_post_img_ss", System.currentTimeMillis() - 60_000).commit();
        screen.findViewById(R.id.screen_shot_detail_btn_screenshot).performClick();
        pickAndSubmit(screen);
        waitUntil("the screen closing", screen::isFinishing);
        assertTrue(toast(), toast().contains("截图已提交，请等待审核"));
        assertEquals(3, serverItem("screenshots", 801).get("status").getAsInt());
        waitUntil("the task under review in the list", () -> TaskJobsTest.rowTexts(missions.findViewById(R.id.screen_shot_lv), "拼图大师").contains("审核中"));
        assertFalse("its price hidden", TaskJobsTest.rowTexts(missions.findViewById(R.id.screen_shot_lv), "拼图大师").contains("0.6"));
        JsonObject upload = taskUploads().get(0).getAsJsonObject();
        assertTrue(upload.toString(), upload.get("path").getAsString().contains("/api/task/screencut/finish/801/") && upload.getAsJsonArray("files").size() == 1);

        install("com.example.fitness");
        for (int i = 0; i < 2; i++) {
            assertEquals(Intent.ACTION_PICK, shadowOf(missions).getNextStartedActivity().getAction());   // the pickers, already answered
        }
        ProgrammeJobsTest.idleFor(3100);   // the list takes taps again after its 3 s guard
        ScreenShotDetailActivity second = open(ScreenShotDetailActivity.class,
                TaskJobsTest.claim(missions, R.id.screen_shot_lv, "健身打卡", ScreenShotDetailActivity.class)).get();
        second.findViewById(R.id.screen_shot_detail_btn_screenshot).performClick();
        pickAndSubmit(second);
        assertTrue(toast(), toast().contains("上传太频繁"));
        assertEquals(1, taskUploads().size());
    }

    /** The server's uploads other than the package records that the app sends on its own. */
    JsonArray taskUploads() {
        JsonArray uploads = new JsonArray();
        for (JsonElement upload : serverState().getAsJsonArray("uploads")) {
            if (!upload.getAsJsonObject().get("path").getAsString().equals("/api/recordPkg")) uploads.add(upload);
        }
        return uploads;
    }

    /** A gallery app on the phone that answers the image picker. */
    void galleryApp() {
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
    }

    /**
     * J11: a play too short on the server's clock is refused, and so is the screenshot the screen already takes; after
     * the play time the task is taken on the server, then the screenshot goes up and the server credits it.
     */
    @Test
    public void highTaskPlayThenScreenshotUpload() throws Exception {
        MissionActivity missions = TaskJobsTest.openMissions(this, R.id.main_mtv_highCourt);
        Intent next = TaskJobsTest.claim(missions, R.id.high_court_lv, "借款助手", HighCourtDetailActivity.class);
        assertEquals(1, serverItem("hptasks", 601).get("status").getAsInt());
        install("com.example.loanhelper");
        galleryApp();
        CountService service = readyToPlay("com.example.loanhelper");
        ActivityController<HighCourtDetailActivity> screen = open(HighCourtDetailActivity.class, next);
        assertTrue(texts(screen.get()), texts(screen.get()).contains("借款助手"));
        screen.get().findViewById(R.id.title_ll_back).performClick();
        Dialog exit = dialogWith(R.id.dig_base_btn_ok);
        assertTrue(texts(exit), texts(exit).contains("点取消将放弃本次任务"));
        exit.findViewById(R.id.dig_base_btn_ok).performClick();   // 确定 keeps the task
        shadowOf(Looper.getMainLooper()).idle();
        TextView play = screen.get().findViewById(R.id.high_court_detail_tv_pb);
        assertEquals("试玩应用", play.getText().toString());
        double before = balance();
        play.performClick();
        server.passTime(-30);   // the phone counts 60 s of play that the server's clock sees as 30
        play(service, 60);
        comeBack(screen);
        waitUntil("the play refused", () -> "任务未完成".equals(toast()));
        View upload = screen.get().findViewById(R.id.screen_shot_detail_btn_from_photo);
        assertTrue("the upload enabled before the answer", upload.isClickable());
        upload.performClick();
        int toasts = ShadowToast.shownToastCount();
        pickAndSubmit(screen.get());
        waitUntil("the screenshot refused", () -> ShadowToast.shownToastCount() > toasts && "任务未完成".equals(toast()));
        assertEquals(0, taskUploads().size());
        comeBack(screen);
        assertEquals("试玩应用", play.getText().toString());
        play.performClick();
        play(service, 30);
        comeBack(screen);
        waitUntil("the play-done dialog", () -> dialogWith(R.id.dig_finish_high_tv_msg) != null);
        assertTrue(serverItem("hptasks", 601).get("played").getAsBoolean());
        dialogWith(R.id.dig_finish_high_tv_msg).findViewById(R.id.btn_ok).performClick();
        assertEquals("已完成", play.getText().toString());
        ListView tasks = missions.findViewById(R.id.high_court_lv);
        waitUntil("the running task's label in the list", () -> TaskJobsTest.rowTexts(tasks, "借款助手").contains("进行中"));
        assertFalse("its price hidden", TaskJobsTest.rowTexts(tasks, "借款助手").contains("5"));

        // a minute after the refused upload (the app takes one a minute, timed on the phone's clock)
        app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).edit().putLong("limit_time_post_img_down", System.currentTimeMillis() - 60_000).commit();
        upload.performClick();
        pickAndSubmit(screen.get());
        waitUntil("the screen closing", screen.get()::isFinishing);
        assertTrue(toast(), toast().contains("截图已提交，请等待审核"));
        assertEquals(3, serverItem("hptasks", 601).get("status").getAsInt());
        assertTrue(taskUploads().get(0).toString().contains("/api/hptask/finish/601/"));
        waitUntil("the task under review in the list", () -> TaskJobsTest.rowTexts(tasks, "借款助手").contains("审核中"));
        assertEquals(before + 5.0, balance(), 0.001);
    }

    /** Row `i` of a laid-out list. */
    static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4800);
        return list.getChildAt(i);
    }

    static void type(ListView inputs, int i, String text) {
        ((EditText) row(inputs, i).findViewById(R.id.et_userMsg)).setText(text);
    }

    /** J12: a link task's screenshots and registration details are checked, then the server holds the submission. */
    @Test
    public void linkTaskSubmissionChecksInputAndIsHeld() throws Exception {
        Intent next = TaskJobsTest.claim(this, R.id.main_mtv_highCourt, R.id.high_court_lv, "信用卡申请", HighCourtUrlActivity.class);
        HighCourtUrlActivity web = open(HighCourtUrlActivity.class, next).get();
        // Back asks whether to keep the task; its confirm keeps the screen and the task.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dig_base_btn_ok).performClick();
        assertFalse(exit.isShowing());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.btn_high_court_url_choose).performClick();
        Intent postIntent = shadowOf(web).getNextStartedActivityForResult().intent;
        PostImageDataDialog post = open(PostImageDataDialog.class, postIntent).get();
        ListView shots = post.findViewById(R.id.observer_ivList);
        ListView inputs = post.findViewById(R.id.observer_userMsgList);
        View submit = post.findViewById(R.id.observer_btn_submit);

        submit.performClick();
        assertEquals("未添加截图", toast());
        for (int i = 0; i < 2; i++) {
            row(shots, i).findViewById(R.id.observer_iv_shot).performClick();
            Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
            shadowOf(post).receiveResult(picker, Activity.RESULT_OK, galleryPick());
        }
        type(inputs, 0, "1380013800");
        type(inputs, 1, "张三");
        submit.performClick();
        assertEquals("您填写的手机号不满11位数字，请重新填写！", toast());
        assertEquals(0, taskUploads().size());

        type(inputs, 0, "13800138000");
        submit.performClick();
        waitUntil("the submission answered", post::isFinishing);
        assertEquals(356, shadowOf(post).getResultCode());
        assertTrue(toast(), toast().contains("截图已提交，请等待审核"));
        assertEquals(3, serverItem("hptasks", 603).get("status").getAsInt());
        JsonObject upload = taskUploads().get(0).getAsJsonObject();
        assertTrue(upload.toString(), upload.get("path").getAsString().contains("/api/hptask/link/finish/603/")
                && upload.getAsJsonArray("files").size() == 2 && upload.toString().contains("13800138000") && upload.toString().contains("张三"));
    }

}
