/*
 * Shows one sign-in mission from the "data" intent extra, downloads the app's APK into external
 * storage unless the app is already installed, and lets the user install it and then launch it.
 * populate() fills the views and may call startDownload(). startDownload() can ask about using a
 * non-Wi-Fi network before calling beginDownload(), which runs the DownloadTask. The downloadDone,
 * autoInstall and installStarted flags decide whether onFinished or the auto-install dialog starts
 * installation. Launching the app binds CountService to time its use. Each later onResume reads
 * that stay time and, once it reaches the mission's play time, unbinds and posts completion to the
 * server.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.QiaoDaoDayAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.QiaoDaoDayBean;
import com.ixnotix.lucktry.bean.QiaoDaoDetailBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.DownloadTask;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.TaskStateListener;
import com.ixnotix.lucktry.service.CountService;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInDetailActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.qiao_dao_detail_appIcon)
    ImageView qiaoDaoDetailAppIcon;
    @BindView(R.id.qiao_dao_detail_tv_appName)
    TextView qiaoDaoDetailTvAppName;
    @BindView(R.id.qiao_dao_detail_tv_cost)
    TextView qiaoDaoDetailTvCost;
    @BindView(R.id.qiao_dao_detail_tv_content)
    TextView qiaoDaoDetailTvContent;
    @BindView(R.id.qiao_dao_detail_pb)
    ProgressBar qiaoDaoDetailPb;
    @BindView(R.id.qiao_dao_detail_tv_pb)
    TextView qiaoDaoDetailTvPb;
    @BindView(R.id.qiao_dao_detail_btn_install)
    Button qiaoDaoDetailBtnInstall;
    @BindView(R.id.qiao_dao_detail_btn_tryPlay)
    Button qiaoDaoDetailBtnTryPlay;
    @BindView(R.id.qiao_dao_detail_lv)
    ListView qiaoDaoDetailLv;
    @BindView(R.id.qiao_dao_detail_sv)
    ScrollView qiaoDaoDetailSv;

    /**
     * Log tag, the full class name.
     */
    private String tag = this.getClass().getName();
    /**
     * Mission text shown in the content view and again in the toast when the app is launched.
     */
    private String contentText;
    private QiaoDaoDetailBean missionDetail;
    /**
     * True only until the first onResume, which just clears it. Later resumes, such as returning
     * from the installer or the launched app, run the install and stay-time checks.
     */
    private boolean skipResume = true;
    /**
     * Every day of the mission; the expanded list shows all of these, while the first list shows
     * at most four.
     */
    private List<QiaoDaoDayBean> signTasks;
    private QiaoDaoDayAdapter adapter;
    private DownloadTask downloadTask;
    /**
     * Total size used to turn a percentage into an amount, e.g. apkSize 20.0 at progress 35 shows
     * "7.0" of "20.0".
     */
    private double apkSize;
    private File apkFile;
    /**
     * Set once the user agrees to automatic installing (now or earlier through the stored
     * "auto_install" preference).
     */
    private boolean autoInstall = false;
    /**
     * Set by onFinished when it starts installing. resetInstallButton does not clear it, so
     * onFinished installs automatically at most once for each activity instance.
     */
    private boolean installStarted = false;
    /**
     * True after the download completes. Install taps then open the installer instead of
     * downloading again.
     */
    private boolean downloadDone = false;
    /**
     * True while a DownloadTask is running; onResume will not start another download while it is
     * set.
     */
    private boolean downloading = false;
    private CountService countService;
    /**
     * Set just before bindService so onDestroy unbinds even if the connection has not arrived yet.
     * onResume clears it before unbinding, so the unbind happens only once.
     */
    private boolean serviceBound = false;
    private ToastCommon toast;
    /**
     * Kept so the list height can be measured again after the list is expanded.
     */
    private LinearLayout.LayoutParams listLayoutParams;
    /**
     * Stays true until any activity result comes back. It is passed to CountService, and it makes
     * try-play check the usage-stats permission first.
     */
    private boolean permissionPending = true;
    private boolean listExpanded = false;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_qiao_dao_detail);
        // The bind must come after setContentView so the views exist. populate() uses the bound
        // fields right away.
        ButterKnife.bind(this);
        prefs = new PreferenceStore(this);
        populate();
    }

    private void populate() {
        titleTvName.setText(R.string.qiao_dao_detail);
        signTasks = new ArrayList<>();
        // The extra is required: it is read without a null check.
        missionDetail = (QiaoDaoDetailBean) getIntent().getSerializableExtra("data");
        if (missionDetail.getSignTasks() != null) {
            signTasks = missionDetail.getSignTasks();
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The APK path depends only on the package name, so a file left by an earlier download is
        // found again and skips the Wi-Fi prompt.
        apkFile = new File(dir, "/" + missionDetail.getPkg() + ".apk");
        apkSize = missionDetail.getApksize();
        qiaoDaoDetailTvAppName.setText(missionDetail.getAppname());
        contentText = missionDetail.getContext();
        qiaoDaoDetailTvContent.setText(String.format(getString(R.string.two_point), contentText));

        // A missing cost shows a fixed string resource instead of a formatted number.
        if (missionDetail.getCost() != null) {
            qiaoDaoDetailTvCost.setText(DealTools.formatNumber(new String[]{missionDetail.getCost()}));
        } else {
            qiaoDaoDetailTvCost.setText(R.string.o_);
        }
        if (missionDetail.getIcon() != null) {
            ImageLoader2.with(this).load(missionDetail.getIcon()).into(qiaoDaoDetailAppIcon).start();
        }
        toast = ToastCommon.createToastConfig();
        // If the app is installed, the buttons show the installed state and nothing is downloaded.
        // With no download URL, nothing starts at all.
        if (DealTools.isAppInstalled(this, missionDetail.getPkg())) {
            showInstalled();
        } else if (missionDetail.getDownloadurl() != null) {
            startDownload();
        }
        // Row 0 is a marker bean that acts as the header. The click listener treats position 0 as
        // that header.
        List<QiaoDaoDayBean> lvData = new ArrayList<>();
        lvData.add(new QiaoDaoDayBean("title"));
        // Show at most four days, starting from the first day with status 4 or 6
        boolean isTry = false;
        int dayCount = 0;
        // Once isTry is set it stays true, so the days after the first match are listed whatever
        // their status. For statuses 1,4,2,5,3,6 this lists indexes 1 to 4. An empty list leaves
        // only the header.
        for (int i = 0; i < signTasks.size(); i++) {
            QiaoDaoDayBean dayBean = signTasks.get(i);
            if (dayBean.getStatus() == 4 || dayBean.getStatus() == 6) {
                isTry = true;
            }
            if (isTry && dayCount < 4) {
                lvData.add(dayBean);
                dayCount++;
            }
        }
        adapter = new QiaoDaoDayAdapter(this, lvData);
        qiaoDaoDetailLv.setAdapter(adapter);
        // Sets the list's height from DealTools.measureAdapterHeight over the current adapter. The
        // same params are reused to resize the list after it is expanded.
        listLayoutParams = (LinearLayout.LayoutParams) qiaoDaoDetailLv.getLayoutParams();
        listLayoutParams.height = DealTools.measureAdapterHeight(adapter, qiaoDaoDetailLv);
        qiaoDaoDetailLv.setLayoutParams(listLayoutParams);
        qiaoDaoDetailLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the header row expands the list to all days
                if (i == 0) {
                    if (!listExpanded) {
                        listExpanded = true;
                        // The expanded adapter gets signTasks without the header bean, so row 0
                        // becomes a day. The listExpanded guard stops later taps on row 0 from
                        // rebuilding the list.
                        adapter = new QiaoDaoDayAdapter(SignInDetailActivity.this, signTasks);
                        qiaoDaoDetailLv.setAdapter(adapter);
                        listLayoutParams.height = DealTools.measureAdapterHeight(adapter, qiaoDaoDetailLv);
                        qiaoDaoDetailLv.setLayoutParams(listLayoutParams);
                    }
                }
            }
        });
        // Stops the list from taking focus and scrolls the ScrollView to its top, so the screen
        // opens at the app details.
        qiaoDaoDetailLv.setFocusable(false);
        qiaoDaoDetailSv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Disables and greys the install button and turns the try-play button red.
     */
    private void showInstalled() {
        qiaoDaoDetailBtnInstall.setVisibility(View.VISIBLE);
        qiaoDaoDetailBtnInstall.setText(R.string.installed);
        qiaoDaoDetailBtnInstall.setBackgroundResource(R.drawable.btn_grey_bg);
        qiaoDaoDetailBtnInstall.setEnabled(false);
        qiaoDaoDetailBtnTryPlay.setBackgroundResource(R.drawable.btn_red_click);
    }

    /**
     * Asks first only when the "wifi_tips" preference (default true) is on, the APK file is not
     * present yet, and the active network is connected but not Wi-Fi. Every other case, including
     * no active network, goes straight to beginDownload.
     */
    private void startDownload() {
        if (prefs.getBoolean("wifi_tips", true) && !apkFile.exists()) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    beginDownload();
                } else {
                    final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_wifi_tips, false);
                    dialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            beginDownload();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            qiaoDaoDetailBtnInstall.setText(R.string.download);
                            qiaoDaoDetailBtnInstall.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.show();
                }
            } else {
                beginDownload();
            }
        } else {
            beginDownload();
        }
    }

    /**
     * Resets the flags and buttons, runs the DownloadTask, and then handles auto-install. Until
     * "auto_install" is stored, every download shows the dialog. Confirming stores it, so later
     * downloads skip the dialog. Cancelling leaves installing to a tap on the install button.
     */
    private void beginDownload() {
        resetInstallButton();
        String apkUrl = missionDetail.getDownloadurl();
        downloading = true;
        downloadTask = new DownloadTask(missionDetail.getPkg(), new TaskStateListener() {
            @Override
            public void onFinished() {
                downloading = false;
                // After finishing, the progress text reads as install and the button appears.
                // Because downloadDone is set, the next tap installs.
                qiaoDaoDetailTvPb.setText(R.string.install);
                qiaoDaoDetailBtnInstall.setVisibility(View.VISIBLE);
                downloadDone = true;
                if (autoInstall && !installStarted) {
                    installStarted = true;
                    qiaoDaoDetailBtnInstall.setText(R.string.installing);
                    DealTools.installApk(SignInDetailActivity.this, apkFile);
                }
            }

            @Override
            public void onFailed() {
                // Clearing downloading lets onResume start the download again if the app is still
                // not installed.
                downloading = false;
                DealTools.showShortToast(SignInDetailActivity.this, "下载失败，请检查网络");
            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onProgress(int progress) {
                qiaoDaoDetailPb.setProgress(progress);
                DecimalFormat df = new DecimalFormat("0.0");
                // Fills the string resource with the downloaded amount and the total, each with
                // one decimal place. For example, apkSize 12.5 at 40% gives "5.0" and "12.5".
                String progressText = String.format(getString(R.string.red_packet_loading), df.format(apkSize * progress / 100) + "", df.format(apkSize) + "");
                qiaoDaoDetailTvPb.setText(progressText);
            }
        });
        downloadTask.execute(apkUrl);
        if (!prefs.getBoolean("auto_install", false)) {
            final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_auto_install, false);
            dialog.show();
            dialog.setCallback(new CancelableConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    prefs.putBoolean("auto_install", true);
                    autoInstall = true;
                    // If the download has already completed, confirming installs at once.
                    // Otherwise onFinished installs it because autoInstall is now true.
                    if (downloadDone) {
                        qiaoDaoDetailBtnInstall.setText(R.string.installing);
                        DealTools.installApk(SignInDetailActivity.this, apkFile);
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        } else {
            // resetInstallButton cleared downloadDone at the start of this method, so this branch
            // installs only if onFinished has already run. Otherwise onFinished does it.
            autoInstall = true;
            if (downloadDone) {
                qiaoDaoDetailBtnInstall.setText(R.string.installing);
                DealTools.installApk(SignInDetailActivity.this, apkFile);
            }
        }
    }

    /**
     * Hides the install button until the download finishes, and greys try-play because the app is
     * not installed yet.
     */
    private void resetInstallButton() {
        autoInstall = false;
        downloadDone = false;
        qiaoDaoDetailBtnTryPlay.setBackgroundResource(R.drawable.btn_grey_bg);
        qiaoDaoDetailBtnInstall.setEnabled(true);
        qiaoDaoDetailBtnInstall.setText(R.string.install);
        qiaoDaoDetailBtnInstall.setBackgroundResource(R.drawable.btn_red_click);
        qiaoDaoDetailBtnInstall.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Releases the counting service and stops any running download when the screen goes away.
        if (serviceBound) {
            unbindService(countConnection);
        }
        if (downloadTask != null) {
            downloadTask.cancelTask();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is consumed. It opens the give-up dialog instead
        // of closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            confirmGiveUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In this dialog, confirm only dismisses it and keeps the mission. Cancel stops the download
     * and closes the activity.
     */
    private void confirmGiveUp() {
        final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_give_up_mission, false);
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancelTask();
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * On connection it starts counting for the mission's package with the current
     * permissionPending value. countService stays null until then, and onResume checks for that.
     */
    private ServiceConnection countConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            countService = ((CountService.CountBinder) service).getService();
            countService.startCounting(missionDetail.getPkg(), permissionPending);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            countService = null;
        }
    };

    @OnClick({R.id.title_ll_back, R.id.qiao_dao_detail_btn_install, R.id.qiao_dao_detail_btn_tryPlay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                confirmGiveUp();
                break;
            case R.id.qiao_dao_detail_btn_install:
                // Before the download is done, a tap hides the button and runs the download path
                // again, for example after the Wi-Fi prompt was declined.
                if (downloadDone) {
                    DealTools.installApk(this, apkFile);
                } else {
                    qiaoDaoDetailBtnInstall.setVisibility(View.GONE);
                    startDownload();
                }
                break;
            case R.id.qiao_dao_detail_btn_tryPlay:
                // 判断是否安装
                if (DealTools.isAppInstalled(this, missionDetail.getPkg())) {
                    // The permission check runs only while no activity result has come back and
                    // only on API 21 and above. When ensureUsageStatsPermission returns false,
                    // nothing is launched on this tap.
                    if (permissionPending) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (DealTools.ensureUsageStatsPermission(this)) {
                                Logger.d(getLocalClassName(), "已有访问权限(TryPlayDetailActivity.java:362)：");
                                startTryPlay();
                            }
                        } else {
                            startTryPlay();
                        }
                    } else {
                        startTryPlay();
                    }
                } else {
                    // 没安装要安装
                    Toast.makeText(this, R.string.please_install_app, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Launches the app, shows the mission text as a long toast, and binds CountService. The
     * binding is created if needed, and the stay-time check happens when the user returns.
     */
    private void startTryPlay() {
        DealTools.launchApp(this, missionDetail.getPkg());
        toast.ToastShowText(this, R.layout.toast_task_msg, Toast.LENGTH_LONG, contentText);
        serviceBound = true;
        bindService(new Intent(this, CountService.class), countConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        if (!skipResume) {
            if (DealTools.isAppInstalled(this, missionDetail.getPkg())) {
                showInstalled();
                // If the service connection has not been delivered yet, this resume does no
                // counting check.
                if (serviceBound && countService != null) {
                    int count = countService.getStayTime();
                    // Stay time 120 against play time 120 completes the mission. Stay time 90
                    // shows the keep-playing toast, and the check runs again on the next resume.
                    if (count >= missionDetail.getPlaytime()) {
                        serviceBound = false;
                        unbindService(countConnection);
                        finishMission();
                    } else {
                        toast.ToastShowText(this, R.layout.toast_plan_task, Toast.LENGTH_SHORT, getString(R.string.qiao_dao_go_on));
                    }
                    Logger.e(tag, "count:" + count);
                }
            } else if (!downloading && !downloadDone && missionDetail.getDownloadurl() != null) {
                startDownload();
            }
        } else {
            skipResume = false;
        }
        super.onResume();
    }

    /**
     * Needs the signed parameters from DealTools. When they are null, no request is sent. The
     * first two values are passed to postWithAuth along with the URL built from adid, id and
     * jobid.
     */
    private void finishMission() {
        String adid = missionDetail.getAdid();
        String userId = missionDetail.getId();
        String jobid = missionDetail.getJobid();
        List<String> data = DealTools.buildSignedParams(this, adid, userId, jobid);
        if (data != null) {
            String url = "https://api.mission-app.example/api/task/signin/finish/" + adid + "/" + userId + "/" + jobid;
            HttpManager.getInstance().postWithAuth(this, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Each failure sends the same request again by calling finishMission.
                    finishMission();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.e(tag, response);
                    JSONObject postJson = new JSONObject(response);
                    int status = postJson.getInt("status");
                    // Status 1 shows the completion dialog. Every other status is reported through
                    // showErrorCodeToast.
                    switch (status) {
                        case 1:
                            final int targetType = 66;
                            final PromptDialog dialog = new PromptDialog(SignInDetailActivity.this).showFinishMission(R.layout.dig_finish_mission, missionDetail.getAppname(), missionDetail.getCost(), targetType);
                            // isDestroyed exists only from API 17. On newer devices it stops the
                            // dialog from showing over a destroyed activity; on older ones the
                            // dialog is always shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (!isDestroyed()) {
                                    dialog.show();
                                }
                            } else {
                                dialog.show();
                            }
                            dialog.setCallback(new CancelableConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming sends the refresh broadcast with targetType, then
                                    // the count broadcast, and closes the screen.
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", targetType));
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            break;
                        default:
                            DealTools.showErrorCodeToast(SignInDetailActivity.this, status);
                            break;
                    }
                }
            }, data.get(0), data.get(1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever the request code, clears the flag. Later try-play taps then launch
        // without the permission check, and CountService receives false.
        permissionPending = false;
    }

}
