package com.ixnotix.lucktry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.ApprenticeDetailActivity;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.carry.ExtractCashPhoneActivity;
import com.ixnotix.lucktry.activity.carry.ExtractCashQcurrencyActivity;
import com.ixnotix.lucktry.activity.carry.ExtractCashWeixinActivity;
import com.ixnotix.lucktry.activity.carry.ExtractCashZhifubaoActivity;
import com.ixnotix.lucktry.activity.carry.ExtractRecordActivity;
import com.ixnotix.lucktry.activity.mission.ShouTuLevelActivity;
import com.ixnotix.lucktry.activity.mission.ShouTuListActivity;
import com.ixnotix.lucktry.fragment.ShoutuVipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 to J33: the apprentice (收徒) tab and its screens, the withdrawal (提现) tab, its four channels and the records. */
public class ApprenticeWithdrawTest extends AppTestBase {

    // ------------------------------------------------------------------ shared helpers (also used by the other job tests)

    /** The main screen with its four tab fragments built. */
    static LucktryMainActivity openMain(Intent main) throws Exception {
        LucktryMainActivity activity = Robolectric.buildActivity(LucktryMainActivity.class, main).setup().get();
        waitUntil("the four tabs", () -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        return activity;
    }

    /** A tap on a ButterKnife-bound view; the looper then runs so that the next tap is not swallowed by its debounce. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom tab and gives the view of the fragment it shows. */
    static View openTab(LucktryMainActivity activity, int tabId, int index) throws Exception {
        click(activity.findViewById(tabId));
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        waitUntil("the tab's view", () -> fragment.getView() != null);
        return fragment.getView();
    }

    static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
    }

    /** What a ListView's row shows (rows are not laid out in the test, so the adapter draws them). */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // ------------------------------------------------------------------ J27 to J30: apprentices

    @Test
    public void j27_inviteTabShowsCodeRewardAndSharesToWeixin() throws Exception {
        Intent mainIntent = AppStartTest.launchToMain(this);
        // the user leaves the app at once (back twice), before the invite's answer comes
        synchronized (server) {   // the server answers once the lock is let go
            ActivityController<LucktryMainActivity> left = Robolectric.buildActivity(LucktryMainActivity.class, mainIntent).setup();
            for (int i = 0; i < 2; i++) {
                left.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(left.get().isFinishing());
            left.pause().stop().destroy();
        }
        waitUntil("the answers", () -> !callsInFlight());
        shadowOf(Looper.getMainLooper()).idle();

        server.hold("/api/setting/type/1");   // the share's title and text come after the invite
        LucktryMainActivity main = openMain(mainIntent);
        View tab = openTab(main, R.id.main_under_mun_shoutu, 1);
        waitUntil("the invite stats", () -> text(tab, R.id.shoutu_new_tv_tudiNum).equals("3"));
        assertEquals("100001", text(tab, R.id.shoutu_new_tv_invitationCode));
        assertEquals("3.4", text(tab, R.id.shoutu_new_tv_reward));
        waitUntil("the other answers", () -> callsRunning() == server.waiting);
        shadowOf(Looper.getMainLooper()).idle();
        server.release("/api/setting/type/1");
        waitUntil("the share setting", () -> !callsInFlight());
        shadowOf(Looper.getMainLooper()).idle();

        installApp("com.tencent.mm");
        click(tab.findViewById(R.id.shoutu_new_ll_wx));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("幸运试客，试玩赚零花,邀请码:100001", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://api.app.example/web/invite.html?code=100001"));
        assertEquals("分享成功啦", toast());
        waitUntil("the share reported", () -> serverState().getAsJsonArray("shares") != null
                && serverState().getAsJsonArray("shares").size() == 1);
        assertEquals("1", serverState().getAsJsonArray("shares").get(0).getAsJsonObject().get("platform").getAsString());
    }

    @Test
    public void j28_incomeDetailShowsCommissionJobsAndApprentices() throws Exception {
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_shoutu, 1);
        click(tab.findViewById(R.id.shoutu_new_tv_incomeDetail));
        Activity detail = follow(main, ApprenticeDetailActivity.class);
        waitUntil("the commission", () -> text(detail, R.id.apprentice_detail_commissionTotal).equals("3.4"));
        waitUntil("the jobs", () -> text(detail, R.id.apprentice_detail_jobTotal).equals("9"));
        waitUntil("the apprentices counted", () -> text(detail, R.id.apprentice_detail_memberTotal).equals("3"));
        ListView list = detail.findViewById(R.id.apprentice_detail_tudiList);
        waitUntil("the apprentice list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(row(list, 0), row(list, 0).contains("徒弟甲"));
    }

    @Test
    public void j29_becomeVipNeedsFiftyApprentices() throws Exception {
        Intent mainIntent = AppStartTest.launchToMain(this);
        // no server: the invite data is not there, so 开通VIP and 专属高分截图 open nothing
        server.stop();
        try {
            LucktryMainActivity offline = openMain(mainIntent);
            View tab = openTab(offline, R.id.main_under_mun_shoutu, 1);
            click(tab.findViewById(R.id.shoutu_new_iv_beVip));
            click(tab.findViewById(R.id.shoutu_new_ll_score));
            assertNull(shadowOf(offline).getNextStartedActivity());
        } finally {
            restartServer();
        }

        LucktryMainActivity main = openMain(mainIntent);
        View tab = openTab(main, R.id.main_under_mun_shoutu, 1);
        waitUntil("the invite stats", () -> text(tab, R.id.shoutu_new_tv_tudiNum).equals("3"));
        click(tab.findViewById(R.id.shoutu_new_iv_beVip));
        Activity vip = follow(main, ShoutuVipActivity.class);
        click(vip.findViewById(R.id.shoutu_btn_connVIP));
        assertTrue(dialogTexts(), dialogTexts().contains(vip.getString(R.string.Shoutu_number_less)));
        assertEquals(null, shadowOf(vip).getNextStartedActivity());
    }

    /**
     * The invite-rule page as a master of 50 apprentices meets it: the home's programme guide closed, the VIP offer's
     * 确定 shows the page over home, home hidden.
     */
    LucktryMainActivity openRulePage() throws Exception {
        StringBuilder apprentices = new StringBuilder("[");
        for (int i = 1; i <= 50; i++) {
            apprentices.append(i > 1 ? "," : "").append("{\"id\":").append(200100 + i).append(",\"nickname\":\"徒弟").append(i)
                    .append("\",\"createtime\":1538352000000,\"grand\":false,\"owner\":100001}");
        }
        TestServers.set("apprentices", apprentices.append("]").toString());
        TestServers.set("user.installAward", "true");
        TestServers.set("user.bounded", "true");
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        waitUntil("the programme guide", () -> HomeJobsTest.dialogWith(R.id.dig_guide_tv_close) != null);
        click(HomeJobsTest.dialogWith(R.id.dig_guide_tv_close).findViewById(R.id.dig_guide_tv_close));
        waitUntil("the VIP offer", () -> HomeJobsTest.dialogWith(R.id.dig_big_vip_btn_ok) != null);
        click(HomeJobsTest.dialogWith(R.id.dig_big_vip_btn_ok).findViewById(R.id.dig_big_vip_btn_ok));
        waitUntil("the rule page", () -> texts(main).contains("http://api.app.example/web/invite.html?code=100001"));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        return main;
    }

    /** J30: the VIP offer's rule page shows over home; the back key returns to home. */
    @Test
    public void j30_vipOfferShowsRulePageAndBackReturnsHome() throws Exception {
        LucktryMainActivity main = openRulePage();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertFalse(texts(main), texts(main).contains("code=100001"));
        assertTrue(texts(main), texts(main).contains("余额 : 12.5 元"));
    }

    /** J30: the rule page's share is answered and reported as the 收徒 tab's; its 去参加 closes it and opens the 收徒 page. */
    @Test
    public void j30_rulePageJoinOpensInvitePage() throws Exception {
        LucktryMainActivity main = openRulePage();
        installApp("com.tencent.mm");
        click(main.findViewById(R.id.shoutu_ll_weixin));
        assertEquals("分享成功啦", toast());
        waitUntil("the share reported", () -> serverState().getAsJsonArray("shares") != null
                && serverState().getAsJsonArray("shares").size() == 1);
        click(main.findViewById(R.id.shoutu_rl_gotoJoin));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_content)).getCurrentItem());
        assertFalse(texts(main), texts(main).contains("code=100001"));
    }

    /** J30: the level screen from the home carousel's slide; a level's award is claimed; the apprentice tree lists them. */
    @Test
    public void j30_levelAwardIsClaimedAndApprenticeListShown() throws Exception {
        Activity level = start(ShouTuLevelActivity.class, HomeJobsTest.tapCarousel(this, ShouTuLevelActivity.class));
        ListView list = level.findViewById(R.id.shoutu_level_lv);
        waitUntil("the levels", () -> level.findViewById(R.id.shoutu_level_pb_wait).getVisibility() == View.GONE);
        View v1 = list.getAdapter().getView(2, null, list);
        assertTrue(texts(v1), texts(v1).contains("V.1"));
        click(v1.findViewById(R.id.shoutu_level_ll_get));
        waitUntil("the claim", () -> "领取成功".equals(toast()));
        JsonObject levels = serverOwn("levels").getAsJsonObject();
        assertEquals("lv1", levels.getAsJsonArray("claimed").get(0).getAsString());
        assertEquals(13.5, balance(), 0.001);
        assertTrue(row(list, 2).contains("已领取"));

        click(level.findViewById(R.id.title_tv_button));
        Activity tree = follow(level, ShouTuListActivity.class);
        click(tree.findViewById(R.id.shoutu_list_tv_tudi));
        ListView apprentices = tree.findViewById(R.id.tudi_lv);
        waitUntil("the apprentices", () -> apprentices.getAdapter().getCount() == 3);
        assertTrue(row(apprentices, 0), row(apprentices, 0).contains("200001"));
    }

    // ------------------------------------------------------------------ J31 to J33: withdrawal

    @Test
    public void j31_withdrawCentreShowsBalanceTickerAndSwitchedChannels() throws Exception {
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_extract_cash, 2);
        waitUntil("the channel switch", () -> tab.findViewById(R.id.extract_cash_ll_weixin).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.extract_cash_ll_qq).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.extract_cash_ll_phone).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.extract_cash_ll_zhifubao).getVisibility());
        assertTrue(text(tab, R.id.extract_cash_tv_available_balance), text(tab, R.id.extract_cash_tv_available_balance).contains("12.5"));
        ListView ticker = tab.findViewById(R.id.extract_cash_lv_exchange_record);
        waitUntil("the ticker", () -> ticker.getAdapter() != null);
        assertTrue(row(ticker, 1), row(ticker, 1).contains("小***"));
        assertEquals("the ticker wraps round", row(ticker, 0), row(ticker, 4));
    }

    @Test
    public void j32_phoneWithdrawalLowersServerBalanceAndIsListed() throws Exception {
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_extract_cash, 2);
        waitUntil("the channel switch", () -> tab.findViewById(R.id.extract_cash_ll_phone).getVisibility() == View.VISIBLE);
        click(tab.findViewById(R.id.extract_cash_ll_phone));
        Activity phone = follow(main, ExtractCashPhoneActivity.class);
        waitUntil("the options", () -> text(phone, R.id.ec_phone_tv_cost).equals("9.5"));
        ((EditText) phone.findViewById(R.id.ec_phone_et_num)).setText("13912345678");
        GridView options = phone.findViewById(R.id.ec_phone_gv);
        options.performItemClick(null, 1, 1);   // 50 yuan: more than the balance
        click(phone.findViewById(R.id.ec_phone_btn_carry));
        click(dialogView(R.id.btn_ok));
        waitUntil("the refusal", () -> "余额不足".equals(toast()));
        assertEquals(12.5, balance(), 0.001);

        options.performItemClick(null, 0, 0);
        click(phone.findViewById(R.id.ec_phone_btn_carry));
        click(dialogView(R.id.btn_ok));
        waitUntil("the submission", () -> "提现申请已提交".equals(toast()));
        assertTrue(phone.isFinishing());
        assertEquals(3.0, balance(), 0.001);

        click(tab.findViewById(R.id.title_tv_button));
        Activity records = follow(main, ExtractRecordActivity.class);
        ListView list = records.findViewById(R.id.record_lv);
        waitUntil("the records", () -> list.getAdapter().getCount() == 3);
        assertTrue(row(list, 0), row(list, 0).contains("待发货"));
        assertTrue(row(list, 0), row(list, 0).contains("10"));

        // A second user, on another phone: the ticker names the first user masked; its records hold none of the first's.
        newPhone("a1b2c3d4e5f60032");
        LucktryMainActivity other = openMain(AppStartTest.launchToMain(this));
        View otherTab = openTab(other, R.id.main_under_mun_extract_cash, 2);
        ListView ticker = otherTab.findViewById(R.id.extract_cash_lv_exchange_record);
        waitUntil("the ticker", () -> ticker.getAdapter() != null);
        assertTrue(row(ticker, 0), row(ticker, 0).contains("幸***"));
        click(otherTab.findViewById(R.id.title_tv_button));
        Activity otherRecords = follow(other, ExtractRecordActivity.class);
        waitUntil("the records answered", () -> otherRecords.findViewById(R.id.record_iv_load).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) otherRecords.findViewById(R.id.record_lv)).getAdapter().getCount());
        assertEquals(View.VISIBLE, otherRecords.findViewById(R.id.record_ll_blank).getVisibility());
    }

    @Test
    public void j33_recordsListServerWithdrawalsNewestFirst() throws Exception {
        LucktryMainActivity main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_extract_cash, 2);
        click(tab.findViewById(R.id.title_tv_button));
        Activity records = follow(main, ExtractRecordActivity.class);
        ListView list = records.findViewById(R.id.record_lv);
        waitUntil("the records", () -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, 0), row(list, 0).contains("3002") && row(list, 0).contains("已取消"));
        assertTrue(row(list, 1), row(list, 1).contains("998") && row(list, 1).contains("已发货"));
        assertEquals(View.GONE, records.findViewById(R.id.record_ll_blank).getVisibility());
    }

    /** Each channel's form refuses bad input before anything reaches the server. */
    @Test
    public void withdrawFormsRefuseBadInput() throws Exception {
        AppStartTest.launchToMain(this);
        Activity wx = channel(ExtractCashWeixinActivity.class, R.id.ec_weixin_tv_cost);
        click(wx.findViewById(R.id.ec_weixin_btn_carry));
        assertEquals("请填写真实姓名", toast());

        Activity phone = channel(ExtractCashPhoneActivity.class, R.id.ec_phone_tv_cost);
        ((EditText) phone.findViewById(R.id.ec_phone_et_num)).setText("12345");
        click(phone.findViewById(R.id.ec_phone_btn_carry));
        assertEquals("请输入正确的手机号码", toast());

        Activity ali = channel(ExtractCashZhifubaoActivity.class, R.id.ec_zhifubao_tv_cost);
        ((EditText) ali.findViewById(R.id.ec_zhifubao_et_account)).setText("not-an-account");
        ((EditText) ali.findViewById(R.id.ec_zhifubao_et_name)).setText("张三");
        click(ali.findViewById(R.id.ec_zhifubao_btn_carry));
        assertEquals("请输入正确的支付宝帐号", toast());

        Activity qq = channel(ExtractCashQcurrencyActivity.class, R.id.ec_Q_currency_tv_cost);
        ((EditText) qq.findViewById(R.id.ec_Q_currency_et_account)).setText("10001");
        ((EditText) qq.findViewById(R.id.ec_Q_currency_et_confirm)).setText("10002");
        click(qq.findViewById(R.id.ec_Q_currencyo_btn_carry));
        assertEquals("QQ账号不一致", toast());

        Thread.sleep(1000);
        waitUntil("any answer handled", () -> true);
        JsonArray withdrawals = serverState().getAsJsonArray("withdrawals");
        assertEquals(2, withdrawals.size());
        assertEquals(12.5, balance(), 0.001);
    }

    private static <T extends Activity> T channel(Class<T> type, int costId) throws Exception {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("extractType", 0)).setup().get();
        waitUntil("the options", () -> text(activity, costId).length() > 0);
        return activity;
    }
}
