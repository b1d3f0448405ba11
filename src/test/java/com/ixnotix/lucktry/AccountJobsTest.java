package com.ixnotix.lucktry;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.WelcomeActivity;
import com.ixnotix.lucktry.activity.account.AboutUsActivity;
import com.ixnotix.lucktry.activity.account.AccountInExActivity;
import com.ixnotix.lucktry.activity.account.AccountMsgDetailActivity;
import com.ixnotix.lucktry.activity.account.BindPhoneActivity;
import com.ixnotix.lucktry.activity.account.BindWeixinActivity;
import com.ixnotix.lucktry.activity.account.FAQActivity;
import com.ixnotix.lucktry.activity.account.MsgCenterActivity;
import com.ixnotix.lucktry.activity.account.OnlineServiceActivity;
import com.ixnotix.lucktry.activity.account.SettingActivity;
import com.ixnotix.lucktry.util.DealTools;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static com.ixnotix.lucktry.ApprenticeWithdrawTest.click;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.dialogView;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.installApp;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.openMain;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.openTab;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.row;
import static com.ixnotix.lucktry.ApprenticeWithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 to J41 and the income detail (收支明细): the personal (个人) tab and what it opens, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest extends AppTestBase {

    private LucktryMainActivity main;

    /** The personal tab, once it shows the user. */
    private View accountTab() throws Exception {
        main = openMain(AppStartTest.launchToMain(this));
        View tab = openTab(main, R.id.main_under_mun_guest, 3);
        waitUntil("the user's id", () -> text(tab, R.id.account_tv_msg_id).equals("100001"));
        return tab;
    }

    /** A row of the personal tab as the user sees it: it shows its word and is laid out with a height. */
    private static View shownRow(View tab, int id, String word) throws Exception {
        View row = tab.findViewById(id);
        assertTrue(texts(row), texts(row).contains(word));
        waitUntil(word + " laid out with a height", () -> row.isShown() && row.getHeight() > 0);
        return row;
    }

    /** Taps a view at its place on the main screen, as a finger does (performClick ignores where it is and its size). */
    private void tap(View view) {
        View screen = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {   // a second of frames, so that the tab pager's scroll ends as on a phone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the personal tab at its place. */
    private void tapRow(int id, String word) throws Exception {
        tap(shownRow(accountTab(), id, word));
    }

    /** The profile screen, opened from the personal tab as the user does. */
    private Activity profile() throws Exception {
        tapRow(R.id.account_ll_edit, "编辑资料");
        return follow(main, AccountMsgDetailActivity.class);
    }

    private JsonObject serverUser() {
        return serverState().getAsJsonObject("user");
    }

    @Test
    public void j34_accountTabShowsNameIdAndBindPrompt() throws Exception {
        View tab = accountTab();
        assertEquals("幸运星", text(tab, R.id.account_tv_name));
        assertEquals("点击绑定手机>", text(tab, R.id.account_tv_bindPhone));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.account_tv_bindPhone).getVisibility());
        assertEquals("no newer version, no update badge", View.GONE, tab.findViewById(R.id.account_tv_update).getVisibility());
        int[] rows = {R.id.account_ll_edit, R.id.account_ll_detail, R.id.account_rl_msgCenter, R.id.account_ll_question,
                R.id.account_ll_online_service, R.id.account_ll_update, R.id.account_ll_about};
        String[] words = {"编辑资料", "收支明细", "消息中心", "常见问题", "在线客服", "版本更新", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            shownRow(tab, rows[i], words[i]);
        }
        // J5: the server offers a newer version
        tap(tab.findViewById(R.id.account_ll_update));
        waitUntil("the update offer", () -> dialogTexts().contains("版本：321"));
        tap(tab.findViewById(R.id.account_ll_about));
        follow(main, AboutUsActivity.class);
    }

    @Test
    public void j35_nicknameChangeIsHeldByServer() throws Exception {
        Activity detail = profile();
        EditText name = detail.findViewById(R.id.account_detail_et_name);
        assertEquals("幸运星", name.getText().toString());
        click(detail.findViewById(R.id.account_detail_btn_edit));
        assertEquals("昵称相同", toast());
        name.setText("");
        click(detail.findViewById(R.id.account_detail_btn_edit));
        assertEquals("昵称不能为空", toast());

        name.setText("好运来");
        click(detail.findViewById(R.id.account_detail_btn_edit));
        waitUntil("the change", () -> "修改成功".equals(toast()));
        assertEquals("好运来", serverUser().get("nickname").getAsString());
    }

    @Test
    public void j36_bindPhoneAcceptsOnlyTheTextedCode() throws Exception {
        Activity detail = profile();
        click(detail.findViewById(R.id.account_detail_bind_phone));
        BindPhoneActivity bind = follow(detail, BindPhoneActivity.class);
        waitUntil("the code channel's setting", () -> serverRequests("/api/setting/get/50") == 1 && !callsInFlight());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) bind.findViewById(R.id.bind_phone_et_num)).setText("13912345678");
        click(bind.findViewById(R.id.bind_phone_btn_obtain));
        String notice = dialogTexts();
        click(dialogView(R.id.btn_ok));
        String code = textedCode();
        assertTrue(notice, notice.contains("查收短信"));

        EditText codeField = bind.findViewById(R.id.bind_phone_et_code);
        codeField.setText("0000");
        int toasts = ShadowToast.shownToastCount();
        click(bind.findViewById(R.id.bind_phone_btn_bind));
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one refusal", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", serverUser().get("phone").getAsString());

        // A new code after the refusal binds nothing by itself; only the typed new code binds, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(bind.findViewById(R.id.bind_phone_btn_obtain));
        click(dialogView(R.id.btn_ok));
        code = textedCode();
        codeField.setText(code);
        click(bind.findViewById(R.id.bind_phone_btn_bind));
        waitUntil("the binding", () -> "13912345678".equals(serverUser().get("phone").getAsString()) && bind.isFinishing());
        assertEquals(bind.getString(R.string.verify_success), toast());
        Thread.sleep(500);
        assertEquals("bind requests", 1, serverRequests("/api/v2/user/bind/phone/"));
        assertEquals("13912345678", app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getString("phone", ""));
    }

    private int serverRequests(String pathPrefix) {
        int n = 0;
        for (JsonElement e : serverState().getAsJsonArray("log")) {
            if (e.getAsJsonObject().get("path").getAsString().startsWith(pathPrefix)) n++;
        }
        return n;
    }

    /** The code as the user reads it from the SMS (the stand-in writes it to the log). */
    private static String textedCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        assertFalse("no SMS was sent", logs.isEmpty());
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    @Test
    public void j37_bindWeixinWithCodeFromPublicAccount() throws Exception {
        Activity detail = profile();
        click(detail.findViewById(R.id.account_detail_bind_weixin));
        Activity bind = follow(detail, BindWeixinActivity.class);
        waitUntil("the account name", () -> text(bind, R.id.bind_weixin_tv_point_one_wx).equals("幸运试客服务号"));
        click(bind.findViewById(R.id.bind_weixin_btn_bind));
        assertEquals("请输入验证码", toast());

        EditText codeField = bind.findViewById(R.id.bind_weixin_et_code);
        codeField.setText("000000");
        click(bind.findViewById(R.id.bind_weixin_btn_bind));
        waitUntil("the refusal", () -> serverRequests("/api/bound/whatchat") == 1 && "验证码错误".equals(toast()));
        assertEquals("", serverUser().get("unionid").getAsString());
        assertFalse(bind.isFinishing());

        // The code the public account gave this user, as the stand-in logged it.
        codeField.setText(serverUser().get("weixinCode").getAsString());
        click(bind.findViewById(R.id.bind_weixin_btn_bind));
        waitUntil("the binding", () -> "绑定微信成功".equals(toast()));
        String unionid = serverUser().get("unionid").getAsString();
        assertNotEquals("", unionid);
        assertEquals(unionid, app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE).getString("unionid", ""));
        assertTrue(bind.isFinishing());
        waitUntil("the profile showing the binding", () -> text(detail, R.id.account_detail_tv_weixin).equals("已绑定"));
    }

    @Test
    public void j38_messageCentreListsMessagesAndMarksThemRead() throws Exception {
        tapRow(R.id.account_rl_msgCenter, "消息中心");
        Activity centre = follow(main, MsgCenterActivity.class);
        ListView list = centre.findViewById(R.id.msg_center_lv);
        waitUntil("the messages", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        assertTrue(row(list, 0), row(list, 0).contains("活动通知"));
        waitUntil("all read on the server", () -> {
            for (JsonElement m : serverOwn("messages").getAsJsonArray()) {
                if (!m.getAsJsonObject().get("read").getAsBoolean()) return false;
            }
            return true;
        });
    }

    @Test
    public void j39_faqOpensTheHelpPage() throws Exception {
        tapRow(R.id.account_ll_question, "常见问题");
        Activity faq = follow(main, FAQActivity.class);
        assertEquals("no blank-page text while online", View.GONE, faq.findViewById(R.id.faq_ll_blank).getVisibility());
        WebView web = systemWebView(faq.findViewById(R.id.faq_web));
        assertEquals("https://api.prizeapp.example/commonproblem.jsp", shadowOf(web).getLastLoadedUrl());
        assertEquals(faq.getString(R.string.faq), text(faq, R.id.title_tv_name));
    }

    /** The X5 WebView falls back to the system WebView inside it when no X5 core is installed. */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void j40_onlineServiceCopiesWeixinIdAndOpensQqChat() throws Exception {
        tapRow(R.id.account_ll_online_service, "在线客服");
        for (int i : new int[]{5, 6, 8}) {   // the service, newbie and campaign screens' images
            File image = new File(Environment.getExternalStorageDirectory(), "lucktry/img/" + DealTools.shareImageNames[i]);
            waitUntil(image + " from the server", () -> image.length() > 0);
        }
        Activity service = follow(main, OnlineServiceActivity.class);
        ImageView picture = service.findViewById(R.id.olservice_iv_mm);
        waitUntil("the service image shown", () -> picture.getDrawable() instanceof BitmapDrawable);
        String weixinId = text(service, R.id.olservice_tv_wxNum);
        assertFalse("no WeChat id shown", weixinId.isEmpty());
        click(service.findViewById(R.id.olservice_btn_wx));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(weixinId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("请先安装微信", toast());

        click(service.findViewById(R.id.olservice_btn_qq));
        assertEquals("请先安装QQ", toast());
        installApp("com.tencent.mobileqq");
        click(service.findViewById(R.id.olservice_btn_qq));
        Intent chat = shadowOf(service).getNextStartedActivity();
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void j41_settingsToggleAndClearCache() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "lucktry/app/com.example.fruitmatch.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[64 * 1024]);
        }
        tapRow(R.id.title_tv_button, "设置");
        Activity setting = follow(main, SettingActivity.class);
        SharedPreferences prefs = app.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);

        click(setting.findViewById(R.id.setting_rl_delete_apk));
        assertTrue(prefs.getBoolean("delete_apk", false));
        assertTrue(((CheckBox) setting.findViewById(R.id.setting_cb_delete_apk)).isChecked());

        click(setting.findViewById(R.id.setting_rl_accept_newMsg));
        assertTrue(prefs.getBoolean("notify_tips", false));
        click(setting.findViewById(R.id.setting_rl_accept_newMsg));
        assertTrue("turning off needs a confirmation", prefs.getBoolean("notify_tips", false));
        click(dialogView(R.id.btn_ok));
        assertFalse(prefs.getBoolean("notify_tips", true));

        assertNotEquals("0 B", text(setting, R.id.setting_clean_size));
        click(setting.findViewById(R.id.setting_ll_clean));
        assertEquals("0 B", text(setting, R.id.setting_clean_size));
        assertFalse(apk.exists());
    }

    @Test
    public void incomeDetailListsEarnings() throws Exception {
        tapRow(R.id.account_ll_detail, "收支明细");
        Activity inEx = follow(main, AccountInExActivity.class);
        ListView list = inEx.findViewById(R.id.inex_lv);
        waitUntil("the earnings", () -> list.getAdapter().getCount() == 2);
        String rows = row(list, 0) + row(list, 1);
        assertTrue(rows, rows.contains("水果消消乐") && rows.contains("1.5"));
    }

    /** J36: the phone of an old account recovers it; after the restart the launcher brings that account back. */
    @Test
    public void j36_oldAccountIsRecoveredAndStaysAfterTheRestart() throws Exception {
        Activity detail = profile();
        click(detail.findViewById(R.id.account_detail_bind_phone));
        BindPhoneActivity bind = follow(detail, BindPhoneActivity.class);
        waitUntil("the code button", () -> text(bind, R.id.bind_phone_btn_obtain).equals(bind.getString(R.string.obtain_msg_code)));
        ((EditText) bind.findViewById(R.id.bind_phone_et_num)).setText("13800000002");
        click(bind.findViewById(R.id.bind_phone_btn_obtain));
        click(dialogView(R.id.btn_ok));
        ((EditText) bind.findViewById(R.id.bind_phone_et_code)).setText(textedCode());
        click(bind.findViewById(R.id.bind_phone_btn_bind));
        waitUntil("the recovered-account notice", () -> dialogView(R.id.btn_findok) != null);
        click(dialogView(R.id.btn_findok));

        Activity welcome = follow(bind, WelcomeActivity.class);
        waitUntil("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        main = openMain(shadowOf(welcome).getNextStartedActivity());
        View tab = openTab(main, R.id.main_under_mun_guest, 3);
        waitUntil("the old account's id", () -> text(tab, R.id.account_tv_msg_id).equals("100002"));
        assertEquals("老用户", text(tab, R.id.account_tv_name));
        assertEquals(100002, serverUser().get("id").getAsInt());
    }
}
