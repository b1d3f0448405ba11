/*
 * Drives the try-play task screen: it reads a TryPlayDetailBean from the launching intent, shows
 * its name, icon, reward and description, and either marks the app as installed or downloads its
 * APK through DownloadTask and installs it when the download ends. Tapping try-play launches the
 * installed app and binds CountService, which starts timing the package; each later onResume reads
 * the service's stay time and, once it reaches the task's play time, unbinds and posts the finish
 * request. The back key and the title back button open a give-up dialog whose cancel path posts a
 * give-up request. The flags downloading, downloadFinished, installStarted and serviceBound carry
 * state between the download callbacks, the service connection and the lifecycle methods.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.APPInfoBean;
import com.ixnotix.lucktry.bean.TryPlayDetailBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.DownloadTask;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.AppListListener;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.TaskStateListener;
import com.ixnotix.lucktry.receiver.InstalledReceiver;
import com.ixnotix.lucktry.service.CountService;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.NewbieGuideView;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试玩详情
 */

public class TryPlayDetailActivity extends SuperActivity {
    @BindView(R.id.try_play_detail_tv_msg)
    TextView tryPlayDetailTvMsg;
    @BindView(R.id.try_play_detail_appIcon)
    ImageView tryPlayDetailAppIcon;
    @BindView(R.id.try_play_detail_tv_appName)
    TextView tryPlayDetailTvAppName;
    @BindView(R.id.try_play_detail_tv_cost)
    TextView tryPlayDetailTvCost;
    @BindView(R.id.try_play_detail_tv_content)
    TextView tryPlayDetailTvContent;
    @BindView(R.id.try_play_detail_pb)
    ProgressBar progressBar;
    @BindView(R.id.try_play_detail_tv_pb)
    TextView tryPlayDetailTvPb;
    @BindView(R.id.try_play_detail_btn_tryPlay)
    Button tryPlayDetailBtnTryPlay;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.try_play_detail_btn_install)
    Button tryPlayDetailBtnInstall;
    @BindView(R.id.try_play_detail_ll_help)
    LinearLayout ll_taskHelp;
    /**
     * Default for the "in_type" extra; the only other value the code tests for is 16, which turns
     * on the newbie guide and the setResult codes 20 and 21.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int ALTERNATE_TYPE = 1;
    private String tag = getClass().getName();
    private String description;
    private File apkFile;
    /**
     * Lets onResume skip its checks on the first call, since setupDetail has just done the same
     * work in onCreate.
     */
    private boolean firstResume = true;
    private boolean installStarted = false;    // the flag to install once after download finished
    /**
     * Set by the download's onFinished and cleared by resetInstallButton; decides whether the
     * install button installs the APK or downloads it again.
     */
    private boolean downloadFinished = false;
    private DownloadTask downloadTask;
    /**
     * True from startDownload until onFinished or onFailed; while set, onResume does not offer the
     * download again.
     */
    private boolean downloading = false;
    private ConnectivityManager connectivityManager;
    private CountService countService;
    private ToastCommon toast;
    /**
     * Taken from the task bean and used only to build the progress text.
     */
    private double apkSize;
    /**
     * Set before bindService is called, so the connection may not exist yet; onResume also needs
     * serviceBinder, and onDestroy unbinds only when this is true.
     */
    private boolean serviceBound = false;
    private PreferenceStore prefs;
    /**
     * Passed to CountService.startCounting and gates the usage-stats permission check in tryPlay;
     * onActivityResult clears it.
     */
    private boolean checkUsageAccess = true;
    private BpSqliteUtils taskRecorder;
    private TryPlayDetailBean taskDetail;
    private InstalledReceiver installedReceiver;
    private int inType;
    private com.app.hubert.guide.core.Controller guideController;
    /**
     * 用于获取APP当前需要显示的APP在前台展示的时长
     * serviceBinder:获取当前的服务=====》getService()
     */
    private IBinder serviceBinder;

    /**
     * Keeps the binder as well as the service so onResume can fetch the service again from it
     * after the user comes back from the launched app.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            countService = ((CountService.CountBinder) service).getService();
            // Timing starts only once the connection is made, for the task's package.
            countService.startCounting(taskDetail.getPkg(), checkUsageAccess);//插入一条数据开启计时
            serviceBinder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            countService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_try_play_detail);
        ButterKnife.bind(this);
        prefs = new PreferenceStore(this);
        setupDetail();
    }

    /**
     * taskDetail must be read from the intent first, because every later step reads it.
     */
    private void setupDetail() {

        titleTvName.setText(R.string.mission_detail);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        taskDetail = (TryPlayDetailBean) getIntent().getSerializableExtra("data");
        inType = getIntent().getIntExtra("in_type", DEFAULT_TYPE);

        taskRecorder = BpSqliteUtils.getInstance(this);

        if (inType == 16) {
            showNewbieGuide();
        }

        // The APK is saved as <package>.apk in this folder on external storage, so promptDownload
        // can check whether it already exists.
        File sdCardDir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        apkFile = new File(sdCardDir, "/" + taskDetail.getPkg() + ".apk");
        apkSize = taskDetail.getApksize();

        tryPlayDetailTvAppName.setText(taskDetail.getAppname());
        description = taskDetail.getContext();
        // description is kept in a field because bindCountService shows it again in the rule
        // toast.
        tryPlayDetailTvContent.setText(String.format(getString(R.string.two_point), description));
        // An empty or null cost falls back to a fixed string resource instead of being formatted.
        if (!TextUtils.isEmpty(taskDetail.getCost())) {
            tryPlayDetailTvCost.setText(DealTools.formatNumber(taskDetail.getCost()));
        } else {
            tryPlayDetailTvCost.setText(R.string.o_);
        }

        if (!TextUtils.isEmpty(taskDetail.getNextcost())) {
            tryPlayDetailTvMsg.setText(String.format(getString(R.string.yuan_with_param), DealTools.formatNumber(taskDetail.getNextcost())));
        } else {
            tryPlayDetailTvMsg.setText(R.string.o_yuan);
        }
        if (taskDetail.getIcon() != null) {
            ImageLoader2.with(this)
                    .load(taskDetail.getIcon())
                    .into(tryPlayDetailAppIcon)
                    .show();
        }

        toast = ToastCommon.createToastConfig();

        // Without a package name the screen shows a toast and neither checks the installed state
        // nor starts a download.
        if (TextUtils.isEmpty(taskDetail.getPkg())) {
            DealTools.showShortToast(this, "该任务发生了意料之外的错误，请反馈此任务给客服处理，对此造成的不便，敬请见谅");
        } else {
            if (DealTools.isAppInstalled(this, taskDetail.getPkg())) {
                showInstalledState();
            } else {
                // A download is offered only when the task carries a URL.
                if (taskDetail.getDownloadurl() != null) {
                    promptDownload();
                }
            }
        }
        // The listener expects at least one entry: it renames the first one to the task's app name
        // before uploading the list with type 0.
        installedReceiver = new InstalledReceiver(new AppListListener() {
            @Override
            public void onLoaded(List<APPInfoBean> appInfo) {
                String appName = taskDetail.getAppname();
                appInfo.get(0).setAppName(appName);
                //试玩任务上传安装包列表
                DealTools.uploadPackageRecords(TryPlayDetailActivity.this, appInfo, 0);
            }
        });
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(installedReceiver, new IntentFilter("com.ixnotix.lucktry.receiver.action.installed"));


    }

    /**
     * Builds two guide pages: tapping the first highlight moves to page index 1, and tapping the
     * second removes the guide and runs tryPlay, the same as pressing the try-play button.
     */
    private void showNewbieGuide() {

        guideController = NewbieGuide.with(this)
                .setLabel("tpGuide")
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(ll_taskHelp, NewbieGuideView.setHighlightOptions(R.layout.guide_help, Gravity.TOP, 50, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideController.showPage(1);
                    }
                })))
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLightWithOptions(tryPlayDetailBtnTryPlay, NewbieGuideView.setHighlightOptions(R.layout.guide_run, Gravity.TOP, 50, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guideController != null)
                            guideController.remove();
                        tryPlay();
                    }
                })))
                .show();


    }

    /**
     * The install button is greyed and disabled and try-play gets the active background;
     * resetInstallButton reverses this.
     */
    private void showInstalledState() {
        tryPlayDetailBtnInstall.setVisibility(View.VISIBLE);
        tryPlayDetailBtnInstall.setText(R.string.installed);
        tryPlayDetailBtnInstall.setBackgroundResource(R.drawable.btn_grey_bg);
        tryPlayDetailBtnInstall.setEnabled(false);
        tryPlayDetailBtnTryPlay.setBackgroundResource(R.drawable.btn_red_click);

    }

    /**
     * When the "wifi_tips" preference (default true) is on and the APK is absent, Wi-Fi downloads
     * at once, another connected network asks first through a dialog, and no connection still
     * calls startDownload. When the preference is off or the file exists it also calls
     * startDownload, so every path except cancelling the dialog ends in a download.
     */
    private void promptDownload() {
        if (prefs.getBoolean("wifi_tips", true) && !apkFile.exists()) {
            //如果开启了流量提示，并且apk文件不存在，则提示用户选择下载
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            tryPlayDetailBtnInstall.setText(R.string.download);
            tryPlayDetailBtnInstall.setVisibility(View.VISIBLE);

            if (networkInfo != null && networkInfo.isConnected()) { //有网络连接
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    startDownload();
                } else {
                    final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_wifi_tips,false);
                    dialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            tryPlayDetailBtnInstall.setVisibility(View.GONE);
                            // The button is hidden with the install label, ready to show again
                            // when onFinished runs.
                            tryPlayDetailBtnInstall.setText(R.string.install);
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
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * On API 21 and later with the check on, the service is bound only when
     * ensureUsageStatsPermission returns true; otherwise nothing happens here, and since
     * onActivityResult clears checkUsageAccess for any result, a later tap after coming back binds
     * without the check.
     */
    private void tryPlay() {
        if (checkUsageAccess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean hasAccessToUsageStatusAlready = DealTools.ensureUsageStatsPermission(this);
                if (hasAccessToUsageStatusAlready) {
                    Logger.d(getLocalClassName(), "已有访问权限(TryPlayDetailActivity.java:362)：");
                    bindCountService();
                }
            } else {
                bindCountService();
            }
        } else {
            bindCountService();
        }
    }

    /**
     * Resets the buttons, then runs a DownloadTask for the task's package whose callbacks update
     * the progress bar and text and install the APK when it finishes.
     */
    private void startDownload() {
        resetInstallButton();
        String url = taskDetail.getDownloadurl();
        Logger.e(tag, Environment.getExternalStorageDirectory() + "");
        downloading = true;
        downloadTask = new DownloadTask(taskDetail.getPkg(), new TaskStateListener() {
            @Override
            public void onFinished() {
                downloading = false;
                downloadFinished = true;
                tryPlayDetailTvPb.setText(R.string.install);
                tryPlayDetailBtnInstall.setVisibility(View.VISIBLE);
                // installStarted is never reset, so only the first finished download installs by
                // itself; later ones need the install button, which then calls installApk because
                // downloadFinished is true.
                if (!installStarted) {
                    installStarted = true;
                    tryPlayDetailBtnInstall.setText(R.string.installing);
                    DealTools.installApk(TryPlayDetailActivity.this, apkFile);
                }
            }

            @Override
            public void onFailed() {
                // Clears downloading so the next onResume can offer the download again.
                downloading = false;
                DealTools.showShortToast(TryPlayDetailActivity.this, "下载失败，请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onProgress(int progress) {

                progressBar.setProgress(progress);
                DecimalFormat fnum = new DecimalFormat("0.0");
                // Downloaded size is the percentage of apkSize, both shown to one decimal: apkSize
                // 12.5 with progress 40 gives 12.5 * 40 / 100 = 5.0, shown as "5.0" and "12.5".
                String pbLoading = String.format(getString(R.string.red_packet_loading), fnum.format(apkSize * progress / 100.0), fnum.format(apkSize));
                tryPlayDetailTvPb.setText(pbLoading);
            }

            @Override
            public void onResume() {

            }
        });
        downloadTask.execute(url);
        // resetInstallButton has just cleared downloadFinished, so this branch runs only if the
        // task reports completion before execute returns.
        if (downloadFinished) {
            tryPlayDetailBtnInstall.setText(R.string.installing);
            DealTools.installApk(TryPlayDetailActivity.this, apkFile);
        }
    }


    /**
     * 绑定服务
     */
    private void bindCountService() {
        // Launches the app, shows the rule toast and binds CountService only if the package is
        // installed; onServiceConnected then starts the timing.
        String pkgName = taskDetail.getPkg();
        if (DealTools.isAppInstalled(this, pkgName)) {
            DealTools.launchApp(TryPlayDetailActivity.this, pkgName);
            //显示规则弹窗
            toast.ToastShowText(this, R.layout.toast_task_msg, Toast.LENGTH_LONG, description);
            // Set before binding so onDestroy unbinds even when the connection has not come up
            // yet.
            serviceBound = true;
            bindService(new Intent(this, CountService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Toast.makeText(this, R.string.please_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetInstallButton() {
        downloadFinished = false;
        tryPlayDetailBtnTryPlay.setBackgroundResource(R.drawable.btn_grey_bg);
        tryPlayDetailBtnInstall.setEnabled(true);
        tryPlayDetailBtnInstall.setText(R.string.install);
        tryPlayDetailBtnInstall.setBackgroundResource(R.drawable.btn_red_click);
        tryPlayDetailBtnInstall.setVisibility(View.GONE);
    }

    /**
     * After the first resume, an installed app shows the installed state and, if the service is
     * bound, its stay time is compared with the task's play time: with play time 180, a count of
     * 120 shows the progress toast and a count of 200 unbinds and finishes the task. An app that
     * is still missing gets the download offered again unless one is running.
     */
    @Override
    protected void onResume() {
        Logger.e("testLucktry", "onResume: ");
        if (!firstResume) {
            if (DealTools.isAppInstalled(this, taskDetail.getPkg())) {
                showInstalledState();
                if (serviceBound && this.serviceBinder != null) {
                    Logger.e("testLucktry", "mService: " + this.serviceBinder);
                    countService = ((CountService.CountBinder) this.serviceBinder).getService();
                    if (countService != null) {
                        int count = countService.getStayTime();

                        if (count >= taskDetail.getPlaytime()) {
                            // Cleared before unbinding so onDestroy does not unbind a second time.
                            serviceBound = false;
                            unbindService(serviceConnection);
                            //请求完成试玩任务接口
                            requestFinishTask();
                        } else {
                            toast.ToastShow(this, R.layout.toast_plan_task, Toast.LENGTH_SHORT);
                        }
                        Logger.e(tag, "count:" + count);
                    }
                }

            } else {
                if (!downloading) {
                    //如果当前没有在下载
                    if (taskDetail.getDownloadurl() != null) {
                        promptDownload();
                    }
                }
            }

        } else {
            //第一次resume
            firstResume = false;
        }


        super.onResume();
    }

    /**
     * Undoes what the screen set up: the receiver registered in setupDetail, the service binding
     * if it is still held, and any running download.
     */
    @Override
    protected void onDestroy() {
        Logger.e("testLucktry", "onDestroy: ");
        unregisterReceiver(installedReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key; returning true
        // consumes it, so back never closes the screen directly and the give-up dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 与点击标题栏返回按钮相同功能
            if (inType == 16) {
                setResult(21);
            }
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for any request code and result, so later try-play taps skip the permission
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        //返回后不再检查访问权限
        checkUsageAccess = false;
    }

    /**
     * 完成试玩任务
     */
    private void requestFinishTask() {

        String adid = taskDetail.getAdid();
        String taskId = taskDetail.getId();
        String jobid = taskDetail.getJobid();
        List<String> headerParams = DealTools.buildSignedParams(this,
                adid,
                taskId,
                jobid);
        if (headerParams == null) {
            return;
        }
        String finishTaskUrl = "https://api.tryplay.example/api/task/newbie/finish/" + adid + "/" + taskId + "/" + jobid;
        HttpManager.getInstance().postWithAuth(this, finishTaskUrl, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request call, IOException e) {
                requestFinishTask();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e(tag, response);
                JSONObject resultJson = new JSONObject(response);
                Logger.d("testLucktry", "TryPlayDetailActivity(450) 完成试玩任务 resultJson:" + resultJson);
                int status = resultJson.getInt("status");
                switch (status) {
                    case 1:

                        // The stored record is reset, the refresh broadcasts are sent and the
                        // screen is closed only when the user confirms; cancel does nothing.
                        final PromptDialog dialog = new PromptDialog(TryPlayDetailActivity.this).showFinishMission(R.layout.dig_finish_mission, taskDetail.getAppname(), taskDetail.getCost(), 65);
                        dialog.show();
                        dialog.setCallback(new CancelableConfirmListener() {
                            @Override
                            public void onConfirm() {
                                saveTaskState();
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 65));
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                dialog.dismiss();
                                if (inType == 16) {
                                    setResult(20);
                                }
                                TryPlayDetailActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        // Sent on every status 1 answer, before and whether or not the dialog is
                        // confirmed.
                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.newbie").putExtra("targetType", 4));
                        break;

                    default:
                        DealTools.showErrorCodeToast(TryPlayDetailActivity.this, status);
                        break;
                }
            }
        }, headerParams.get(0), headerParams.get(1));
    }


    @OnClick({R.id.title_ll_back, R.id.try_play_detail_btn_tryPlay, R.id.try_play_detail_btn_install})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_ll_back:
                if (inType == 16) {
                    setResult(21);
                }
                showGiveUpDialog();
                break;
            case R.id.try_play_detail_btn_tryPlay:
                tryPlay();
                break;
            case R.id.try_play_detail_btn_install:
                if (downloadFinished) {
                    DealTools.installApk(TryPlayDetailActivity.this, apkFile);
                } else {
                    tryPlayDetailBtnInstall.setVisibility(View.GONE);
                    promptDownload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The callbacks are reversed from their names: confirm only closes the dialog and keeps the
     * task, while cancel closes it and posts the give-up request.
     */
    private void showGiveUpDialog() {
        final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_give_up_mission,false);
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                requestGiveUpTask();
            }
        });
        dialog.show();
    }

    /**
     * 放弃试玩任务
     */
    private void requestGiveUpTask() {

        String adid = taskDetail.getAdid();
        String taskId = taskDetail.getId();
        String jobid = taskDetail.getJobid();
        List<String> headerParams = DealTools.buildSignedParams(this,
                adid,
                taskId,
                jobid);
        if (headerParams == null) {
            return;
        }
        String finishTaskUrl = "https://api.tryplay.example/api/task/newbie/giveup/" + adid + "/" + taskId + "/" + jobid;
        HttpManager.getInstance().postWithAuth(this, finishTaskUrl, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request call, IOException e) {
                requestGiveUpTask();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e(tag, response);
                JSONObject resultJson = new JSONObject(response);
                int status = resultJson.getInt("status");
                switch (status) {
                    case 1:
                        Logger.e(tag, getString(R.string.give_up_task));
                        saveTaskState();
                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 65));

                        if (downloadTask != null)
                            downloadTask.cancel();
                        finish();
                        break;
                    default:
                        DealTools.showErrorCodeToast(TryPlayDetailActivity.this, status);
                        break;
                }
            }
        }, headerParams.get(0), headerParams.get(1));
    }

    //记录保存初始状态
    private void saveTaskState() {
        JSONObject recorder = new JSONObject();
        try {
            recorder.put("mission_type", 0).put("status", 0).put("mission_position", 0).put("pkg", "").put("adid", 0).put("jobid", 0).put("taskid", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        taskRecorder.saveMission(recorder);
    }

}
