package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.MyWebViewActivity;
import com.ixnotix.lucktry.activity.RedPacketActivity;
import com.ixnotix.lucktry.activity.mission.ActActivity;
import com.ixnotix.lucktry.activity.mission.ActOrderListActivity;
import com.ixnotix.lucktry.activity.mission.AllianceTaskActivity;
import com.ixnotix.lucktry.activity.mission.AwardListActivity;
import com.ixnotix.lucktry.activity.mission.CPCTaskDetailActivity;
import com.ixnotix.lucktry.activity.mission.CPCTaskListActivity;
import com.ixnotix.lucktry.activity.mission.HitGoldenEggActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyDetailListActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyRecordActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyTaskHelpActivity;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.util.DealTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import static com.ixnotix.lucktry.ApprenticeWithdrawTest.text;
import static com.ixnotix.lucktry.ProgrammeJobsTest.clickHomeTile;
import static com.ixnotix.lucktry.ProgrammeJobsTest.findIn;
import static com.ixnotix.lucktry.ProgrammeJobsTest.idleFor;
import static com.ixnotix.lucktry.ProgrammeJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 to J26: CPC ads, alliance walls, golden eggs, web lotteries, read-and-share articles and the prize shop. */
public class RewardJobsTest extends AppTestBase {

    /** The URL a (X5) WebView was asked to load: X5 runs on the system WebView here. */
    static String loadedUrl(View x5) {
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) x5;
        if (web.getView() instanceof WebView) {
            return shadowOf((WebView) web.getView()).getLastLoadedUrl();
        }
        return web.getUrl();
    }

    /** The list footer (added with addFooterView) showing this text. */
    static View footerWithText(ListView list, String text) {
        if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
            return null;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = adapter.getCount() - list.getFooterViewsCount(); i < adapter.getCount(); i++) {
            View footer = adapter.getView(i, null, list);
            if (viewWithText(footer, text) != null) {
                return footer;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView loadedList(Activity activity, int id, int count) throws Exception {
        waitUntil("the list of " + count, () -> {
            ListView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
        });
        return activity.findViewById(id);
    }

    /** The campaign screen from the home carousel's slide, on its prize shop's page with the goods listed. */
    static ActActivity openShop(AppTestBase test) throws Exception {
        return shopPage(start(ActActivity.class, HomeJobsTest.tapCarousel(test, ActActivity.class)));
    }

    /** Taps the campaign screen's prize shop tab; the goods listed. */
    static ActActivity shopPage(ActActivity act) throws Exception {
        act.findViewById(R.id.tv_act_integerShop).performClick();
        ViewPager pager = act.findViewById(R.id.act_actlist_viewPager);
        for (int frame = 0; frame < 20; frame++) {   // the frames that run the pager's scroll to the shop page
            idleFor(50);
            pager.computeScroll();
        }
        loadedList(act, R.id.ll_shoplist, 3);
        assertTrue(texts(act), texts(act).contains("充电宝"));
        return act;
    }

    static ActOrderListActivity openShopOrder(ActActivity act) throws Exception {
        ListView goods = act.findViewById(R.id.ll_shoplist);
        goods.getChildAt(0).findViewById(R.id.iv_exchange).performClick();
        return start(ActOrderListActivity.class, shadowOf(act).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ one test per job

    /**
     * J21: home "点击赚钱" tile → CPC list with the server's titles; an ad's finish asked before its time, or under a
     * sign not made with the user's key, is not paid; browsed for its time, it pays its money and says so.
     */
    @Test
    public void cpcAdBrowsedForItsTimePaysItsMoney() throws Exception {
        CPCTaskListActivity list = start(CPCTaskListActivity.class, clickHomeTile(this, R.id.main_mtv_alliance));
        ListView ads = loadedList(list, R.id.cpc_task_lv, 3);
        assertTrue(texts(list), texts(list).contains("浏览商品页") && texts(list).contains("+0.1元") && texts(list).contains("剩余3份"));
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        CPCTaskDetailActivity detail = start(CPCTaskDetailActivity.class, nextStarted(list));

        com.tencent.smtt.sdk.WebView web = detail.findViewById(R.id.cpc_task_web);
        assertEquals("http://api.app.example/web/cpc/301.html", loadedUrl(web));
        // back on the ad's first page asks whether to give up; 确定 keeps browsing
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog giveUp = HomeJobsTest.dialogWith(R.id.mission_tips);
        assertFalse("the screen stays", detail.isFinishing());
        giveUp.findViewById(R.id.btn_ok).performClick();
        assertFalse(giveUp.isShowing() || detail.isFinishing());
        List<String> signed = DealTools.buildSignedParams(detail);
        String early = finish301(detail, signed.get(0), signed.get(1));
        assertTrue(early, early.contains("浏览时间不足"));
        assertEquals(early, 12.5, balance(), 0.001);
        server.passTime(3);   // the ad's 3 s, as the server counts them
        String forged = finish301(detail, "x", signed.get(1));
        assertTrue(forged, forged.contains("\"status\":-100"));
        assertTrue(finish301(detail, "x", "").contains("\"status\":-100"));   // nor with no body to check it against
        assertEquals(forged, 12.5, balance(), 0.001);
        web.getWebChromeClient().onProgressChanged(web, 100);   // the page has finished loading
        idleFor(2000);
        web.getWebChromeClient().onProgressChanged(web, 100);   // a page opened from it loads: the count goes on
        idleFor(1100);
        assertEquals(detail.getString(R.string.cpc_task_finish), text(detail, R.id.cpc_task_tv_time));
        waitUntil("the finish dialog", () -> dialogTexts().contains("0.1"));
        assertEquals(12.6, balance(), 0.001);
        assertEquals(2, findIn(serverOwn("cpc").getAsJsonArray(), "cpcid", "301").get("rest").getAsInt());

        // the ad browsed again on this phone: another user's finish is not paid on this user's click
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        nextStarted(list);
        long first = app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getLong("app_id", 0);
        newPhone("a1b2c3d4e5f60005");
        LucktryMainActivity other = start(LucktryMainActivity.class, AppStartTest.launchToMain(this));
        waitUntil("the other user's keys", () -> app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getLong("app_id", first) != first);
        server.passTime(3);
        List<String> theirs = DealTools.buildSignedParams(other);
        String refused = finish301(other, theirs.get(0), theirs.get(1));
        assertTrue(refused, refused.contains("请先浏览广告"));
    }

    /** The server's answer to the finish of CPC ad 301 sent with this auth-md5 and body, as getWithAuth sends it. */
    static String finish301(Activity screen, String auth, String body) throws Exception {
        String[] answer = new String[1];
        HttpManager.getInstance().postWithAuth(screen, "http://api.taskapp.example/cpc/ad/finish/301", new HttpManager.ResultCallback() {
            @Override public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override public void onFailure(Request request, IOException e) {
            }
        }, auth, body);
        waitUntil("the finish answered", () -> answer[0] != null);
        return answer[0];
    }

    /** J22: the hub's "联盟任务" footer opens the offer walls, listed by their sort order. */
    @Test
    public void allianceFooterShowsWallsInSortOrder() throws Exception {
        MissionActivity hub = start(MissionActivity.class, clickHomeTile(this, R.id.main_mtv_try_play));
        final View[] footer = new View[1];
        waitUntil("the alliance footer", () -> (footer[0] = footerWithText(hub.findViewById(R.id.try_play_lv), "联盟任务")) != null);
        footer[0].performClick();
        AllianceTaskActivity walls = start(AllianceTaskActivity.class, shadowOf(hub).getNextStartedActivity());
        String shown = texts(walls);
        assertTrue(shown, shown.indexOf("点财任务墙") >= 0 && shown.indexOf("点财任务墙") < shown.indexOf("有米任务墙")
                && shown.indexOf("有米任务墙") < shown.indexOf("点乐任务墙"));
        walls.onBackPressed();
        assertEquals(16, shadowOf(walls).getResultCode());
    }

    /** J23: home "砸金蛋" tile; counts and rules shown; hitting the silver egg spends the hammer and pays the prize. */
    @Test
    public void silverEggHitSpendsHammerAndPaysPrize() throws Exception {
        HitGoldenEggActivity egg = start(HitGoldenEggActivity.class, clickHomeTile(this, R.id.main_mtv_hitGoldenEgg));
        waitUntil("the counts and rules", () -> texts(egg).contains("当前材料：25") && texts(egg).contains("银锤子：1个")
                && texts(egg).contains("1.完成试玩任务获得棒槌材料"));
        egg.findViewById(R.id.act_hitGoldenEgg_tv_prizes_list).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(1100);   // past the fast-repeat guard
        idle();

        egg.findViewById(R.id.act_hitGoldenEgg_iv_silver_egg).performClick();
        waitUntil("the egg prize", () -> dialogTexts().contains("恭喜，砸蛋获得") && dialogTexts().contains("1"));
        assertEquals(0, serverOwn("egg").getAsJsonObject().get("silver").getAsInt());
        assertEquals(13.5, balance(), 0.001);
    }

    /**
     * J24: home "抽奖" tile loads the user's daily draw page, with no blank-page text, whose buttons call the app's
     * JS interface; its draw pays a prize that the home balance shows after the app's refresh, and a second draw the
     * same day is refused; "抢红包" opens the CPC red-packet page and reports the click.
     */
    @Test
    public void lotteryAndRedPacketPagesOpenForTheUser() throws Exception {
        LucktryMainActivity home = HomeJobsTest.openHome(this);
        home.findViewById(R.id.main_mtv_lottery).performClick();
        RedPacketActivity draw = start(RedPacketActivity.class, shadowOf(home).getNextStartedActivity());
        String url = "https://api.app.example/dailyDraw/100001";
        assertEquals(url, loadedUrl(draw.findViewById(R.id.red_packet_web)));
        assertFalse(texts(draw), texts(draw).contains("暂无数据"));
        String drawPage;
        try (InputStream in = new URL(url).openStream()) {
            drawPage = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("window\\.skip\\.(\\w+)\\(").matcher(drawPage);
        List<String> calls = new ArrayList<>();
        while (call.find()) {
            calls.add(call.group(1));
            assertNotNull(call.group(1), RedPacketActivity.class.getMethod(call.group(1)).getAnnotation(JavascriptInterface.class));
        }
        assertTrue(drawPage, calls.contains("toActivity") && calls.contains("toRefresh"));
        // the page's 抽奖 button (Robolectric's WebView runs no script): the request its script makes, then its skip.toRefresh()
        Matcher ask = Pattern.compile("fetch\\('([^']+)',\\{method:'POST'\\}\\)").matcher(drawPage);
        assertTrue(drawPage, ask.find());
        double before = balance();
        JsonObject won = postFromPage("http://api.app.example" + ask.group(1));
        assertEquals(won.toString(), 1, won.get("status").getAsInt());
        assertEquals(before + won.getAsJsonObject("data").get("money").getAsDouble(), balance(), 0.001);
        draw.toRefresh();
        waitUntil("the home balance refreshed", () -> texts(home).contains("余额 : " + (float) balance() + " 元"));
        JsonObject again = postFromPage("http://api.app.example" + ask.group(1));
        assertEquals("今日已抽奖，明天再来", again.get("msg").getAsString());   // the text the page's script shows
        assertNotEquals(1, again.get("status").getAsInt());
        draw.toActivity();   // the page's 邀请好友 button
        assertEquals(17, shadowOf(draw).getResultCode());
        assertTrue(draw.isFinishing());

        idle();
        home.findViewById(R.id.main_mtv_robRedPackage).performClick();
        MyWebViewActivity page = start(MyWebViewActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("http://api.app.example/web/cpc/redpack.html?imei=860000000000001", loadedUrl(page.findViewById(R.id.webView)));
        assertTrue(texts(page), texts(page).contains(page.getString(R.string.luckly_main_cpc)));
        waitUntil("the red-packet click reported", () -> serverState().getAsJsonObject("user").has("cpcClicks"));

        // the page's own links may open the browser; a page of another site that the user reached from it may not
        page.openBrowser("http://down.example/app.apk");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        WebView system = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView();
        shadowOf(system).getWebViewClient().onPageStarted(system, "http://shop.example/item", null);
        page.openBrowser("http://down.example/app.apk");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A POST as the daily draw page's script sends it, and the server's answer. */
    static JsonObject postFromPage(String url) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().close();
        try (InputStream in = post.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** J25: home "转发赚钱" tile; unshared articles listed; sharing one to WeChat is recorded by the server. */
    @Test
    public void articleSharedToWeChatIsRecorded() throws Exception {
        ReadingMoneyRecordActivity record = start(ReadingMoneyRecordActivity.class, clickHomeTile(this, R.id.main_mtv_forwarding));
        ListView articles = loadedList(record, R.id.readMoney_lv, 2);
        assertTrue(texts(record), texts(record).contains("秋天养生的五个小窍门") && !texts(record).contains("手机省电小技巧"));
        record.findViewById(R.id.readMoney_iv_help).performClick();
        assertEquals(ReadingMoneyTaskHelpActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());

        articles.performItemClick(articles.getChildAt(0), 0, 0);
        Intent detailIntent = shadowOf(record).getNextStartedActivity();
        assertEquals(0, detailIntent.getIntExtra("targetType", -1));
        ReadingMoneyDetailListActivity detail = start(ReadingMoneyDetailListActivity.class, detailIntent);
        waitUntil("the article's price", () -> texts(detail).contains("0.02"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.readMoney_btn_shares).getVisibility());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        detail.findViewById(R.id.readMoney_btn_shares).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        waitUntil("the share recorded", () -> findIn(serverState().getAsJsonArray("articles"), "id", "1").getAsJsonObject("shares").has("100001"));
        waitUntil("the settle toast", () -> toast().contains("转发成功，后天3点将结算收益"));
    }

    /** J26: the campaign screen from the home carousel's slide; a physical prize ordered is recorded and shown in 我的奖品. */
    @Test
    public void physicalPrizeOrderIsRecordedAndListed() throws Exception {
        ActActivity act = openShop(this);
        ActOrderListActivity order = openShopOrder(act);
        ((EditText) order.findViewById(R.id.inKind_et_Receiver)).setText("李四");
        ((EditText) order.findViewById(R.id.inKind_et_phone)).setText("13800000011");
        ((EditText) order.findViewById(R.id.inKind_et_myStreet)).setText("天河路1号");
        order.findViewById(R.id.inKind_btn_getGoods).performClick();
        waitUntil("the order accepted", () -> order.isFinishing());
        assertEquals(69, shadowOf(order).getResultCode());
        JsonObject state = serverState();
        JsonObject prize = findIn(state.getAsJsonArray("prizes"), "goodsid", "1");
        assertEquals("李四", prize.get("realname").getAsString());
        assertEquals(100, serverOwn("shop").getAsJsonObject().get("remain").getAsInt());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的奖品", ((TextView) act.findViewById(R.id.title_tv_button)).getText().toString());
        act.findViewById(R.id.title_tv_button).performClick();
        AwardListActivity awards = follow(act, AwardListActivity.class);
        waitUntil("my prizes", () -> texts(awards).contains("充电宝"));

        // the phone turned on the campaign screen before its introduction came: it is built again with its pages
        ActivityController<ActActivity> turned = Robolectric.buildActivity(ActActivity.class, act.getIntent());
        synchronized (server) {   // the server answers once the lock is let go
            turned.setup().recreate();
        }
        shopPage(turned.get());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /** Hammers: too few materials for gold sends the user to the missions; enough for silver merges one; a gold egg without a hammer is refused. */
    @Test
    public void hammerMergeAndEggRules() throws Exception {
        HitGoldenEggActivity egg = start(HitGoldenEggActivity.class, clickHomeTile(this, R.id.main_mtv_hitGoldenEgg));
        waitUntil("the counts", () -> texts(egg).contains("当前材料：25"));

        egg.findViewById(R.id.act_hitGoldenEgg_ll_hit_golden_egg).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("合成失败，去做任务赚材料吧!"));
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上去").performClick();
        Intent missions = shadowOf(egg).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), missions.getComponent().getClassName());
        assertEquals(70, missions.getIntExtra("type", 0));

        Thread.sleep(1100);
        idle();
        egg.findViewById(R.id.act_hitGoldenEgg_ll_hit_silver_egg).performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "合成").performClick();
        waitUntil("the merged hammer", () -> texts(egg).contains("银锤子：2个") && texts(egg).contains("当前材料：5"));

        Thread.sleep(1100);
        idle();
        egg.findViewById(R.id.act_hitGoldenEgg_iv_gold_egg).performClick();
        waitUntil("the refusal", () -> toast().contains("棒槌不足"));
        assertEquals(12.5, balance(), 0.001);
    }

    /** Prize order form: a bad phone, a missing field or no quantity is refused before the server; the quantity is capped at the stock. */
    @Test
    public void prizeOrderFormRefusesBadInput() throws Exception {
        ActOrderListActivity order = openShopOrder(openShop(this));
        EditText quantity = order.findViewById(R.id.inKind_et_accountNum);
        quantity.setText("9");
        assertEquals("4", quantity.getText().toString());
        assertEquals("800", ((TextView) order.findViewById(R.id.inKind_tv_total_account)).getText().toString());

        ((EditText) order.findViewById(R.id.inKind_et_Receiver)).setText("李四");
        ((EditText) order.findViewById(R.id.inKind_et_phone)).setText("12345");
        ((EditText) order.findViewById(R.id.inKind_et_myStreet)).setText("天河路1号");
        order.findViewById(R.id.inKind_btn_getGoods).performClick();
        assertEquals(order.getString(R.string.input_right_phone), toast());

        idle();
        ((EditText) order.findViewById(R.id.inKind_et_phone)).setText("13800000011");
        ((EditText) order.findViewById(R.id.inKind_et_myStreet)).setText("");
        order.findViewById(R.id.inKind_btn_getGoods).performClick();
        assertEquals(order.getString(R.string.null_info), toast());
        assertFalse(order.isFinishing());

        idle();
        ((EditText) order.findViewById(R.id.inKind_et_myStreet)).setText("天河路1号");
        quantity.setText("");
        assertEquals("0", quantity.getText().toString());
        order.findViewById(R.id.inKind_btn_getGoods).performClick();
        assertEquals(order.getString(R.string.input_right_award), toast());
        assertFalse(order.isFinishing());
        assertEquals(1, serverState().getAsJsonArray("prizes").size());
    }

    /** CPC: an ad with no rest left is refused with "try_today_zero" and never asked of the server. */
    @Test
    public void exhaustedCpcAdIsRefused() throws Exception {
        CPCTaskListActivity list = start(CPCTaskListActivity.class, clickHomeTile(this, R.id.main_mtv_alliance));
        ListView ads = loadedList(list, R.id.cpc_task_lv, 3);
        ads.performItemClick(ads.getChildAt(2), 2, 2);
        assertEquals(list.getString(R.string.try_today_zero), toast());
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(findIn(serverOwn("cpc").getAsJsonArray(), "cpcid", "303").has("clicked"));
    }
}
