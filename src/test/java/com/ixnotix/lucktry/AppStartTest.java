package com.ixnotix.lucktry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.WelcomeActivity;
import com.ixnotix.lucktry.activity.account.AccountMsgFragment;
import com.ixnotix.lucktry.activity.carry.ExtractCashFragment;
import com.ixnotix.lucktry.activity.mission.ShouTuFragment;
import com.ixnotix.lucktry.fragment.HomeFragment;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.TestServers;

import static com.ixnotix.lucktry.ApprenticeWithdrawTest.click;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J4: the Application's start, the launcher's user init, splash and device-lock gate, the main screen's four tabs. */
public class AppStartTest extends AppTestBase {

    /** The launcher as a user meets it: the init answer stored, the splash's seconds, the novice panel, then the main screen. */
    static Intent launchToMain(AppTestBase test) throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final View guide = welcome.findViewById(R.id.welcome_rl_noviceGuide);
        waitUntil("the novice panel", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return guide.getVisibility() == View.VISIBLE;
        });
        welcome.findViewById(R.id.welcome_tv_startMakeMoney).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LucktryMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** J1 and J4: Umeng starts with its companion library, and the launcher's bound service starts the offer walls. */
    @Test
    public void startInitialisesTheSdks() throws Exception {
        assertTrue(app instanceof SampleApplication);
        launchToMain(this);
        assertTrue(UMConfigure.isInit);
        assertEquals("no toast at start, Umeng's included: " + toast(), 0, ShadowToast.shownToastCount());
        assertFalse("initSDK ran", ShadowLog.getLogsForTag("DianCai").isEmpty());
    }

    /** J2 and J3: the splash shows the server's image for its seconds, then the novice panel, the main screen, the installed apps recorded. */
    @Test
    public void launcherInitialisesUserAndOpensMainWithFourTabs() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.fruitmatch";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup splash = welcome.findViewById(R.id.splash_container);
        waitUntil("the launch image", () -> splash.getChildCount() == 1 && ((ImageView) splash.getChildAt(0)).getDrawable() != null);
        View guide = welcome.findViewById(R.id.welcome_rl_noviceGuide);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, guide.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, guide.getVisibility());
        welcome.findViewById(R.id.welcome_tv_startMakeMoney).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(0, main.getIntExtra("app_run_num", -1));
        SharedPreferences prefs = app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        assertEquals(100001L, prefs.getLong("app_id", 0));
        assertEquals("pk5f3a9c27d14e8b60", prefs.getString("public_key", null));
        assertEquals(320, prefs.getInt("target", 0));

        ActivityController<LucktryMainActivity> controller = Robolectric.buildActivity(LucktryMainActivity.class, main).setup();
        LucktryMainActivity activity = controller.get();
        waitUntil("the four tab fragments", () -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof HomeFragment);
        assertTrue(fragments.get(1) instanceof ShouTuFragment);
        assertTrue(fragments.get(2) instanceof ExtractCashFragment);
        assertTrue(fragments.get(3) instanceof AccountMsgFragment);
        for (Fragment fragment : fragments) {
            assertNotNull(fragment.getView());
        }
        waitUntil("the installed app recorded", () -> serverState().getAsJsonArray("pkgRecords").toString().contains("\"com.example.fruitmatch\""));

        // the user's ids, key and signed data reach the app's own servers over https only
        assertTrue(server.plainHosts.toString(), server.plainHosts.stream().noneMatch(h -> h.startsWith("api.")));
    }

    /** A device the server has not seen gets a new user with its own id and key; another new device another one. */
    @Test
    public void newDevicesGetNewUsers() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        newPhone("a1b2c3d4e5f60001");
        launchToMain(this);
        long first = prefs.getLong("app_id", 0);
        assertNotEquals(100001L, first);
        assertNotEquals("pk5f3a9c27d14e8b60", prefs.getString("public_key", ""));
        assertEquals(first, serverState().getAsJsonObject("user").get("id").getAsLong());
        assertEquals(prefs.getString("public_key", ""), serverState().getAsJsonObject("user").get("public_key").getAsString());

        newPhone("a1b2c3d4e5f60002");
        Intent toMain = launchToMain(this);
        long second = prefs.getLong("app_id", 0);
        assertNotEquals(100001L, second);
        assertNotEquals(first, second);

        // 不参与: the install award without a code; the next start offers no code form
        start(LucktryMainActivity.class, toMain);
        waitUntil("the invite dialog", () -> dialogView(R.id.noviceInvite_btn_unInvite) != null);
        click(dialogView(R.id.noviceInvite_btn_unInvite));
        waitUntil("the install award", () -> serverState().getAsJsonObject("user").get("installAward").getAsBoolean());
        int shown = ShadowDialog.getShownDialogs().size();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        start(LucktryMainActivity.class, shadowOf(again).getNextStartedActivity());
        waitUntil("the invite window closed", () -> prefs.getBoolean("overtime", false));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertNull(d.findViewById(R.id.noviceInvite_et_inviteNumber));
        }
    }

    /** J2 with the server down at the first launch: the launcher asks again and goes on once the server answers. */
    @Test
    public void launcherWaitsForTheServer() throws Exception {
        server.stop();
        WelcomeActivity welcome;
        try {
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitUntil("the timeout dialog", () -> dialogView(R.id.dig_timeOut_btn_check) != null);
        } finally {
            restartServer();
        }
        click(dialogView(R.id.dig_timeOut_btn_check));
        click(dialogView(R.id.dig_check_btn_confirm));
        View guide = welcome.findViewById(R.id.welcome_rl_noviceGuide);
        waitUntil("the novice panel", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return guide.getVisibility() == View.VISIBLE;
        });
        assertEquals(100001L, app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getLong("app_id", 0));
    }

    /** The server's lock state of this device, set as its operator would. */
    private void setLock(int required, int type, String remark) throws Exception {
        TestServers.set("locks.0.required", String.valueOf(required));
        TestServers.set("locks.0.type", String.valueOf(type));
        TestServers.set("locks.0.remark", "\"" + remark + "\"");
    }

    /** An error answer to the lock check shows its message and lets nobody in, whatever data it carries. */
    @Test
    public void lockCheckErrorDoesNotEnter() throws Exception {
        setLock(0, 2, "设备已被封禁");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("the refusal", () -> "设备已被封禁".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_rl_noviceGuide).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void lockedDeviceStaysOnUnlockDialogUntilTheRightCode() throws Exception {
        setLock(1, 1, "设备已锁定");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("the unlock dialog", () -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.unLock_et_verification)).setText("0000");
        ((Button) dialog.findViewById(R.id.dig_lock_device_btn_ok)).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.findViewById(R.id.welcome_rl_noviceGuide).getVisibility() == View.VISIBLE);

        ((EditText) dialog.findViewById(R.id.unLock_et_verification)).setText("7306");
        ((Button) dialog.findViewById(R.id.dig_lock_device_btn_ok)).performClick();
        waitUntil("the novice panel", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return welcome.findViewById(R.id.welcome_rl_noviceGuide).getVisibility() == View.VISIBLE;
        });
    }
}
