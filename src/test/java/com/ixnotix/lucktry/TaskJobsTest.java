package com.ixnotix.lucktry;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static com.ixnotix.lucktry.HomeJobsTest.dialogWith;
import static com.ixnotix.lucktry.HomeJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 to J14: the mission hub's four lists and the task screens they open, with the Intents the lists build. */
@Config(qualifiers = "w360dp-h1600dp")
public class TaskJobsTest extends AppTestBase {

    /** MissionActivity as HomeFragment's tile opens it (extra type 65/70/66/67). */
    static MissionActivity openMissions(AppTestBase test, int type) throws Exception {
        AppStartTest.launchToMain(test);
        return Robolectric.buildActivity(MissionActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** J8 then J9: claim a try-play task from the list; the detail screen's back key and "give up" free it again. */
    @Test
    public void tryPlayClaimHoldsTaskRunningAndGiveUpFreesIt() throws Exception {
        MissionActivity missions = openMissions(this, 65);
        waitShown("the try-play list", missions, "音乐盒子", "水果消消乐", "剧e大厅");
        ListView list = missions.findViewById(R.id.try_play_lv);
        int position = 1;   // after the "剧e大厅" header: lowest orderby first, 503 音乐盒子
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        waitUntil("the detail screen", () -> shadowOf(missions).peekNextStartedActivity() != null);
        assertTrue(toast(), toast().contains("抢到任务啦"));
        JsonObject task = serverItem("tryplay", 503);
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(11, task.get("quantity").getAsInt());
        Intent detailIntent = shadowOf(missions).getNextStartedActivity();
        assertEquals(TryPlayDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        TryPlayDetailActivity detail = Robolectric.buildActivity(TryPlayDetailActivity.class, detailIntent).setup().get();
        assertTrue(texts(detail), texts(detail).contains("音乐盒子"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog giveUp = dialogWith(R.id.btn_cancel);
        assertNotNull(giveUp);
        giveUp.findViewById(R.id.btn_cancel).performClick();
        waitUntil("the detail screen closing", detail::isFinishing);
        task = serverItem("tryplay", 503);
        assertEquals(0, task.get("status").getAsInt());
        assertEquals(10, task.get("quantity").getAsInt());
    }

    /** Taps the first list row showing the name, as the user does. */
    static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (StartApp.visibleTexts(row).toString().contains(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the hub on the tab, taps the task and returns the Intent of the screen the list opens. */
    static Intent claim(AppTestBase test, int type, int listId, String name, Class<?> screen) throws Exception {
        MissionActivity missions = openMissions(test, type);
        waitShown("the list", missions, name);
        tapRow(missions.findViewById(listId), name);
        waitUntil("the task screen", () -> shadowOf(missions).peekNextStartedActivity() != null);
        Intent next = shadowOf(missions).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** J10, J11: claiming an app-type high task holds it running and opens its detail screen with the task. */
    @Test
    public void highTaskClaimOpensDetail() throws Exception {
        Intent next = claim(this, 70, R.id.high_court_lv, "借款助手", com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity.class);
        assertEquals(1, serverItem("hptasks", 601).get("status").getAsInt());
        android.app.Activity detail = Robolectric.buildActivity(com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity.class, next).setup().get();
        assertTrue(texts(detail), texts(detail).contains("借款助手"));
    }

    /** J13: a sign-in task due today is accepted and its detail screen shows it. */
    @Test
    public void signInClaimOpensDetail() throws Exception {
        Intent next = claim(this, 66, R.id.qiao_dao_lv, "天天记账", com.ixnotix.lucktry.activity.mission.SignInDetailActivity.class);
        assertEquals(4, serverItem("signin", 701).getAsJsonArray("signTasks").get(1).getAsJsonObject().get("status").getAsInt());
        android.app.Activity detail = Robolectric.buildActivity(com.ixnotix.lucktry.activity.mission.SignInDetailActivity.class, next).setup().get();
        assertTrue(texts(detail), texts(detail).contains("天天记账"));
    }

    /** J14: a screenshot task is accepted and its detail screen shows it. */
    @Test
    public void screenshotClaimOpensDetail() throws Exception {
        Intent next = claim(this, 67, R.id.screen_shot_lv, "拼图大师", com.ixnotix.lucktry.activity.mission.ScreenShotDetailActivity.class);
        assertEquals(1, serverItem("screenshots", 801).get("status").getAsInt());
        // as on a device, the running-task list holds the app's own task on top
        android.app.ActivityManager.RunningTaskInfo own = new android.app.ActivityManager.RunningTaskInfo();
        own.topActivity = next.getComponent();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(own));
        android.app.Activity detail = Robolectric.buildActivity(com.ixnotix.lucktry.activity.mission.ScreenShotDetailActivity.class, next).setup().get();
        assertTrue(texts(detail), texts(detail).contains("玩到第3关截图"));
    }

    /** J10: a high task that sold out after the list showed it is refused with the sold-out message, and stays free. */
    @Test
    public void highTaskSoldOutSinceTheListIsRefused() throws Exception {
        MissionActivity missions = openMissions(this, 70);
        waitShown("the list", missions, "特价商城");
        JsonObject state = serverState();
        for (com.google.gson.JsonElement task : state.getAsJsonArray("hptasks")) {
            if (task.getAsJsonObject().get("adid").getAsInt() == 602) task.getAsJsonObject().addProperty("remain", 0);
        }
        setServerState(state);
        tapRow(missions.findViewById(R.id.high_court_lv), "特价商城");
        waitUntil("the refusal", () -> "任务已被领完".equals(toast()));
        assertEquals(0, serverItem("hptasks", 602).get("status").getAsInt());
        assertNull(shadowOf(missions).peekNextStartedActivity());
    }
}
