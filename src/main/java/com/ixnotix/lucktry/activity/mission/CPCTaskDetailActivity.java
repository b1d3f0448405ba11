/*
 * Shows one pay-per-click task's page in a web view and, once the first page load completes,
 * counts down the task's required seconds before asking the server to mark the task finished. The
 * task bean arrives as a serializable extra from the list screen. initData must run before
 * initWebView because the web view's progress callback starts the timer built in initData. The
 * countdownStarted and finishSent flags stop the countdown, and the finish request sent from
 * onFinish, from starting twice. A successful finish shows a reward dialog, and both ways of
 * leaving set result code 16 before closing.
 */
package com.ixnotix.lucktry.activity.mission;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.CPCTaskDetailBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.view.ToastCommon;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CPCTaskDetailActivity extends SuperActivity {
    @BindView(R.id.cpc_task_web)
    WebView cpc_task_web;
    @BindView(R.id.title_tv_name)
    TextView title_tv_name;
    @BindView(R.id.cpc_task_pb_web)
    ProgressBar cpc_task_pb_web;
    @BindView(R.id.cpc_task_tv_time)
    TextView cpc_task_tv_time;
    @BindView(R.id.cpc_task_iv_time)
    ImageView cpc_task_iv_time;
    @BindView(R.id.cpc_task_ll_hurl)
    LinearLayout cpc_task_ll_hurl;


    private ToastCommon toast;
    private CountDownTimer countDownTimer;
    private CPCTaskDetailBean taskDetail;
    /**
     * Set as soon as a finish request goes out, before any reply; retries after a network failure
     * do not check it.
     */
    private boolean finishSent = false;
    /**
     * Stops pages opened later inside the web view from restarting the timer when they finish
     * loading.
     */
    private boolean countdownStarted = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_cpc_task_detail);
        ButterKnife.bind(this);
        initData();
        initWebView();
    }

    private void initData() {
        title_tv_name.setText(getString(R.string.mission_detail));
        taskDetail = (CPCTaskDetailBean) getIntent().getSerializableExtra("CPCTaskDetailBean");
        toast = ToastCommon.createToastConfig();

        // times is a count of seconds; the same value fills the toast and the initial timer label.
        String tip = String.format(getString(R.string.cpc_task_time_tip), taskDetail.getTimes());
        toast.ShowToastWithStr(this, tip);
        cpc_task_tv_time.setText(String.format(getString(R.string.cpc_task_time), taskDetail.getTimes()));
        // Length is times seconds in milliseconds, ticking once per second; for example times 30
        // gives 30000 ms, and each tick shows the remaining milliseconds divided down to whole
        // seconds.
        countDownTimer = new CountDownTimer(taskDetail.getTimes() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                cpc_task_iv_time.setVisibility(View.VISIBLE);
                cpc_task_tv_time.setText(String.format(getString(R.string.cpc_task_time), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (!finishSent) {
                    submitFinish(taskDetail.getCpcid());
                }

                // The clock icon that onTick made visible is hidden and the label switches to the
                // finished text, whatever the finish request returns.
                cpc_task_iv_time.setVisibility(View.GONE);
                cpc_task_tv_time.setText(getString(R.string.cpc_task_finish));
            }
        };
    }

    private void showFinishDialog() {
        // The reward amount is the bean's money value, which the list screen copied in before
        // launching this activity.
        final PromptDialog dialog = new PromptDialog(this)
                .showFinishMissionCost(R.layout.dig_finish_mission, String.valueOf(taskDetail.getMonney()));
        dialog.show();
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Result code 16 is the value every exit path on these task screens sets.
                setResult(16);
                finish();
            }

            // Does nothing, so cancelling leaves the user on the task page.
            @Override
            public void onCancel() {
            }
        });
    }

    private void initWebView() {
        WebSettings settings = cpc_task_web.getSettings();
        settings.setJavaScriptEnabled(true);    //设置webView支持javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDomStorageEnabled(true);

        cpc_task_web.loadUrl(taskDetail.getUrl());

        cpc_task_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means a load completed; any lower value shows the bar at the
                // current percentage.
                if (newProgress == 100) {
                    cpc_task_pb_web.setVisibility(View.GONE);
                    // 只在页面第一次加载完时开始计时，页内再打开的页面不重新计时
                    if (!countdownStarted) {
                        countdownStarted = true;
                        countDownTimer.start();
                    }
                } else {
                    cpc_task_pb_web.setVisibility(View.VISIBLE);
                    cpc_task_pb_web.setProgress(newProgress);
                }
            }
        });

        cpc_task_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load in this same web view and are reported as handled; any
                // other scheme returns false and is left to the web view's default handling.
                boolean interceptResult = false;
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    interceptResult = true;
                }
                return interceptResult;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * 提交 CPC 完成请求
     *
     * @param cpcid CPC ID
     */
    private void submitFinish(final int cpcid) {
        finishSent = true;
        // On a network failure onFailure sends the same request again. Only status 1 in the reply
        // opens the reward dialog; other statuses are ignored.
        HttpManager.getInstance().getWithAuth(this, "https://api.taskapp.example/cpc/ad/finish/" + cpcid,
                new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        submitFinish(cpcid);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject json = new JSONObject(result);
                        Logger.d("testTaskApp", "完成CPC任务：" + result);
                        switch (json.getInt("status")) {
                            case 1:
                                showFinishDialog();
                                break;
                        }
                    }
                });
    }

    private void showGiveUpDialog() {
        final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_give_up_mission, false);
        dialog.setCallback(new CancelableConfirmListener() {
            // In this dialog confirm means stay and only dismisses. Cancel closes the task with
            // result 16, and the onDestroy cleanup then stops the timer before any finish request
            // is sent.
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                setResult(16);
                finish();
            }
        });
        dialog.show();
    }

    @OnClick({ R.id.title_ll_back })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                // Back first steps through the web history; the give-up dialog appears only when
                // there is no history left.
                if (cpc_task_web.canGoBack()) {
                    cpc_task_web.goBack();
                } else {
                    showGiveUpDialog();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cpc_task_web.canGoBack()) {
            cpc_task_web.goBack();
            return true;
        }
        // Reached only when there is no web history. A repeat count of 0 limits the dialog to the
        // first event of a held key, and later repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is removed from its container before destroy is called.
        cpc_task_ll_hurl.removeView(cpc_task_web);
        cpc_task_web.destroy();
        cpc_task_web.clearCache(true);

        if (toast != null) {
            toast.ToastCancel();
        }
        // Cancelling here keeps onFinish from sending a finish request or touching views after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
