package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.SkipActivity;
import com.ixnotix.lucktry.activity.mission.ActActivity;
import com.ixnotix.lucktry.activity.mission.ActAlipayListActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtListActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtNewbieActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.HowPlayHighActivity;
import com.ixnotix.lucktry.activity.mission.HowShotActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyRecordActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyTaskHelpActivity;
import com.ixnotix.lucktry.activity.mission.ScreenShotDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static com.ixnotix.lucktry.ProgrammeJobsTest.nextStarted;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that no job test reaches, each opened from its caller with the Intent the caller starts. */
@Config(qualifiers = "w360dp-h1600dp")
public class AllScreensTest extends AppTestBase {

    @Test
    public void helpScreensOpenFromTheirCallers() throws Exception {
        LucktryMainActivity home = HomeJobsTest.openHome(this);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();   // a device lists the app's own task
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        opens(tap(home, R.id.main_mtv_big_court, BigCourtListActivity.class), R.id.title_tv_button, BigCourtNewbieActivity.class, "新手教程");
        opens(tap(home, R.id.main_mtv_forwarding, ReadingMoneyRecordActivity.class), R.id.readMoney_iv_help,
                ReadingMoneyTaskHelpActivity.class, "任务帮助");
        opens(claim(home, R.id.main_mtv_screenshot, R.id.screen_shot_lv, "拼图大师", ScreenShotDetailActivity.class),
                R.id.screen_shot_detail_tv_htd, HowShotActivity.class, "如何做截图任务");
        opens(claim(home, R.id.main_mtv_highCourt, R.id.high_court_lv, "借款助手", HighCourtDetailActivity.class),
                R.id.high_court_detail_tv_htd, HowPlayHighActivity.class, "如何做高额任务");
        // before Android 5 the screenshot screen comes back through an alarm with this plain Intent; the screen just closes
        assertTrue(start(SkipActivity.class, new Intent(app, SkipActivity.class)).isFinishing());
    }

    @Test
    public void alipayPrizeOpensFromTheShop() throws Exception {
        ActActivity shop = RewardJobsTest.openShop(this);
        ListView goods = shop.findViewById(R.id.ll_shoplist);
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_exchange).performClick();
        Activity prize = start(ActAlipayListActivity.class, shadowOf(shop).getNextStartedActivity());
        assertTrue(texts(prize), texts(prize).contains("领奖信息") && texts(prize).contains("支付宝红包5元"));
    }

    /** Taps the view and opens the screen the app starts from it. */
    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) throws Exception {
        from.findViewById(viewId).performClick();
        return start(screen, nextStarted(from));
    }

    private static void opens(Activity from, int viewId, Class<? extends Activity> screen, String title) throws Exception {
        Activity opened = tap(from, viewId, screen);
        assertTrue(texts(opened), texts(opened).contains(title));
    }

    /** The task's screen as the home tile's hub opens it when the user taps the task. */
    private static <T extends Activity> T claim(LucktryMainActivity home, int tile, int listId, String name, Class<T> screen)
            throws Exception {
        return start(screen, TaskJobsTest.claim(tap(home, tile, MissionActivity.class), listId, name, screen));
    }
}
