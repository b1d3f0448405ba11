package com.ixnotix.lucktry;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static com.ixnotix.lucktry.HomeJobsTest.dialogWith;
import static com.ixnotix.lucktry.HomeJobsTest.texts;
import static com.ixnotix.lucktry.HomeJobsTest.toastText;
import static com.ixnotix.lucktry.HomeJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    JsonObject serverItem(String list, int adid) {
        for (JsonElement e : serverState().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("adid").getAsInt() == adid) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + adid + " in " + list);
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
        assertTrue(toastText(), toastText().contains("抢到任务啦"));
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
}
