package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.ApprenticeDetailActivity;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.newbieGuide.NewbieGuideKnowActivity;
import com.ixnotix.lucktry.activity.newbieGuide.NewbieTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 home dashboard, J7 staged reward programme and invite code, through the main screen's home tab. */
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: the home layout stacks every tile with the task grid below
public class HomeJobsTest extends AppTestBase {

    static LucktryMainActivity openHome(AppTestBase test) throws Exception {
        Intent main = AppStartTest.launchToMain(test);
        LucktryMainActivity activity = Robolectric.buildActivity(LucktryMainActivity.class, main).setup().get();
        waitUntil("the home balance", () -> texts(activity).contains("余额 : 12.5 元"));
        return activity;
    }

    /** Swipes the home carousel to the server's slide that names the screen, taps it and returns the app's Intent. */
    static Intent tapCarousel(AppTestBase test, Class<? extends Activity> screen) throws Exception {
        LucktryMainActivity home = openHome(test);
        JsonArray slides = test.serverState().getAsJsonArray("carousel");
        int slide = 0;
        while (!screen.getName().equals(slides.get(slide).getAsJsonObject().get("carouselClass").getAsString())) {
            slide++;
        }
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.main_banner)).getChildAt(0);
        waitUntil("the carousel", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == slides.size());
        pager.setCurrentItem(slide, false);
        waitShown("the slide laid out", home, "余额");
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Like waitUntil, with the clock running so that layout passes (RecyclerView items) happen. */
    static void waitShown(String what, Activity activity, String... wanted) throws Exception {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String shown = texts(activity);
            for (String w : wanted) {
                if (!shown.contains(w)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The shown dialog holding the view, or null. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void homeShowsBalanceEarningsTilesAndOpensTryPlay() throws Exception {
        LucktryMainActivity activity = openHome(this);
        waitShown("today's earnings, the sign-in count and the task grid", activity, "今日收益 : 0.80 元", "新手现金红包", "音乐盒子");
        RecyclerView grid = activity.findViewById(R.id.main_rv_facade);
        assertEquals(12, grid.getAdapter().getItemCount());   // programme tile, 4 try-play, 4 high, 2 CPL, "更多赚钱任务"
        TextView signNum = activity.findViewById(R.id.main_mtv_signIn).findViewById(R.id.taskList_tv_taskNum);
        assertEquals("2", signNum.getText().toString());

        activity.findViewById(R.id.main_mtv_try_play).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(65, next.getIntExtra("type", 0));
    }

    @Test
    public void inviteCodeFromMasterPaysAwardThenNewbieGuideOpensProgramme() throws Exception {
        LucktryMainActivity activity = openHome(this);
        waitUntil("the invite dialog", () -> dialogWith(R.id.noviceInvite_et_inviteNumber) != null);
        Dialog invite = dialogWith(R.id.noviceInvite_et_inviteNumber);

        invite.findViewById(R.id.noviceInvite_btn_hasInvite).performClick();
        assertTrue(toast().contains("邀请码为空"));
        assertFalse(serverState().getAsJsonObject("user").get("installAward").getAsBoolean());
        ((EditText) invite.findViewById(R.id.noviceInvite_et_inviteNumber)).setText("999999");
        invite.findViewById(R.id.noviceInvite_btn_hasInvite).performClick();
        waitUntil("the unknown code refused", () -> "邀请码无效".equals(toast()));

        ((EditText) invite.findViewById(R.id.noviceInvite_et_inviteNumber)).setText("100003");
        invite.findViewById(R.id.noviceInvite_btn_hasInvite).performClick();
        waitUntil("the master award dialog", () -> dialogWith(R.id.tv_masterId) != null);
        Dialog award = dialogWith(R.id.tv_masterId);
        assertEquals("100003", ((TextView) award.findViewById(R.id.tv_masterId)).getText().toString());
        JsonObject user = serverState().getAsJsonObject("user");
        assertEquals("100003", user.get("masterId").getAsString());
        assertEquals(13.5, user.get("balance").getAsDouble(), 0.001);

        award.findViewById(R.id.btn_acceptAward).performClick();
        waitUntil("the newbie reward guide", () -> dialogWith(R.id.dig_guide_iv_obtain) != null);
        Dialog guide = dialogWith(R.id.dig_guide_iv_obtain);
        assertTrue(texts(guide), texts(guide).contains("新手"));
        waitUntil("the new balance", () -> texts(activity).contains("余额 : 13.5 元"));
        guide.findViewById(R.id.dig_guide_iv_obtain).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewbieTaskActivity.class.getName(), next.getComponent().getClassName());

        // A second phone enters this user's code; its paid task (了解试客, 0.30) earns this user (V.1) 21 % and 100003 5 %.
        String firstPhone = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        newPhone("a1b2c3d4e5f60027");
        LucktryMainActivity other = start(LucktryMainActivity.class, AppStartTest.launchToMain(this));
        waitUntil("the second phone's invite dialog", () -> dialogWith(R.id.noviceInvite_et_inviteNumber) != null);
        invite = dialogWith(R.id.noviceInvite_et_inviteNumber);
        ((EditText) invite.findViewById(R.id.noviceInvite_et_inviteNumber)).setText("100001");
        invite.findViewById(R.id.noviceInvite_btn_hasInvite).performClick();
        waitUntil("the second master award dialog", () -> dialogWith(R.id.tv_masterId) != null);
        dialogWith(R.id.tv_masterId).findViewById(R.id.btn_acceptAward).performClick();
        waitUntil("the second newbie guide", () -> dialogWith(R.id.dig_guide_iv_obtain) != null);
        dialogWith(R.id.dig_guide_iv_obtain).findViewById(R.id.dig_guide_iv_obtain).performClick();
        NewbieTaskActivity newbie = follow(other, NewbieTaskActivity.class);
        waitUntil("the newbie steps", () -> texts(newbie).contains("了解试客"));
        server.passTime(86400);   // the apprentice's task is paid a server day after it joined
        newbie.findViewById(R.id.newbie_ntv_know).performClick();
        Intent knowIntent = shadowOf(newbie).getNextStartedActivity();
        start(NewbieGuideKnowActivity.class, knowIntent).findViewById(R.id.newbie_know_btn_know).performClick();
        shadowOf(newbie).receiveResult(knowIntent, 17, null);
        waitUntil("the know reward dialog", () -> dialogTexts().contains("了解试客"));

        newPhone(firstPhone);
        LucktryMainActivity main = ApprenticeWithdrawTest.openMain(AppStartTest.launchToMain(this));
        View tab = ApprenticeWithdrawTest.openTab(main, R.id.main_under_mun_shoutu, 1);
        waitUntil("the new apprentice counted", () -> ApprenticeWithdrawTest.text(tab, R.id.shoutu_new_tv_tudiNum).equals("4"));
        assertEquals("3.46", ApprenticeWithdrawTest.text(tab, R.id.shoutu_new_tv_reward));
        assertEquals(13.56, balance(), 0.001);
        assertEquals(0.02, ProgrammeJobsTest.findIn(serverState().getAsJsonArray("accounts"), "id", "100003").get("balance").getAsDouble(), 0.001);
        // 收益明细 counts the commission and the job of today's pay as today's
        ApprenticeWithdrawTest.click(tab.findViewById(R.id.shoutu_new_tv_incomeDetail));
        Activity detail = follow(main, ApprenticeDetailActivity.class);
        waitUntil("today's commission", () -> ApprenticeWithdrawTest.text(detail, R.id.apprentice_detail_commissionToday).equals("0.06"));
        waitUntil("today's job", () -> ApprenticeWithdrawTest.text(detail, R.id.apprentice_detail_jobToday).equals("1"));
    }
}
