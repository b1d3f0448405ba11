package com.ixnotix.lucktry;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;
import stubserver.TestServers;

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
        // ButterKnife re-enables clicks through a post that a looper reset between tests drops.
        java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Destroys the screens a test left open, so that their fragments' timers stop: the home and withdraw tickers
     * scroll a list from a timer thread every 10 ms, and one that fires while Robolectric resets the main looper
     * leaves the next test's first frame, and every answer posted behind it, waiting forever.
     */
    @After
    public void destroyOpenScreens() {
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                try {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
                } catch (RuntimeException ignored) {
                    // a screen whose onDestroy fails still had its fragments detached first
                }
            }
        }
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

    protected JsonObject serverState() {
        return JsonParser.parseString(server.stateJson()).getAsJsonObject();
    }
}
