package com.ixnotix.lucktry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.WelcomeActivity;
import com.ixnotix.lucktry.activity.account.AccountMsgFragment;
import com.ixnotix.lucktry.activity.carry.ExtractCashFragment;
import com.ixnotix.lucktry.activity.mission.ShouTuFragment;
import com.ixnotix.lucktry.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 to J3: the Application's start, the launcher's user init and device-lock gate, the main screen's four tabs. */
public class AppStartTest extends AppTestBase {

    /** The launcher as a user meets it: the init answer stored, the novice panel, then the main screen. */
    static Intent launchToMain(AppTestBase test) throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final View guide = welcome.findViewById(R.id.welcome_rl_noviceGuide);
        waitUntil("the novice panel", () -> guide.getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.welcome_tv_startMakeMoney).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LucktryMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherInitialisesUserAndOpensMainWithFourTabs() throws Exception {
        assertTrue(app instanceof SampleApplication);
        Intent main = launchToMain(this);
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
    }

    @Test
    public void lockedDeviceStaysOnUnlockDialogUntilTheRightCode() throws Exception {
        postJson("http://api.app.example/api/v2/device/lock/100001", "{\"type\":1}");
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
        waitUntil("the novice panel", () -> welcome.findViewById(R.id.welcome_rl_noviceGuide).getVisibility() == View.VISIBLE);
    }

    static void postJson(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
