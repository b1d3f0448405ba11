/*
 * Shows a daily-draw page whose URL ends with the app_id stored in "lucktry_app" preferences, and
 * exposes the activity to page script as "skip". The page can close the screen with result 17
 * through toActivity, or reload itself and send a count broadcast through toRefresh. A share
 * receiver registered in setup also reloads the page, and onDestroy unregisters it. Leaving
 * through back or the title button returns the result code saved by onActivityResult.
 */
package com.ixnotix.lucktry.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.receiver.ShareSuccessReceiver;
import com.ixnotix.lucktry.util.DealTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

public class RedPacketActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.red_packet_web)
    WebView redPacketWeb;
    @BindView(R.id.red_packet_ll_blank)
    LinearLayout redPacketLlBlank;
    /**
     * Created with the activity, so posted runnables run on the thread that built it; onDestroy
     * removes any that are still pending.
     */
    private Handler handler = new Handler();
    /**
     * Result code from the last onActivityResult, returned when leaving; it stays 0 until a result
     * arrives.
     */
    private int resultCode;
    private ShareSuccessReceiver shareReceiver;
    @BindView(R.id.red_packet_iv_loading)
    ImageView iv_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_red_packet);
        ButterKnife.bind(this);
        setupRedPacketView();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupRedPacketView() {
        titleTvName.setText(R.string.lucky_draw);
        SharedPreferences lucktry_spf = getSharedPreferences("lucktry_app", 0);
        WebSettings webSettings = redPacketWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        redPacketWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        redPacketWeb.getSettings().setDomStorageEnabled(true);

        // A missing app_id gives 0, so the URL ends in 0.
        String drawUrl = "https://api.app.example/dailyDraw/" + lucktry_spf.getLong("app_id", 0);
        Logger.d("testLucktry", "RedPacketActivity(75) 每日抽奖url:" + drawUrl);
        redPacketWeb.addJavascriptInterface(this, "skip");
        redPacketWeb.loadUrl(drawUrl);
        // Returning true consumes every long press, so nothing else reacts to it.
        redPacketWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // When offline, the page is hidden and the blank layout is shown; loading was still
        // started above.
        if (!DealTools.isNetworkAvailable(this)) {
            redPacketWeb.setVisibility(View.GONE);
            redPacketLlBlank.setVisibility(View.VISIBLE);
        }
        //注册广播-用于接收分享操作后刷新页面
        shareReceiver = new ShareSuccessReceiver(new CancelActionListener() {
            @Override
            public void onConfirm() {
                redPacketWeb.reload();
                Logger.e("TAG", "red packet is refresh!");
            }

            @Override
            public void onCancel() {

            }
        });
        // Only broadcasts with this exact action reach the receiver. onDestroy unregisters it
        // unconditionally, which relies on this registration having run.
        IntentFilter shareFilter = new IntentFilter("com.ixnotix.lucktry.receiver.action.share");
        registerReceiver(shareReceiver, shareFilter);
    }

    /**
     * Called by page script: records an analytics event, returns result 17 and closes the screen.
     */
    @JavascriptInterface
    public void toActivity() {
        MobclickAgent.onEvent(this, "yaoqingchoujiang");
        setResult(17);
        finish();
    }

    @JavascriptInterface
    public void toRefresh() {
        // Posted to the handler, so the broadcast and the reload run on its thread rather than on
        // the bridge call's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {


                MobclickAgent.onEvent(RedPacketActivity.this, "dianjichoujiang");
                Intent intent = new Intent("com.ixnotix.lucktry.receiver.action.count");
                sendBroadcast(intent);
                redPacketWeb.reload();
                Logger.e("TAG", "red packet is refresh!");
            }
        });
    }

    @OnClick(R.id.title_ll_back)
    public void onClick() {
        // The title button and back both return the same saved resultCode.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops share broadcasts from reloading the view while it is being
        // torn down; clearing the handler drops any pending toRefresh.
        unregisterReceiver(shareReceiver);
        redPacketWeb.clearCache(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the incoming result code, which is later sent back by setResult.
        this.resultCode = resultCode;
        super.onActivityResult(requestCode, resultCode, data);

    }
}
