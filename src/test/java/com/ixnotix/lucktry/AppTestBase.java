package com.ixnotix.lucktry;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnotix.lucktry.helper.StorageFileManager;
import com.ixnotix.lucktry.service.InitIntentService;
import com.ixnotix.lucktry.storage.BpSqliteUtils;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;
import stubserver.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test: the stand-in server at its starting data, the permissions the jobs need, clicks enabled. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpAppAndServer() throws Exception {
        server = TestServers.fresh();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a new phone: the app's hidden user files live outside what Robolectric resets between tests
        StorageFileManager.getInstance().deleteAll();
        // Robolectric starts no bound service by itself: the launcher's InitIntentService binds to one created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InitIntentService.class),
                Robolectric.buildService(InitIntentService.class).create().get().onBind(null));
        // ButterKnife re-enables clicks through a post that a looper reset between tests drops.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Destroys the screens a test left open, so that their fragments' timers stop: the home and withdraw tickers
     * scroll a list from a timer thread every 10 ms, and one that fires while Robolectric resets the main looper
     * leaves the next test's first frame, and every answer posted behind it, waiting forever.
     */
    @After
    public void destroyOpenScreens() throws InterruptedException {
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        // an answer still on its way would be posted into the next test's main looper, with this test's context;
        // let it arrive while this test's looper is still the one
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && callsInFlight()) {
            Thread.sleep(20);
        }
    }

    /** Whether an answer is still on its way. */
    protected static boolean callsInFlight() {
        return callsRunning() > 0;
    }

    /** How many answers are on their way: OkHttp names a thread after the call it runs. */
    protected static long callsRunning() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("OkHttp http")).count();
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp's threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Another phone: a device the server has not seen and nothing of the last user on it (a new user at the next launch). */
    protected void newPhone(String androidId) throws ReflectiveOperationException {
        app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("velvilia_params", Context.MODE_PRIVATE).edit().clear().commit();   // the ad wall's uid
        app.getSharedPreferences("velvilia_prefs", Context.MODE_PRIVATE).edit().clear().commit();    // its install markers and download
        StorageFileManager.getInstance().deleteAll();
        // a new device has none of the app's tables (user_table, pkg records); BpSqliteUtils keeps the helper the
        // class's first test built, on that test's files, so the next one is built on this test's
        Field instance = BpSqliteUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.deleteDatabase("lucktry_db");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    protected JsonObject serverState() {
        return JsonParser.parseString(server.stateJson()).getAsJsonObject();
    }

    /** Brings the stand-in back up after a test stopped it. */
    protected void restartServer() throws Exception {
        Method bind = StubServer.class.getDeclaredMethod("bind");
        bind.setAccessible(true);
        bind.invoke(server);
    }

    protected double balance() {
        return serverState().getAsJsonObject("user").get("balance").getAsDouble();
    }

    /** The served user's own copy of a per-user record (a programme's stage, the egg, the shop, the messages...). */
    protected JsonElement serverOwn(String key) {
        return serverState().getAsJsonObject("user").getAsJsonObject("own").get(key);
    }

    /** The server's task with this adid in one of its task lists, as the user served last has it: its own copy, or its claim laid over. */
    protected JsonObject serverItem(String list, int adid) {
        JsonObject state = serverState(), own = state.getAsJsonObject("user").getAsJsonObject("own");
        JsonObject claims = own != null && own.has("claims") ? own.getAsJsonObject("claims").getAsJsonObject(list) : null;
        for (JsonElement e : own != null && own.has(list) ? own.getAsJsonArray(list) : state.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("adid").getAsInt() == adid) {
                JsonObject task = e.getAsJsonObject(), claim = claims == null ? null : claims.getAsJsonObject(String.valueOf(adid));
                if (claim != null) claim.entrySet().forEach(c -> task.add(c.getKey(), c.getValue()));
                return task;
            }
        }
        throw new AssertionError("no " + adid + " in " + list);
    }

    // ------------------------------------------------------------------ what the user sees

    /** The texts that the view and the visible views under it show. */
    protected static String texts(View view) {
        return StartApp.visibleTexts(view).toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of every dialog now showing (the home screen's own dialogs may pop up over a job's). */
    protected static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.append(texts(dialog));
            }
        }
        return texts.toString();
    }

    /**
     * The latest toast's text: the text it was made with, else what its own layout shows; "" when none. The
     * spaces some screens pad their toasts with are left off.
     */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        String plain = ShadowToast.getTextOfLatestToast();
        if (plain != null && !plain.isEmpty()) {
            return plain.trim();
        }
        return toast.getView() == null ? "" : String.join("", StartApp.visibleTexts(toast.getView())).trim();
    }

    /** The first visible view under root showing exactly this text, or null. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the screen that the Intent names, after checking that it is the expected one. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Builds the screen the app just asked for, with the app's own Intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return start(expected, next);
    }
}
