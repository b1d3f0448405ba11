package com.ixnotix.lucktry;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubserver.TestServers;

import static com.ixnotix.lucktry.HomeJobsTest.dialogWith;
import static com.ixnotix.lucktry.HomeJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 to J14: the mission hub's four lists and the task screens they open, with the Intents the lists build. */
@Config(qualifiers = "w360dp-h1600dp")
public class TaskJobsTest extends AppTestBase {

    /** MissionActivity as the home tile (try-play, high, sign-in or screenshot) opens it. */
    static MissionActivity openMissions(AppTestBase test, int tileId) throws Exception {
        return start(MissionActivity.class, ProgrammeJobsTest.clickHomeTile(test, tileId));
    }

    /**
     * J8 then J9: claim a try-play task from the list; another user's phone lists it free, with a share fewer, and
     * claims its own job, which the detail screen's back key and "give up" free again.
     */
    @Test
    public void tryPlayClaimHoldsTaskRunningAndGiveUpFreesIt() throws Exception {
        MissionActivity missions = openMissions(this, R.id.main_mtv_try_play);
        waitShown("the try-play list", missions, "音乐盒子", "水果消消乐", "剧e大厅");
        ListView list = missions.findViewById(R.id.try_play_lv);
        View header = list.getAdapter().getView(0, null, list);
        ImageView icon = header.findViewById(R.id.iv_cpl_icon);
        waitUntil("the header's icon", () -> icon.getDrawable() instanceof BitmapDrawable);
        waitShown("the list laid out again", missions, "音乐盒子");
        assertTrue(header.getHeight() + " of " + list.getHeight(), header.getHeight() < list.getHeight() / 4);   // rows show below it
        assertEquals("type 6: the check-in and screenshot tags", Arrays.asList("2", "音乐盒子", "签到", "截图", "剩余70份"), rowTexts(list, "音乐盒子"));
        int position = 1;   // after the "剧e大厅" header: lowest orderby first, 503 音乐盒子
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        waitUntil("the detail screen", () -> shadowOf(missions).peekNextStartedActivity() != null);
        assertTrue(toast(), toast().contains("抢到任务啦"));
        JsonObject task = serverItem("tryplay", 503);
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(11, task.get("quantity").getAsInt());
        assertEquals(TryPlayDetailActivity.class.getName(), shadowOf(missions).getNextStartedActivity().getComponent().getClassName());

        newPhone("a1b2c3d4e5f60003");
        LucktryMainActivity home = start(LucktryMainActivity.class, AppStartTest.launchToMain(this));
        home.findViewById(R.id.main_mtv_try_play).performClick();
        MissionActivity other = follow(home, MissionActivity.class);
        waitShown("the other user's list", other, "音乐盒子");
        assertEquals(Arrays.asList("2", "音乐盒子", "签到", "截图", "剩余69份"), rowTexts(other.findViewById(R.id.try_play_lv), "音乐盒子"));
        Intent detailIntent = claim(other, R.id.try_play_lv, "音乐盒子", TryPlayDetailActivity.class);
        assertEquals(12, serverItem("tryplay", 503).get("quantity").getAsInt());

        TryPlayDetailActivity detail = start(TryPlayDetailActivity.class, detailIntent);
        assertTrue(texts(detail), texts(detail).contains("音乐盒子"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog giveUp = dialogWith(R.id.btn_cancel);
        assertTrue(texts(giveUp), texts(giveUp).contains("点取消将放弃本次任务"));
        giveUp.findViewById(R.id.btn_cancel).performClick();
        waitUntil("the detail screen closing", detail::isFinishing);
        task = serverItem("tryplay", 503);
        assertEquals(0, task.get("status").getAsInt());
        assertEquals(11, task.get("quantity").getAsInt());
    }

    /** The position of the first list row showing the name. */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StartApp.visibleTexts(list.getAdapter().getView(i, null, list)).toString().contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the first list row showing the name, as the user does. */
    static void tapRow(ListView list, String name) {
        int i = rowOf(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** The texts that the first list row showing the name shows. */
    static List<String> rowTexts(ListView list, String name) {
        return StartApp.visibleTexts(list.getAdapter().getView(rowOf(list, name), null, list));
    }

    /** In the open hub, taps the task and returns the Intent of the screen the list opens. */
    static Intent claim(MissionActivity missions, int listId, String name, Class<?> screen) throws Exception {
        waitShown("the list", missions, name);
        tapRow(missions.findViewById(listId), name);
        waitUntil("the task screen", () -> shadowOf(missions).peekNextStartedActivity() != null);
        Intent next = shadowOf(missions).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the hub from the home tile, taps the task and returns the Intent of the screen the list opens. */
    static Intent claim(AppTestBase test, int tileId, int listId, String name, Class<?> screen) throws Exception {
        return claim(openMissions(test, tileId), listId, name, screen);
    }

    /** J10: a high task that sold out after the list showed it is refused with the sold-out message, and stays free. */
    @Test
    public void highTaskSoldOutSinceTheListIsRefused() throws Exception {
        MissionActivity missions = openMissions(this, R.id.main_mtv_highCourt);
        waitShown("the list", missions, "特价商城");
        TestServers.set("hptasks.1.remain", "0");   // task 602
        tapRow(missions.findViewById(R.id.high_court_lv), "特价商城");
        waitUntil("the refusal", () -> "任务已被领完".equals(toast()));
        assertEquals(0, serverItem("hptasks", 602).get("status").getAsInt());
        assertNull(shadowOf(missions).peekNextStartedActivity());
    }
}
