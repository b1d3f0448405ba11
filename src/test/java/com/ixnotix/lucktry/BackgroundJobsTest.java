package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.account.AccountMsgDetailActivity;
import com.ixnotix.lucktry.activity.account.MsgCenterActivity;
import com.ixnotix.lucktry.receiver.BootReceiver;
import com.ixnotix.lucktry.receiver.InstalledReceiver;
import com.ixnotix.lucktry.receiver.UninstallReceiver;
import com.ixnotix.lucktry.service.CountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.ixnotix.lucktry.ApprenticeWithdrawTest.click;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.dialogView;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.openMain;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.openTab;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42 to J47: the receivers, the play-time counter, the broadcast bus, network failures and what stays on the device. */
public class BackgroundJobsTest extends AppTestBase {

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    /**
     * Delivers a package broadcast to the receiver the manifest declares for it, as the system does (Robolectric does
     * not match manifest filters that carry a data scheme).
     */
    private void systemSends(Intent intent) throws Exception {
        assertTrue(app.getPackageManager().getReceiverInfo(new ComponentName(app, BootReceiver.class), 0) != null);
        new BootReceiver().onReceive(app, intent);
    }

    @Test
    public void j42_packageAddedAndRemovedAreRelayed() throws Exception {
        AppStartTest.launchToMain(this);
        File apk = new File(Environment.getExternalStorageDirectory(), "lucktry/app/com.example.fruitmatch.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).edit().putBoolean("delete_apk", true).commit();

        systemSends(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fruitmatch")));
        waitUntil("the install relayed", () -> lastBroadcast(InstalledReceiver.ACTION_INSTALLED) != null);
        assertEquals("com.example.fruitmatch", lastBroadcast(InstalledReceiver.ACTION_INSTALLED).getStringExtra("pkgName"));
        assertFalse("the downloaded apk is deleted", apk.exists());

        systemSends(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.fruitmatch")));
        waitUntil("the removal relayed", () -> lastBroadcast(UninstallReceiver.ACTION_UNINSTALL) != null);
    }

    @Test
    public void j43_playTimeCountsOnlyWhileTheTaskAppIsOnTop() throws Exception {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.other").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        CountService service = Robolectric.buildService(CountService.class).create().get();
        CountService.CountBinder binder = (CountService.CountBinder) service.onBind(new Intent(app, CountService.class));
        binder.getService().startCounting("com.example.fruitmatch", true);
        Thread.sleep(1500);
        assertEquals(0, service.getStayTime());

        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.fruitmatch").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now + 1).build());
        Thread.sleep(2500);
        assertTrue("stay time " + service.getStayTime(), service.getStayTime() >= 2);
        service.onDestroy();
    }

    @Test
    public void j44_openedNotificationStartsTheNamedScreen() throws Exception {
        AppStartTest.launchToMain(this);
        shadowOf(app).grantPermissions("com.ixnotix.lucktry.permission.JPUSH_MESSAGE");
        // a notice with no custom fields opens nothing
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.ixnotix.lucktry")
                .putExtra(JPushInterface.EXTRA_ALERT, "今日任务已更新"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.ixnotix.lucktry")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"className\":\"" + MsgCenterActivity.class.getName() + "\",\"type\":\"1\"}"));
        waitUntil("the screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgCenterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The account tab follows a nickname change made in the profile screen (account.msg type 1). */
    @Test
    public void j45_nicknameChangeRefreshesAccountTab() throws Exception {
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_guest, 3);
        waitUntil("the name", () -> text(tab, R.id.account_tv_name).equals("幸运星"));
        changeNickname(main, tab, "好运来");
        assertEquals("好运来", text(tab, R.id.account_tv_name));
    }

    static void changeNickname(LucktryMainActivity main, View tab, String name) throws Exception {
        click(tab.findViewById(R.id.account_ll_edit));
        Activity detail = follow(main, AccountMsgDetailActivity.class);
        ((EditText) detail.findViewById(R.id.account_detail_et_name)).setText(name);
        click(detail.findViewById(R.id.account_detail_btn_edit));
        waitUntil("the change", () -> "修改成功".equals(toast()));
    }

    @Test
    public void j46_networkFailureAsksThenRetries() throws Exception {
        AppStartTest.launchToMain(this);
        server.stop();
        Activity centre;
        try {
            centre = Robolectric.buildActivity(MsgCenterActivity.class, new Intent(app, MsgCenterActivity.class)).setup().get();
            waitUntil("the timeout dialog", () -> dialogView(R.id.dig_timeOut_btn_check) != null && dialogTexts().contains("网络请求超时"));
        } finally {
            restartServer();
        }
        click(dialogView(R.id.dig_timeOut_btn_check));
        assertEquals("网络状态不稳定，请重试！", text(dialogView(R.id.dig_check_tv_context), R.id.dig_check_tv_context));
        click(dialogView(R.id.dig_check_btn_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = centre.findViewById(R.id.msg_center_lv);
        waitUntil("the messages after the retry", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
    }

    /** The profile lives in the local database: a newly opened main screen shows the changed nickname. */
    @Test
    public void j47_profileChangePersistsAcrossScreens() throws Exception {
        Intent mainIntent = AppStartTest.launchToMain(this);
        LucktryMainActivity main = openMain(mainIntent);
        View tab = openTab(main, R.id.main_under_mun_guest, 3);
        waitUntil("the name", () -> text(tab, R.id.account_tv_name).equals("幸运星"));
        changeNickname(main, tab, "好运来");

        LucktryMainActivity again = openMain(mainIntent);
        View tab2 = openTab(again, R.id.main_under_mun_guest, 3);
        waitUntil("the stored name", () -> text(tab2, R.id.account_tv_name).equals("好运来"));
        assertEquals("好运来", app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getString("nickname", ""));
    }
}
