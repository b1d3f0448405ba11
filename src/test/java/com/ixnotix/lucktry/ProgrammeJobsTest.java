package com.ixnotix.lucktry;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtListActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.HighTaskActivity;
import com.ixnotix.lucktry.activity.mission.KnowActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.NewbieActivity;
import com.ixnotix.lucktry.activity.newbieGuide.NewbieGuideKnowActivity;
import com.ixnotix.lucktry.activity.newbieGuide.NewbieTaskActivity;
import com.ixnotix.lucktry.activity.ultMission.UltMissionActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 to J20: the mission hub, the newbie / advanced / ultimate programmes, the legacy newbie list and the CPL game task. */
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: the home grid's programme tile is laid out
public class ProgrammeJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ shared steps

    /** Clicks a home tile and returns the Intent HomeFragment built. */
    static Intent clickHomeTile(AppTestBase test, int tileId) throws Exception {
        LucktryMainActivity home = HomeJobsTest.openHome(test);
        home.findViewById(tileId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the tile started nothing", next);
        return next;
    }

    /** Taps the home grid's programme tile (新手/高手/老手现金红包, as far as the user has come) and returns the Intent HomeFragment built. */
    static Intent clickProgrammeTile(AppTestBase test, String name) throws Exception {
        LucktryMainActivity home = HomeJobsTest.openHome(test);
        HomeJobsTest.waitShown("the programme tile", home, name);
        RecyclerView grid = home.findViewById(R.id.main_rv_facade);
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(tile), texts(tile).contains(name));
        tile.findViewById(R.id.item_facade_rv).performClick();
        return nextStarted(home);
    }

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static JsonObject findIn(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ one test per job

    /** J15: the home "试玩任务" tile opens the hub on its tab, marked; tabs switch pages; back answers 16. */
    @Test
    public void missionHubOpensOnTheTileTabAndSwitchesTabs() throws Exception {
        Intent intent = clickHomeTile(this, R.id.main_mtv_try_play);
        assertEquals(65, intent.getIntExtra("type", 0));
        MissionActivity hub = start(MissionActivity.class, intent);
        ViewPager pager = hub.findViewById(R.id.try_play_vp);
        assertEquals(0, pager.getCurrentItem());
        int red = hub.getResources().getColor(R.color.zdy_red1);
        assertEquals(red, ((TextView) hub.findViewById(R.id.mission_tab_try_play)).getCurrentTextColor());

        hub.findViewById(R.id.mission_tab_screen_shot).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(red, ((TextView) hub.findViewById(R.id.mission_tab_screen_shot)).getCurrentTextColor());
        hub.onBackPressed();
        assertEquals(16, shadowOf(hub).getResultCode());
    }

    /**
     * J16: the home "新手现金红包" tile; the red packet is refused while steps are open; "了解试客" step: the know
     * screen answers 17, the server credits 0.30 and the reward dialog shows.
     */
    @Test
    public void newbieProgrammeKnowStepPaysTheKnowReward() throws Exception {
        NewbieTaskActivity newbie = start(NewbieTaskActivity.class, clickProgrammeTile(this, "新手现金红包"));
        waitUntil("the newbie steps", () -> texts(newbie).contains("了解试客") && texts(newbie).contains("领取红包"));
        newbie.findViewById(R.id.newbie_ntv_reward).performClick();
        waitUntil("the newbie refusal", () -> "请先完成上方任务".equals(toast()));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();

        newbie.findViewById(R.id.newbie_ntv_know).performClick();
        Intent knowIntent = shadowOf(newbie).getNextStartedActivity();
        NewbieGuideKnowActivity know = start(NewbieGuideKnowActivity.class, knowIntent);
        know.findViewById(R.id.newbie_know_btn_know).performClick();
        assertEquals(17, shadowOf(know).getResultCode());
        assertTrue(know.isFinishing());

        shadowOf(newbie).receiveResult(knowIntent, 17, null);
        waitUntil("the know reward dialog", () -> dialogTexts().contains("了解试客"));
        assertTrue(dialogTexts(), dialogTexts().contains("0.3"));
        assertEquals(12.8, balance(), 0.001);
        assertEquals(1, findIn(serverOwn("newbie").getAsJsonObject().getAsJsonArray("steps"), "type", "2").get("status").getAsInt());
    }

    /** J17: legacy newbie list from the home carousel's slide; the quiz done, the task's reward is claimed. */
    @Test
    public void legacyNewbieQuizThenClaimCreditsTheTask() throws Exception {
        TestServers.set("novice.tasks.0.type", "5");   // a type other than its sort: the quiz and the claim sign it differently
        NewbieActivity newbie = start(NewbieActivity.class, HomeJobsTest.tapCarousel(this, NewbieActivity.class));
        ListView list = newbie.findViewById(R.id.newbie_lv_task);
        waitUntil("the novice tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(newbie), texts(newbie).contains("了解幸运试客"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent quizIntent = shadowOf(newbie).getNextStartedActivity();
        assertEquals(11, quizIntent.getIntExtra("missionid", 0));
        KnowActivity quiz = start(KnowActivity.class, quizIntent);
        for (int row : new int[]{R.id.know_ll_q13, R.id.know_ll_q23, R.id.know_ll_q32, R.id.know_ll_q41, R.id.know_ll_q53}) {
            quiz.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        idleFor(1500);
        assertTrue(quiz.isFinishing());
        waitUntil("the quiz reported", () -> findIn(serverOwn("novice").getAsJsonObject().getAsJsonArray("tasks"), "id", "11")
                .get("finish").getAsBoolean());

        waitUntil("the list reloaded with the quiz finished", () -> list.getChildCount() > 0
                && !texts(list.getChildAt(0)).contains("去完成"));
        Thread.sleep(1100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("the reward dialog", () -> dialogTexts().contains("0.5"));
        assertEquals(13.0, balance(), 0.001);
    }

    /** J17's lucky money: with every task that the list shows done, it is paid, though a later version's task is open. */
    @Test
    public void luckyMoneyCountsTheTasksTheListShows() throws Exception {
        TestServers.set("novice.tasks.0.status", "1");
        TestServers.set("novice.tasks.1.status", "1");
        NewbieActivity newbie = start(NewbieActivity.class, HomeJobsTest.tapCarousel(this, NewbieActivity.class));
        ListView list = newbie.findViewById(R.id.newbie_lv_task);
        waitUntil("the novice tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        newbie.findViewById(R.id.newbie_btn_get).performClick();
        waitUntil("the lucky money", () -> dialogTexts().contains("1.88"));
        assertEquals(14.38, balance(), 0.001);
    }

    /**
     * J18: once the newbie programme is done, the home "高手现金红包" tile opens the advanced programme, which lists
     * the hp tasks and refuses its red packet before 3 are done; tapping the first grabs it and opens its detail
     * with adv_type 1.
     */
    @Test
    public void advancedProgrammeTaskTapGrabsTaskAndOpensDetail() throws Exception {
        TestServers.set("newbie.finished", "true");
        HighTaskActivity high = start(HighTaskActivity.class, clickProgrammeTile(this, "高手现金红包"));
        RecyclerView list = high.findViewById(R.id.hptask_rv_advTaskList);
        waitUntil("the advanced tasks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(texts(high), texts(high).contains("完成高额任务") && texts(high).contains("最高20元"));
        Thread.sleep(1100);
        high.findViewById(R.id.hptask_ntv_reward).performClick();
        waitUntil("the advanced refusal", () -> "请先完成3个高额任务".equals(toast()));
        assertFalse(serverOwn("adv").getAsJsonObject().get("awarded").getAsBoolean());

        Thread.sleep(1100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ultmission_item_tv_detail).performClick();
        Intent detail = nextStarted(high);
        assertEquals(HighCourtDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("adv_type", 0));
        assertEquals(1, serverItem("hptasks", 601).get("status").getAsInt());
    }

    /**
     * J19: once the advanced programme is paid, the home "老手现金红包" tile opens the ultimate programme: its two
     * game tasks undone, its red packet refused; "去完成" opens the CPL list for ultType 1 / inType 201.
     */
    @Test
    public void ultimateProgrammeListsTasksAndOpensGameList() throws Exception {
        TestServers.set("newbie.finished", "true");
        TestServers.set("adv.awarded", "true");
        UltMissionActivity ult = start(UltMissionActivity.class, clickProgrammeTile(this, "老手现金红包"));
        RecyclerView list = ult.findViewById(R.id.ultMission_rv_taskList);
        waitUntil("the ultimate tasks", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(texts(ult), texts(ult).contains("去完成") && texts(ult).contains("最高30元"));
        Thread.sleep(1100);
        ult.findViewById(R.id.ultMission_ntv_reward).performClick();
        waitUntil("the ultimate refusal", () -> "请先完成全部任务".equals(toast()));
        assertFalse(serverOwn("ult").getAsJsonObject().get("awarded").getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();

        ult.findViewById(R.id.ultMission_tv_status).performClick();
        Intent games = shadowOf(ult).getNextStartedActivity();
        assertEquals(BigCourtListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals(1, games.getIntExtra("ultType", 0));
        assertEquals(201, games.getIntExtra("inType", 0));
    }

    /** The game list the "大厅任务" tile opened, and the first game's detail screen from it. */
    static BigCourtDetailActivity firstGame(Intent gameList) throws Exception {
        BigCourtListActivity games = start(BigCourtListActivity.class, gameList);
        ListView list = games.findViewById(R.id.big_court_lv);
        waitUntil("the game list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        BigCourtDetailActivity detail = start(BigCourtDetailActivity.class, nextStarted(games));
        assertTrue(texts(detail), texts(detail).contains("仙侠传说") && texts(detail).contains("角色达到10级"));
        return detail;
    }

    /**
     * J20: home "大厅任务" tile → game list → game detail; claiming a reached step credits its money. Another user's
     * game screen still offers the step.
     */
    @Test
    public void gameTaskStepClaimCreditsStepMoney() throws Exception {
        BigCourtDetailActivity detail = firstGame(clickHomeTile(this, R.id.main_mtv_big_court));
        ListView steps = detail.findViewById(R.id.msg_list_view);
        steps.getChildAt(0).findViewById(R.id.big_court_item_tv_status).performClick();
        waitUntil("the step reward dialog", () -> dialogTexts().contains("角色达到10级"));
        assertEquals(13.5, balance(), 0.001);
        JsonObject game = findIn(serverOwn("cpl").getAsJsonArray(), "adid", "401");
        assertEquals(2, findIn(game.getAsJsonArray("steps"), "taskid", "1").get("canAccept").getAsInt());

        newPhone("a1b2c3d4e5f60006");
        LucktryMainActivity other = start(LucktryMainActivity.class, AppStartTest.launchToMain(this));
        other.findViewById(R.id.main_mtv_big_court).performClick();
        ListView theirSteps = firstGame(nextStarted(other)).findViewById(R.id.msg_list_view);
        assertEquals("领取", ((TextView) theirSteps.getChildAt(0).findViewById(R.id.big_court_item_tv_status)).getText().toString());
    }
}
