/*
 * Shows one advertised app's reward details, downloads and installs its APK, and lets the user
 * claim rewards for the app's sub-tasks. initData reads the two beans from the Intent, fills the
 * views and fixes the APK path from the package name. It may start a download on Wi-Fi and
 * registers two broadcast receivers, which onDestroy unregisters. The flags downloading,
 * downloadFinished and installStarted are shared by the click handlers, the back key and the
 * DownloadTask callbacks, and they decide whether a tap opens, installs or downloads. A successful
 * claim reloads the detail through refreshDetail and, for one entry type, checks mission
 * completion.
 */
package com.ixnotix.lucktry.activity.mission;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.BigCourtDetailAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.activity.ultMission.UltMissionActivity;
import com.ixnotix.lucktry.bean.APPInfoBean;
import com.ixnotix.lucktry.bean.BigCourtDetailBean;
import com.ixnotix.lucktry.bean.BigCourtListBean;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.e.task.TaskFactory;
import com.ixnotix.lucktry.helper.DownloadTask;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.AppListListener;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.ItemClickListener;
import com.ixnotix.lucktry.listener.JsonResultCallback;
import com.ixnotix.lucktry.listener.TaskStateListener;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.receiver.InstalledReceiver;
import com.ixnotix.lucktry.receiver.UninstallReceiver;
import com.ixnotix.lucktry.view.ListViewForScrollView;
import com.ixnotix.lucktry.view.ObservableScrollView;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 大庭广众广告详情页
 */

public class BigCourtDetailActivity extends SuperActivity implements ItemClickListener {
    @BindView(R.id.title_tv_name)
    TextView tvTitleName;

    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;

    @BindView(R.id.tv_loadMore)
    TextView tv_loadMore;

    @BindView(R.id.tv_totalPrize)
    TextView tvTotalPrize;

    @BindView(R.id.tv_acceptedMoney)
    TextView tvAcceptedMoney;

    @BindView(R.id.iv_imgBigcourt)
    ImageView ivAppIcon;

    @BindView(R.id.iv_loadMore)
    ImageView iv_loadMore;

    @BindView(R.id.tv_apkSize)
    TextView tvApkSize;

    @BindView(R.id.msg_list_view)
    ListViewForScrollView lvExplain;

    @BindView(R.id.tv_title1)
    TextView tv_title1;
    @BindView(R.id.tv_title2)
    TextView tv_title2;
    @BindView(R.id.tv_title3)
    TextView tv_title3;

    @BindView(R.id.tv_value1)
    TextView tv_value1;
    @BindView(R.id.tv_value2)
    TextView tv_value2;
    @BindView(R.id.tv_value3)
    TextView tv_value3;

    public static final int DEFAULT_CODE = 0x30;

    /**
     * Comes from the Intent, and refreshDetail replaces it as a whole after a successful claim.
     * fillViews must then run again for the screen to show the new values.
     */
    private BigCourtDetailBean bigCourtDetail;

    @BindView(R.id.big_court_detail_sl_main)
    ObservableScrollView mScrollView;

    @BindView(R.id.big_court_detail_tv_pb)
    TextView tvDownload;
    @BindView(R.id.big_court_detail_pb)
    ProgressBar pb;

    /**
     * installStarted makes the automatic install in onFinished fire at most once per activity
     * instance. downloadFinished is cleared at each startDownload and set when the task finishes;
     * while true, the install area installs instead of downloading.
     */
    private boolean installStarted = false;
    private boolean downloadFinished = false;

    private UninstallReceiver uninstallReceiver;
    private InstalledReceiver installedReceiver;

    /**
     * Supplies the package name used for the APK file name, the install checks, launching and
     * uninstalling, plus the ad id that refreshDetail requests.
     */
    private BigCourtListBean bigCourtList;

    /**
     * Fixed once in initData as a package-named file in an external-storage folder.
     * downloadWithWifiCheck and onResume test whether it already exists.
     */
    private File apkFile;
    /**
     * Kept in a field so the uninstall broadcast can dismiss it before the page finishes.
     */
    private PromptDialog uninstallDialog;
    /**
     * Created anew on each item click. It is dismissed by the claim callbacks, by
     * showGoToCompleteDialog or by the default branch, depending on the canAccept value.
     */
    private Dialog loadingDialog;

    private ConnectivityManager connectivityManager;
    private PreferenceStore prefs;

    /**
     * Read from preferences with an empty-string default, then appended as the last path segment
     * of the claim and refresh URLs.
     */
    private String imei;
    private Gson gson;

    /**
     * Entry source from the Intent, defaulting to 0. Only UltMissionActivity.REQUEST_BIG_COURT
     * makes a confirmed claim go on to checkMissionCompleted.
     */
    private int inType;

    /**
     * True from startDownload until onFinished or onFailed. While true, back navigation asks
     * before leaving and the install area will not start a second download.
     */
    private boolean downloading = false;
    private String logTag = "testLucktry";

    /**
     * Starts true. It is flipped by taps on the intro text, the more icon and the more label, and
     * it decides whether the next tap expands or collapses.
     */
    private boolean introCollapsed = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind and the prefs store must both exist before initData, because initData
        // reads imei from prefs and writes to the bound views and the scroll view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_bigcourt_detail);
        ButterKnife.bind(this);
        prefs = new PreferenceStore(this);

        initData();

    }

    private void initData() {
        // Callers must pass both serializable extras. The detail bean is dereferenced in the log
        // line below, and the list bean is needed for the APK path.
        bigCourtDetail = (BigCourtDetailBean) getIntent().getSerializableExtra("bigCourtDetailBean");
        Logger.error(logTag, "initData: " + bigCourtDetail.toString());
        bigCourtList = (BigCourtListBean) getIntent().getSerializableExtra("bigCourtListBean");

        imei = prefs.getString("imei", "");

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        gson = new Gson();

        inType = getIntent().getIntExtra("inType", 0);
        Logger.debug(logTag,"BigCourtDetailActivity(149) inType:"+inType);
        // An int extra defaulting to 0, boxed into the Integer field. It later becomes the last
        // segment of the completion-check URL.
        ultType = getIntent().getIntExtra("ultType", 0);
        Logger.debug(logTag,"BigCourtDetailActivity(149) ultType:"+ultType);

        fillViews();

        // Creates the folder if it is missing. apkFile is still assigned when mkdirs fails, and
        // that failure only produces a toast.
        File destDir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
        boolean dirReady = destDir.exists() || destDir.mkdirs();
        // Java's File(parent, child) treats the leading slash in the child as relative here, so
        // the file lands inside destDir as <pkg>.apk.
        apkFile = new File(destDir, "/" + bigCourtList.getPkg() + ".apk");
        if (!dirReady) {
            ToastCommon.createToastConfig().ToastShowText(BigCourtDetailActivity.this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "创建文件失败");
        }

        // An installed app shows Open. Otherwise the download starts automatically only when the
        // detail has a URL and the active network is Wi-Fi. On other networks the user must tap
        // the install area, which goes through the Wi-Fi prompt.
        if (DealTools.isAppInstalled(this, bigCourtList.getPkg())) {
            showOpenButton();
        } else {
            if (bigCourtDetail.getUrl() != null) {
                if (isWifiConnected()) {
                    downloadWithWifiCheck();
                }
            }
        }

        // On the installed broadcast, the first app in the reported list gets the detail's app
        // name before the list is uploaded, so the listener relies on that list having an entry.
        installedReceiver = new InstalledReceiver(new AppListListener() {
            @Override
            public void onLoaded(List<APPInfoBean> appInfoList) {
                String appname = bigCourtDetail.getAppname();
                appInfoList.get(0).setAppName(appname);
                DealTools.uploadPackageRecords(BigCourtDetailActivity.this, appInfoList, 0);
            }
        });

        // The uninstall broadcast closes the uninstall prompt if one was created, then leaves the
        // page.
        uninstallReceiver = new UninstallReceiver(new TriggerListener() {
            @Override
            public void onTrigger() {
                if (uninstallDialog != null) {
                    uninstallDialog.dismiss();
                }
                finish();
            }
        });

        mScrollView.smoothScrollTo(0, 20);

        // Both receivers listen for custom actions and stay registered until onDestroy. Register
        // and unregister must stay paired, since unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(installedReceiver, new IntentFilter("com.ixnotix.lucktry.receiver.action.installed"));
        registerReceiver(uninstallReceiver, new IntentFilter("com.ixnotix.lucktry.receiver.action.uninstall"));

    }

    /**
     * Returns early when the bean is null. Otherwise it rebuilds the sub-task adapter with this
     * activity as the item listener and rewrites every text and the icon. It runs once from
     * initData and again after each successful refresh.
     */
    private void fillViews() {
        if (bigCourtDetail == null) {
            return;
        }

        BigCourtDetailAdapter adapter = new BigCourtDetailAdapter(this, bigCourtDetail.getCpltaskbarVos(), this);
        lvExplain.setAdapter(adapter);
        // A list nested in a scroll view needs its height set from its items, so this call must
        // follow setAdapter.
        DealTools.fitListViewHeight(lvExplain);

        // Each number is turned into a string with String.valueOf, passed through formatNumber,
        // and placed into the MB or yuan format string.
        String apkSizeStr = String.format(getString(R.string.MB), DealTools.formatNumber(String.valueOf(bigCourtDetail.getApksize())));
        String totalPrice = String.format(getString(R.string.yuan_with_double_param), DealTools.formatNumber(String.valueOf(bigCourtDetail.getMoney())));
        String acceptedPrice = String.format(getString(R.string.yuan_with_double_param), DealTools.formatNumber(String.valueOf(bigCourtDetail.getAcceptmoney())));

        tvTitleName.setText(bigCourtDetail.getAppname());
        tvApkSize.setText(apkSizeStr);
        tvTotalPrize.setText(totalPrice);
        tvAcceptedMoney.setText(acceptedPrice);

        tv_title1.setText(bigCourtDetail.getTitle1());
        tv_title2.setText(bigCourtDetail.getTitle2());
        tv_title3.setText(bigCourtDetail.getTitle3());

        // A null or empty value shows the "not joined" placeholder string in place of the server
        // text; the same rule applies to values 2 and 3.
        if (TextUtils.isEmpty(bigCourtDetail.getValue1())){
            tv_value1.setText(getString(R.string.big_court_detail_no_join_task));
        }else{
            tv_value1.setText(bigCourtDetail.getValue1());
        }
        if (TextUtils.isEmpty(bigCourtDetail.getValue2())){
            tv_value2.setText(getString(R.string.big_court_detail_no_join_task));
        }else{
            tv_value2.setText(bigCourtDetail.getValue2());
        }
        if (TextUtils.isEmpty(bigCourtDetail.getValue3())){
            tv_value3.setText(getString(R.string.big_court_detail_no_join_task));
        }else{
            tv_value3.setText(bigCourtDetail.getValue3());
        }

        ImageLoader2.with(BigCourtDetailActivity.this)
                .load(bigCourtDetail.getIcon())
                .into(ivAppIcon)
                .start();
        tvIntroduce.setText(bigCourtDetail.getContext());
        // Updated together with the detail so that later progress text uses the newest size.
        apkSizeMb = bigCourtDetail.getApksize();
    }

    private void showOpenButton() {
        // 露出‘打开’按钮
        tvDownload.setText(getString(R.string.big_court_detail_open));
    }


    /**
     * True only for an active, connected network of Wi-Fi type. Only initData uses it, to decide
     * on the automatic download.
     */
    private boolean isWifiConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Starts at once when the wifi_tips preference is false (it defaults to true) or the APK file
     * already exists. Otherwise it starts on Wi-Fi or with no connected network, and on any other
     * connected network it first shows a prompt whose confirm starts the download.
     */
    private void downloadWithWifiCheck() {
        if(!prefs.getBoolean("wifi_tips", true) || apkFile.exists()) {
            startDownload();
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    startDownload();
                }else{
                    // 非wifi网络，先提示用户
                    Logger.debug(logTag,"isWiFiConnect: 这不是wifi你小心");
                    // The dialog is final so both callbacks can dismiss it. Cancel only dismisses
                    // it and starts nothing.
                    final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_wifi_tips, false);
                    dialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            startDownload();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                // With no connected network reported, the download is still attempted, and a
                // failure reaches onFailed's toast.
                startDownload();
            }
        }

    }

    /**
     * Replaced by each startDownload and kept so that confirmCancelDownload can cancel the running
     * task.
     */
    private DownloadTask downloadTask;
    /**
     * Size in MB taken from the detail bean, used to turn percent progress into downloaded
     * megabytes.
     */
    private double apkSizeMb;

    private void startDownload() {
        // Clears the finished flag before a new run, so the check after execute can only see a
        // value set during that run.
        resetDownloadFlag();

        final String apkUrl = bigCourtDetail.getUrl();

        // Set before the task exists so the buttons and the back key treat the download as running
        // right away.
        downloading = true;
        downloadTask = new DownloadTask(bigCourtList.getPkg(), new TaskStateListener() {
            @Override
            public void onProgress(int progress) {
                // Example: with apkSizeMb 12.5 and progress 40, 12.5 * 40 / 100 = 5.0, and the
                // "0.0" pattern writes 5.0 and 12.5 into the loading string.
                pb.setProgress(progress);
                DecimalFormat fnum = new DecimalFormat("0.0");
                String loading = String.format(getString(R.string.red_packet_loading),
                        fnum.format(apkSizeMb * progress / (double)100),
                        fnum.format(apkSizeMb));
                tvDownload.setText(loading);
            }

            @Override
            public void onFinished() {
                downloading = false;
                Logger.error(logTag, apkFile.getName());
                tvDownload.setText(R.string.install);
                downloadFinished = true;
                // installStarted is never reset, so a later finish on the same page only sets the
                // Install label. The install area and the go-complete dialog still call installApk
                // directly.
                if (!installStarted) {
                    installStarted = true;
                    DealTools.installApk(BigCourtDetailActivity.this, apkFile);
                }
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onFailed() {
                // Clearing the flag lets the install area start another attempt. downloadFinished
                // stays false, so the next tap downloads again rather than installing.
                downloading = false;
                DealTools.showShortToast(BigCourtDetailActivity.this, "下载失败，请检查网络");
            }

            @Override
            public void onCancelled() {

            }
        });

        // The task runs with the detail's URL. Because downloadFinished was just reset, the
        // install below happens only if the finish callback already set the flag during execute.
        downloadTask.execute(apkUrl);
        if (downloadFinished) {
            DealTools.installApk(BigCourtDetailActivity.this, apkFile);
        }
    }

    private void resetDownloadFlag() {
        downloadFinished = false;
    }



    /**
     * Recomputes the label each time the page returns, for example from the system installer:
     * installed shows Open, an existing APK file shows Install, otherwise Download. During a
     * download, this label stays until the next progress callback.
     */
    @Override
    protected void onResume() {
        // 检查软件是否安装，决定按钮文字
        if (DealTools.isAppInstalled(this, bigCourtList.getPkg())) {
            showOpenButton();
        } else {
            if (apkFile.exists()) {
                // 露出‘安装’按钮
                tvDownload.setText(getString(R.string.install));
            } else {
                // 露出‘下载’按钮
                tvDownload.setText(getString(R.string.download));
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the receivers registered in initData, in the opposite order.
        unregisterReceiver(uninstallReceiver);
        unregisterReceiver(installedReceiver);

        super.onDestroy();
    }

    /**
     * Acts only on the first back event of a press (repeat count 0). Returning true consumes it,
     * so the default back handling does not also finish the page while the cancel prompt is up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 下载中按返回键时先确认是否取消下载
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (downloading) {
                confirmCancelDownload();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onConfirm only dismisses the dialog, so the download keeps running. onCancel cancels the
     * task and leaves the page, without clearing the downloading flag.
     */
    private void confirmCancelDownload() {
        final PromptDialog dialog = new PromptDialog(this).showMissionButtons(
                R.layout.dig_give_up_mission,
                getString(R.string.big_court_detail_downloading_exit),
                getString(R.string.cancel),
                getString(R.string.confirm));
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                downloadTask.cancel();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Puts the app name into the uninstall message and keeps the dialog in uninstallDialog. Its
     * action starts uninstalling the list bean's package, and the uninstall broadcast later
     * dismisses this dialog.
     */
    private void confirmUninstall() {
        String uninstallTip = String.format(getString(R.string.uninstall_tip),
                bigCourtDetail.getAppname());
        uninstallDialog = new PromptDialog(this).showUnstallApp(uninstallTip);
        uninstallDialog.setActionListener(new TriggerListener() {
            @Override
            public void onTrigger() {
                DealTools.uninstallApp(BigCourtDetailActivity.this,
                        bigCourtList.getPkg());
            }
        });
        uninstallDialog.show();
    }

    /**
     * Read from the Intent in initData; checkMissionCompleted appends it to the check URL.
     */
    private Integer ultType;

    /**
     * The back button mirrors the hardware back key. The install area chooses, in order: open if
     * installed, install if the download finished, otherwise download, and it ignores taps while a
     * download is running.
     */
    @OnClick({R.id.title_ll_back, R.id.tv_introduce, R.id.iv_loadMore, R.id.tv_loadMore, R.id.big_court_detail_rl_install})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                if (downloading) {
                    confirmCancelDownload();
                } else {
                    finish();
                }
                break;
            case R.id.tv_introduce:
            case R.id.iv_loadMore:
            case R.id.tv_loadMore:
                // Expanding clears the ellipsis and calls setSingleLine with the flag, which is
                // already false here, so the text is no longer single-line. Collapsing restores
                // three lines with an end ellipsis.
                if (introCollapsed) {
                    // 展开
                    introCollapsed = false;
                    tvIntroduce.setEllipsize(null);
                    tvIntroduce.setSingleLine(introCollapsed);
                    iv_loadMore.setImageResource(R.drawable.txt_hide_content);
                    tv_loadMore.setText("收起全文");
                } else {
                    // 收起
                    introCollapsed = true;
                    tvIntroduce.setLines(3);
                    tvIntroduce.setEllipsize(TextUtils.TruncateAt.END);
                    iv_loadMore.setImageResource(R.drawable.txt_load_more);
                    tv_loadMore.setText("显示全文");
                }
                break;
            case R.id.big_court_detail_rl_install:
                if (DealTools.isAppInstalled(this, bigCourtList.getPkg())) {
                    // 已经安装，执行打开
                    DealTools.launchApp(this, bigCourtList.getPkg());
                } else {
                    if (downloadFinished) {
                        // 下载完成，执行安装
                        DealTools.installApk(BigCourtDetailActivity.this, apkFile);
                    } else {
                        // 执行下载
                        if (!downloading) {
                            downloadWithWifiCheck();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the tapped sub-task's canAccept, task id, text and reward, and shows a loading dialog.
     * A value of 1 posts a signed claim, -2 offers to go and complete the task, and any other
     * value just closes the loading dialog.
     */
    @Override
    public void onItemClick(View view, final int position) {
        int canAccept = bigCourtDetail.getCpltaskbarVos().get(position).getCanAccept();
        final int adId = bigCourtDetail.getAdid();
        final int taskId = bigCourtDetail.getCpltaskbarVos().get(position).getTaskid();
        final String taskContext = bigCourtDetail.getCpltaskbarVos().get(position).getContext();
        final double money = bigCourtDetail.getCpltaskbarVos().get(position).getMoney();

        loadingDialog = new LoadingDialog(BigCourtDetailActivity.this).createLoadingDialog(getString(R.string.loading_data));
        loadingDialog.show();

        switch (canAccept) {
            case 1: {
                // The path carries ad id, task id and imei. The first two entries of the signed
                // params list are passed as the two auth arguments of postWithAuth.
                String realUrl = "https://api.rewardapp.example/api/cpltask/receiveAward/" + adId + "/" + taskId + "/" + imei;
                List<String> list = DealTools.buildSignedParams(this);
                if (list != null) {
                    HttpManager.getInstance().postWithAuth(this, realUrl, new HttpManager.ResultCallback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    Logger.debug(logTag,"e: "+e.toString());
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    DealTools.showShortToast(BigCourtDetailActivity.this, "领取失败，请检查网络");
                                }

                                @Override
                                public void onSuccess(String result) throws JSONException {
                                    Logger.debug(logTag, "result: " + result);
                                    JSONObject resultJson = new JSONObject(result);
                                    int status = resultJson.getInt("status");
                                    // Status 1 means the claim succeeded, and the finish dialog
                                    // shows the task text and reward. Any other status closes the
                                    // loading dialog and goes to showErrorCodeToast.
                                    switch (status) {
                                        case 1:
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            final PromptDialog dialog = new PromptDialog(BigCourtDetailActivity.this).showFinishMission(
                                                    R.layout.dig_finish_mission,
                                                    taskContext,
                                                    String.valueOf(money), 71
                                            );
                                            dialog.show();
                                            dialog.setCallback(new CancelableConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // The detail is reloaded first so the list shows the
                                                    // claimed state. For the REQUEST_BIG_COURT entry,
                                                    // the dialog stays open until checkMissionCompleted
                                                    // gets a response.
                                                    refreshDetail();
                                                    if(inType == UltMissionActivity.REQUEST_BIG_COURT) {
                                                        checkMissionCompleted(adId, taskId, dialog);
                                                    }else{
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                            break;
                                        default:
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            DealTools.showErrorCodeToast(BigCourtDetailActivity.this, status);
                                            break;
                                    }
                                }
                            }, list.get(0), list.get(1));
                }
            }
            break;
            // Task not yet finished: showGoToCompleteDialog closes the loading dialog itself.
            case -2:
                showGoToCompleteDialog();
                break;
            default:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the check URL from ad id, task id and ultType and runs it through TaskFactory with
     * type 65. On status 1 it opens UltMissionActivity with ultType 201 and request code 201, then
     * finishes this page. The dialog is dismissed after any success response whose status can be
     * read.
     */
    private void checkMissionCompleted(int adId, int taskId, final PromptDialog dialog) {
        final String url = "https://api.rewardapp.example/api/v2/ultmission/1810/cpl/"
                + adId + "/" + taskId + "/" + ultType;

        TaskFactory.create(BigCourtDetailActivity.this)
                .setType(65)
                .setUrl(url).execute(new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject dataObj) throws JSONException {
                Logger.debug(logTag, "BigCourtDetailActivity(554) dataObj:" + dataObj);
                if(dataObj.getInt("status") == 1){
                    startActivityForResult(new Intent(BigCourtDetailActivity.this, UltMissionActivity.class)
                            .putExtra("ultType", 201), 201);
                    finish();
                }
                dialog.dismiss();
            }

            @Override
            public void onError(final String message) {
                // Posted to the UI thread because a toast must be shown there. This path leaves
                // the finish dialog open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DealTools.showShortToast(BigCourtDetailActivity.this, message);
                    }
                });

            }
        });
    }

    /**
     * Reloads the detail for the list bean's ad id. It parses the second signed param as JSON,
     * adds both nickname fields from the private preferences file, and posts the request. Status 1
     * replaces the bean and refills the views; network failures are ignored, and a malformed param
     * string is caught and printed.
     */
    private void refreshDetail() {
        String url = "https://api.rewardapp.example/api/cpltask/detials/" + bigCourtList.getAdid() + "/" + imei;
        Logger.debug(logTag, "url: " + url);
        try {
            // This local prefs shadows the PreferenceStore field and reads the SharedPreferences
            // file directly.
            SharedPreferences prefs = getSharedPreferences("lucktry_app", MODE_PRIVATE);

            List<String> list = DealTools.buildSignedParams(this);
            if (list != null) {
                JSONObject jsonObject = new JSONObject(list.get(1));
                jsonObject.put("nickname", prefs.getString("nickname", ""));
                jsonObject.put("wxnickname", prefs.getString("wxnickname", ""));

                HttpManager.getInstance().postWithAuth(this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Logger.debug(logTag, "onResponse result: " + result);
                        JSONObject resultJson = new JSONObject(result);
                        int status = resultJson.getInt("status");
                        Logger.debug(logTag, "status: " + status);
                        switch (status) {
                            case 1:
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                Logger.debug(logTag, "dataJson: " + dataJson.toString());
                                // Gson builds a fresh bean from the data object and replaces the
                                // old one entirely, so fillViews shows only what the server
                                // returned.
                                bigCourtDetail = gson.fromJson(dataJson.toString(), BigCourtDetailBean.class);
                                fillViews();
                                break;
                            default:
                                DealTools.showErrorCodeToast(BigCourtDetailActivity.this, status);
                                break;
                        }
                    }
                }, list.get(0), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when canAccept is -2. It closes the loading dialog, and on confirm follows the same
     * open, install, download order as the install area. While a download is running, it shows a
     * wait toast instead of doing nothing.
     */
    private void showGoToCompleteDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        final PromptDialog dialog = new PromptDialog(this).showMissionButtons(R.layout.dig_give_up_mission, getString(R.string.big_court_detail_goto_complete_task), getString(R.string.big_court_detail_go_now), getString(R.string.big_court_detail_wait));
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (DealTools.isAppInstalled(BigCourtDetailActivity.this, bigCourtList.getPkg())) {
                    DealTools.launchApp(BigCourtDetailActivity.this, bigCourtList.getPkg());
                } else {
                    if (downloadFinished) {
                        // 下载完成，执行安装
                        DealTools.installApk(BigCourtDetailActivity.this, apkFile);
                    } else {
                        // 执行下载
                        if (!downloading) {
                            downloadWithWifiCheck();
                        } else {
                            ToastCommon.createToastConfig().ToastShowText(BigCourtDetailActivity.this, R.layout.toast_task_msg_small_2, Toast.LENGTH_SHORT, getString(R.string.big_court_detail_wait_downloading));
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
