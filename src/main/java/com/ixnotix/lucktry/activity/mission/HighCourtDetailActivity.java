/*
 * Shows one task from the intent extra "data_hc" and walks the user through it: download and
 * install the app, play it for the required time, then submit a screenshot from the gallery.
 * onCreate runs init, which sets up helpers, fills the views from the task bean, and either starts
 * a download or sets the action button from the install state. The booleans installPending,
 * downloading, waitingCount, firstLaunch and submitting are shared by the download callbacks,
 * onResume, the click handler and the upload dialog, and they decide which step the button offers
 * next. Once the app has run long enough, acceptTask reports the play step to the server.
 * submitScreenshot uploads the proof, and giveUpTask abandons the task from the exit dialog.
 */
package com.ixnotix.lucktry.activity.mission;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.APPInfoBean;
import com.ixnotix.lucktry.bean.HighCourtDetailBean;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.listener.TaskStateListener;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.listener.AppListListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.SampleDialog;
import com.ixnotix.lucktry.dialog.ObserverDialog;
import com.ixnotix.lucktry.helper.DownloadTask;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.receiver.InstalledReceiver;
import com.ixnotix.lucktry.service.CountService;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HighCourtDetailActivity extends SuperActivity {

    @BindView(R.id.high_court_detail_appIcon) ImageView ivDetailIcon;
    @BindView(R.id.high_court_detail_tv_task) TextView highCourtDetailtvTask;
    @BindView(R.id.high_court_detail_tv_msg) TextView highCourtDetailMsg;
    @BindView(R.id.high_court_detail_tv_cost) TextView highCourtDetailTvCost;
    @BindView(R.id.high_court_detail_tv_content) TextView highCourtDetailTvContent;
    @BindView(R.id.high_court_detail_tv_return_redpack) TextView highCourtDetailTvRedpack;

    @BindView(R.id.high_court_detail_pb) ProgressBar progressBar;
    @BindView(R.id.high_court_detail_tv_pb) TextView tvhighCourtDetailPb;
    @BindView(R.id.screen_shot_detail_btn_from_photo) Button btnScreenshotFromPhoto;

    @BindView(R.id.title_tv_name) TextView titleTvName;

    private PreferenceStore prefs;
    private ToastCommon toast;
    /**
     * Set only while bound through countConnection, and cleared when the service disconnects, so
     * onResume checks it for null before reading the stay time.
     */
    private CountService countService;
    private ObserverDialog.Builder imageDialogBuilder;
    private ObserverDialog imageDialog;
    private HttpManager httpClient;
    private BpSqliteUtils missionStore;

    /**
     * Filled from the intent in loadTaskInfo, and replaced by the server copy when acceptTask
     * succeeds, so later uploads use the new adid, id and jobid.
     */
    private HighCourtDetailBean detailBean;
    private ConnectivityManager con;
    private DownloadTask downloadTask;
    private InstalledReceiver installedReceiver;

    /**
     * Target path for the downloaded package, named after the task's package;
     * checkNetworkAndDownload tests whether it exists and the install calls pass it on.
     */
    private File apkFile;
    private Gson gson;

    private BaseDialog exitDialog;

    /**
     * Lets onResume skip its first call, because init has already set the button state during
     * onCreate.
     */
    private boolean firstResume = true;

    /**
     * True once a download has finished and the installer has been opened; it makes the button and
     * onResume offer install again instead of a new download.
     */
    private boolean installPending = false;
    /**
     * Stops onFinished from opening the installer more than once for this activity.
     */
    private boolean installShown = false;
    private boolean downloading = false;

    /**
     * True between launching the task app through startCountService and the check in onResume that
     * accepts the task or the unbind in onDestroy; it marks that countConnection is bound.
     */
    private boolean waitingCount = false;

    /**
     * Request code that onActivityResult matches to recognise a gallery pick started from the
     * screenshot button.
     */
    private static int REQUEST_PICK_PHOTO = 1;
    private Integer advType;

    /**
     * Size of the sample image, filled in by the background thread in measureImage; both stay 0
     * until that download succeeds, and they are passed to SampleDialog.
     */
    private int imageHeight;
    private int imageWidth;

    private double apkSize;
    /**
     * Set when an upload is confirmed; while true, showUploadDialog attaches no confirm callback.
     * Only an error status from the server clears it again.
     */
    private boolean submitting = false;

    /**
     * Button states for setButtonState; the first four share one look, and STATE_DONE disables the
     * progress text and enables the screenshot button.
     */
    private static final int STATE_PROGRESS = 0x000;
    private static final int STATE_DOWNLOAD = 0x001;
    private static final int STATE_INSTALL = 0x002;
    private static final int STATE_PLAY = 0x003;
    private static final int STATE_DONE = 0x004;

    /**
     * Passed to CountService.startCounting and used in onClick to ask for usage-stats permission
     * only before the first return from another activity; onActivityResult clears it.
     */
    private boolean firstLaunch = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_high_cout_detail);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The order matters: initServices creates prefs and the connectivity manager that
     * checkNetworkAndDownload needs, and loadTaskInfo sets detailBean, which measureImage and the
     * later steps read.
     */
    private void init() {
        initServices();
        loadTaskInfo();
        measureImage();

        if (!TextUtils.isEmpty(detailBean.getContext())){
            showContent(detailBean.getContext());
        }
        updateButtonState();
        registerInstallReceiver();
    }

    /**
     * Creates the helpers the other methods share. The "adv_type" extra defaults to 0, so advType
     * is never null when submitScreenshot unboxes it.
     */
    private void initServices() {
        titleTvName.setText("任务详情");
        con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        gson = new Gson();
        prefs = new PreferenceStore(this);
        httpClient = HttpManager.getInstance();
        toast = ToastCommon.createToastConfig();
        imageDialogBuilder = new ObserverDialog.Builder(this);
        missionStore = BpSqliteUtils.getInstance(this);

        advType = getIntent().getIntExtra("adv_type", 0);
    }

    /**
     * Reads the task bean from the intent and writes its values into the views. A missing next
     * cost or cost shows the placeholder string, and the icon is loaded only when a URL is
     * present.
     */
    private void loadTaskInfo(){
        detailBean = (HighCourtDetailBean) getIntent().getSerializableExtra("data_hc");
        detailBean.setAdid(detailBean.getAdid()).setId(detailBean.getId());

        //app大小
        apkSize = detailBean.getApksize();
        // The file is <external storage>/lucktry/app/<pkg>.apk, so a package downloaded before is
        // found again by name.
        String dir = Environment.getExternalStorageDirectory() + "/lucktry/app";
        apkFile = new File(dir, "/" + detailBean.getPkg() + ".apk");

        highCourtDetailtvTask.setText(String.format(getString(R.string.finished_task), detailBean.getAppname()));

        if (detailBean.getNextcost() != null) {
            highCourtDetailMsg.setText(String.format(getString(R.string.yuan_with_param),
                    DealTools.formatNumber(detailBean.getNextcost())));
        } else {
            highCourtDetailMsg.setText(R.string.o_);
        }

        if (detailBean.getCost() != null) {
            highCourtDetailTvCost.setText(DealTools.formatNumber(detailBean.getCost()));
        } else {
            highCourtDetailTvCost.setText(R.string.o_);
        }
        if (detailBean.getIcon() != null) {
            ImageLoader2.with(this)
                    .load(detailBean.getIcon())
                    .into(ivDetailIcon)
                    .show();
        }
    }

    /**
     * Downloads the sample image on a plain thread only to learn its size. The bitmap is dropped
     * afterwards, and a failed download leaves both dimensions at 0.
     */
    private void measureImage(){
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.downloadBitmap(detailBean.getInstancegraph());
                if (bitmap != null) {
                    imageHeight = bitmap.getHeight();
                    imageWidth = bitmap.getWidth();
                }
            }
        }.start();
    }

    /**
     * Numbers each line of the task text starting at 2, and the tip shows the line count plus 2.
     * For "a\nb" it appends "2、a\n" and "3、b", and the tip receives 4.
     */
    private void showContent(String content){
        String strL[] = content.split("\\n");
        for (int i = 0; i < strL.length; i++) {
            // Every line but the last gets a trailing newline. setTextColor applies to the whole
            // TextView, so any text with two or more lines turns red as a whole.
            if (i <= strL.length-2) {
                String string = strL[i] + "\n";
                highCourtDetailTvContent.append((i + 2) + "、" + string);
                highCourtDetailTvContent.setTextColor(Color.RED);
            }else if (i == strL.length-1){
                String string = strL[i];
                highCourtDetailTvContent.append((i + 2) + "、" + string);
            }
        }
        highCourtDetailTvRedpack.setText(String.format(
                getString(R.string.high_court_task_finished_tip),
                strL.length + 2));
    }

    /**
     * With the app installed, status 0 offers the play step and status 1 shows done; other
     * statuses leave the button unchanged. Without the app, the screenshot button is disabled and
     * a download starts only when a URL exists.
     */
    private void updateButtonState(){
        if (DealTools.isAppInstalled(this, detailBean.getPkg())){
            switch (detailBean.getStatus()){
                case 0:
                    setButtonState(STATE_PLAY, "试玩应用");
                    break;
                case 1:
                    setButtonState(STATE_DONE, "已完成");
                    break;
            }
        } else {
            btnScreenshotFromPhoto.setBackgroundResource(R.drawable.btn_grey_bg);
            btnScreenshotFromPhoto.setClickable(false);
            if (detailBean.getDownloadurl() != null) {
                checkNetworkAndDownload();
            }
        }
    }

    /**
     * Listens for the app's own "installed" broadcast. It takes the first reported package, gives
     * it this task's app name and uploads the package records; onDestroy unregisters it.
     */
    private void registerInstallReceiver(){
        installedReceiver = new InstalledReceiver(new AppListListener(){
            @Override
            public void onLoaded(List<APPInfoBean> packs) {
                String appName = detailBean.getAppname();
                APPInfoBean packageInfo = packs.get(0);
                packageInfo.setAppName(appName);
                DealTools.uploadPackageRecords(HighCourtDetailActivity.this, packs, 0);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixnotix.lucktry.receiver.action.installed");
        registerReceiver(installedReceiver, filter);
    }

    /**
     * The label is always set. A state outside the five constants changes only the text and leaves
     * both controls as they were.
     */
    private void setButtonState(int state, String text) {
        tvhighCourtDetailPb.setText(text);
        switch (state) {
            case STATE_PROGRESS:
            case STATE_DOWNLOAD:
            case STATE_INSTALL:
            case STATE_PLAY:
                tvhighCourtDetailPb.setBackgroundColor(getResources().getColor(R.color.zdy_transparent));
                tvhighCourtDetailPb.setFocusable(true);
                tvhighCourtDetailPb.setClickable(true);
                btnScreenshotFromPhoto.setClickable(false);
                btnScreenshotFromPhoto.setBackgroundResource(R.drawable.btn_grey_bg);
                break;
            case STATE_DONE:
                tvhighCourtDetailPb.setBackgroundColor(getResources().getColor(R.color.zdy_grey1));
                tvhighCourtDetailPb.setFocusable(false);
                tvhighCourtDetailPb.setClickable(false);
                btnScreenshotFromPhoto.setClickable(true);
                btnScreenshotFromPhoto.setBackgroundResource(R.drawable.btn_red_click);
                break;
        }
    }

    /**
     * A download starts right away when the "wifi_tips" preference is off, when the package file
     * already exists, on Wi-Fi, or when there is no active network at all. Only a connected
     * network other than Wi-Fi asks first, and declining leaves nothing running.
     */
    private void checkNetworkAndDownload() {
        if (prefs.getBoolean("wifi_tips", true) && !apkFile.exists()) {
            NetworkInfo networkInfo = null;
            networkInfo = con.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int netType = networkInfo.getType();
                if (netType == (ConnectivityManager.TYPE_WIFI)) {
                    startDownload();
                } else {
                    final PromptDialog wifiDialog =
                            new PromptDialog(this).showLayoutCancelable(R.layout.dig_wifi_tips, false);
                    wifiDialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            wifiDialog.dismiss();
                            startDownload();
                        }

                        @Override
                        public void onCancel() {
                            wifiDialog.dismiss();
                        }
                    });
                    wifiDialog.show();
                }
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Creates a DownloadTask for the task package. Its progress callback rewrites the button
     * label, and its finish callback opens the installer once.
     */
    private void startDownload(){
        // Cleared before each new download so an earlier finished download doesn't make the button
        // offer install.
        installPending = false;

        String downloadurl = detailBean.getDownloadurl();
        downloading = true;
        downloadTask = new DownloadTask(detailBean.getPkg(), new TaskStateListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
                // The downloaded amount is the total size scaled by the percentage, with one
                // decimal: with apkSize 20.0 and progress 35 the label shows 7.0 of 20.0.
                DecimalFormat df = new DecimalFormat("0.0");
                String text = String.format(getString(R.string.red_packet_loading), df.format(
                        apkSize * progress / 100), df.format(apkSize));
                setButtonState(STATE_PROGRESS, text);
            }

            @Override
            public void onFinished() {
                downloading = false;
                if (!installShown) {
                    onInstalled();
                    installShown = true;
                }
                Logger.d(getLocalClassName(), "下载成功(HighCourtDetailActivity.java:322)：");
            }

            @Override
            public void onFailed() {
                downloading = false;
                DealTools.showShortToast(HighCourtDetailActivity.this, "下载失败，请检查网络");
                Logger.d(getLocalClassName(), "下载失败(HighCourtDetailActivity.java:327)：");
            }

            @Override
            public void onResume() {
                Logger.d(getLocalClassName(), "暂停下载(HighCourtDetailActivity.java:332)：");
            }

            @Override
            public void onCancelled() {
                Logger.d(getLocalClassName(), "取消下载(HighCourtDetailActivity.java:337)：");
            }
        });

        downloadTask.execute(downloadurl);

        // installPending is cleared at the start of this method, so this branch runs only if
        // onFinished has already set it before execute returns.
        if (installPending) {
            DealTools.installApk(this, apkFile);
        }
    }

    /**
     * Named for the finished download: it switches the button to install, records installPending
     * for onResume and the click handler, and opens the system installer.
     */
    private void onInstalled() {
        setButtonState(STATE_INSTALL, getString(R.string.install));
        installPending = true;
        DealTools.installApk(this, apkFile);
    }

    /**
     * From the second resume on, this recomputes the button after the user returns from the
     * installer, the task app or the gallery. When a play session is pending and the stay time
     * reaches the task's playtime, it unbinds the counter and accepts the task; otherwise it shows
     * the keep-playing toast and stays bound.
     */
    @Override
    protected void onResume() {
        if (!firstResume) {
            if (DealTools.isAppInstalled(this, detailBean.getPkg())) {
                if (detailBean.getStatus() == 1) {
                    setButtonState(STATE_DONE, "已完成");
                } else {
                    setButtonState(STATE_PLAY, "试玩应用");
                }

                if (waitingCount && countService != null) {
                    long stayTime = countService.getStayTime();
                    // The time from CountService and getPlaytime are compared directly, so both
                    // must use the same unit.
                    if (stayTime >= detailBean.getPlaytime()) {

                        waitingCount = false;
                        unbindService(countConnection);

                        acceptTask();

                        setButtonState(STATE_DONE, "已完成");
                    }else{
                        toast.ToastShow(this, R.layout.toast_continue_high, Toast.LENGTH_SHORT);
                    }
                }
            } else if (installPending) {
                setButtonState(STATE_INSTALL, "安装");
            } else {
                setButtonState(STATE_DOWNLOAD, "下载");
                if (!downloading && detailBean.getDownloadurl() != null) {
                    checkNetworkAndDownload();
                }
            }
        } else {
            firstResume = false;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }

    /**
     * Unregisters the receiver added in init, stops an unfinished download and dismisses the exit
     * dialog, which giveUpTask does not dismiss before finish. It unbinds the counter only if
     * waitingCount says it is still bound.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(installedReceiver);
        if (downloadTask != null) {
            downloadTask.cancelDownload();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (waitingCount) {
            waitingCount = false;
            unbindService(countConnection);
        }
        super.onDestroy();
    }

    /**
     * The first back press opens the exit dialog and consumes the event, so back never closes the
     * activity directly. Repeated key events and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * On connect it keeps the service reference and starts counting for the task package, passing
     * whether this is the first launch.
     */
    private ServiceConnection countConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CountService.CountBinder binder = (CountService.CountBinder) service;
            countService = binder.getService();
            countService.startCounting(detailBean.getPkg(), firstLaunch);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            countService = null;
        }
    };

    /**
     * firstLaunch is cleared for any result, so the next play click skips the usage-stats
     * permission check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        firstLaunch=false;
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("testLucktry","HighCourtDetailActivity(435) isFirst:"+firstLaunch);

        // Resolves the picked image to a file path through the media DATA column, compresses it
        // and saves it under a timestamp name, then offers it for upload. A failed compression or
        // save shows a toast.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            //查询选择图片
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            if (selectedImage != null) {
                cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                Bitmap compressBitmap = null;
                compressBitmap = ImageUtils.compressBitmap(picturePath, this);
                String filename = System.currentTimeMillis() + ".jpg";
                try {
                    if (compressBitmap != null) {
                        String rs = ImageUtils.saveScreenshot(compressBitmap, filename);
                        showUploadDialog(rs);
                    } else {
                        DealTools.showShortToast(HighCourtDetailActivity.this, "获取图片失败!");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DealTools.showShortToast(HighCourtDetailActivity.this, "获取图片失败!");
                }
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds the preview dialog for the saved screenshot, replacing any open one, and attaches
     * confirm and cancel handling only when no upload is in progress.
     */
    private void showUploadDialog(final String path) {
        File file = new File(path);
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
        imageDialogBuilder.setImageFile(file).setImagePath(path).setSampleUrl(detailBean.getInstancegraph());
        imageDialog = imageDialogBuilder.build();
        if (!submitting) {
            imageDialogBuilder.setCallback(new CancelableConfirmListener() {
                // Compresses the saved file again when the listener is created. If that gives
                // null, the uncompressed path is submitted instead.
                Bitmap bitmap = ImageUtils.compressBitmap(path, HighCourtDetailActivity.this);
                @Override
                public void onConfirm() {

                    //压缩图片提交
                    long timePeriod = System.currentTimeMillis() - prefs.getLong("limit_time_post_img_down", 0L);
                    // Allows one submission per 60 seconds, measured from the time kept in
                    // preferences. A confirm 45 s after the last one gives 45000 < 60000 and only
                    // shows the tip; the first submission compares against 0 and passes.
                    if (timePeriod >= 1000 * 60) {
                        prefs.putLong("limit_time_post_img_down", System.currentTimeMillis());

                        imageDialog.dismiss();
                        imageDialog = null;
                        submitting = true;

                        if (bitmap == null) {
                            submitScreenshot(path);
                        } else {
                            String filePath = System.currentTimeMillis() + ".jpg";
                            try {
                                String rs = ImageUtils.saveScreenshot(bitmap, filePath);
                                submitScreenshot(rs);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        DealTools.showShortToast(HighCourtDetailActivity.this,getString(R.string.hc_post_img_tip));
                    }
                }

                @Override
                public void onCancel() {
                    imageDialog.dismiss();
                    imageDialog = null;
                }
            });
        }
    }

    /**
     * Uploads the screenshot to the finish endpoint built from adid, task id and jobid, using the
     * first signed parameter, while a loading dialog is shown. Every exit path dismisses that
     * dialog.
     */
    private void submitScreenshot(String filePath) {
        final Dialog loading = new LoadingDialog(HighCourtDetailActivity.this).createLoadingDialog("正在提交...");
        loading.show();
        String adid = detailBean.getAdid();
        String taskid = detailBean.getId();
        String jobid = detailBean.getJobid();
        File img = null;
        List<String> signedParams = null;

        try {
            img = new File(filePath);
            signedParams = DealTools.buildUploadParams(this, adid, taskid, jobid, img.getName());
            // Null signed parameters end the attempt silently, apart from closing the loading
            // dialog.
            if (signedParams != null) {

                final String url = "https://api.mission.example/api/hptask/finish/" + adid + "/" + taskid + "/" + jobid;
                httpClient.uploadPicture(this, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request call, IOException e) {
                        loading.dismiss();
                        toast.ToastShowText(HighCourtDetailActivity.this, R.layout.toast_task_msg, Toast.LENGTH_LONG, "上传截图失败，请重新提交");
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        loading.dismiss();
                        JSONObject rs = new JSONObject(response);
                        int status = rs.getInt("status");

                        // Status 1 records the mission, asks listeners to refresh target type 70
                        // and closes the screen. Status -1 means the task no longer exists and
                        // closes after the prompt. Any other code shows its error and clears
                        // submitting so the user can upload again.
                        switch (status) {
                            case 1://成功
                                recordMissionState();
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                toast.ToastShowText(HighCourtDetailActivity.this, R.layout.toast_task_msg, Toast.LENGTH_LONG, getString(R.string.screen_shot_submit));

                                // Only callers that set adv_type to 1 get result code 2 with the
                                // ad id and task id.
                                if (advType == 1)
                                    setResult(2, new Intent().putExtra("hpAdid", adid).putExtra("taskId", taskid));

                                finish();
                                break;
                            case -1://任务已经不存在了
                                PromptDialog promptDialog = new PromptDialog(HighCourtDetailActivity.this).showMsgTip(getString(R.string.tips), getString(R.string.task_off_self), getString(R.string.go_back_receive));
                                promptDialog.setActionListener(new TriggerListener() {
                                    @Override
                                    public void onTrigger() {
                                        finish();
                                    }
                                });
                                promptDialog.show();
                                break;
                            default:
                                DealTools.showErrorCodeToast(HighCourtDetailActivity.this, status);
                                submitting = false;
                                break;
                        }

                    }
                }, filePath, url, signedParams.get(0));
            } else {
                loading.dismiss();
            }
        } catch (URISyntaxException e1) {
            loading.dismiss();
            e1.printStackTrace();
        } catch (NullPointerException e) {
            loading.dismiss();
            toast.ToastShowText(HighCourtDetailActivity.this, R.layout.toast_task_msg, Toast.LENGTH_LONG, getString(R.string.screen_shot_nullpoint));
        }
    }


    /**
     * The confirm button only closes the dialog and keeps the user on the task. The cancel button
     * is the one that abandons the task through giveUpTask.
     */
    private void showExitDialog(){
        exitDialog = new BaseDialog(this).showConfirm(new DialogCancelListener(){
            @Override
            public void onConfirm(BaseDialog dialog) {
                exitDialog.dismiss();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                giveUpTask(dialog);
            }
        });
        exitDialog.show();
    }
    /**
     * Posts the give-up request signed over adid and jobid. On success it records the mission,
     * cancels any download, broadcasts a refresh and finishes. On failure or an error status it
     * closes the dialog and shows a message, and nothing is sent when signing returns null.
     */
    private void giveUpTask(final BaseDialog dialog) {
        final String adid = detailBean.getAdid();
        final String jobid = detailBean.getJobid();

        List<String> signParams = DealTools.buildSignedParams(this, adid, jobid);
        if (signParams != null) {
            String url = "https://api.mission.example/api/hptask/giveup/" + adid + "/" + jobid;
            Logger.d("testLucktry", "HighCourtDetailActivity(593) 放弃任务url:" + url);
            httpClient.postWithAuth(this, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request call, IOException e) {
                    dialog.dismiss();
                    DealTools.showShortToast(HighCourtDetailActivity.this, "放弃任务失败，请检查网络");
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject rs = new JSONObject(response);
                    int status = rs.getInt("status");
                    switch (status) {
                        case 1:
                            Logger.d("testLucktry", "HighCourtDetailActivity(593) 放弃任务成功: ");
                            recordMissionState();
                            if (downloadTask != null) {
                                downloadTask.cancelDownload();
                            }
                            sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                            finish();
                            break;
                        default:
                            dialog.dismiss();
                            DealTools.showErrorCodeToast(HighCourtDetailActivity.this, status);
                            break;
                    }
                }
            }, signParams.get(0), signParams.get(1));
        }
    }

    /**
     * Saves a mission record in local storage with mission_type 1 and every other field set to 0;
     * both the submit and give-up success paths call it.
     */
    private void recordMissionState() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("mission_type", 1)
                .put("mission_position", 0)
                .put("status", 0)
                .put("pkg", 0)
                .put("mission_hc_type", 0)
                .put("adid", 0)
                .put("jobid", 0)
                .put("taskid", 0);
        missionStore.saveMission(obj);
    }

    /**
     * Reports the finished play step to the accept endpoint, signed over adid and task id. A
     * network failure calls this method again with the same values, so the request repeats until a
     * response arrives or signing returns null.
     */
    private void acceptTask(){
        final String adid = detailBean.getAdid();
        final String taskId = detailBean.getId();

        List<String> signParams = DealTools.buildSignedParams(this,adid, taskId);
        if(signParams!=null) {
            String url = "https://api.mission.example/api/hptask/accept/" + adid + "/" + taskId;
            httpClient.postWithAuth(this, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request call, IOException e) {
                    acceptTask();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.d("testLucktry",response);
                    JSONObject rs = new JSONObject(response);
                    int status = rs.getInt("status");
                    switch (status){
                        case 1:
                            // The server copy replaces detailBean, and its jobid, adid and id are
                            // stored in preferences. Status is then forced to 1, so later resumes
                            // show done.
                            if (rs.getString("data")!=null){
                                JSONObject data = rs.getJSONObject("data");
                                detailBean = gson.fromJson(data.toString(), HighCourtDetailBean.class);
                                prefs.putString("jobid_hc",   detailBean.getJobid())
                                        .putString("adid_hc",detailBean.getAdid())
                                        .putString("taskid_hc",detailBean.getId());

                                detailBean.setStatus(1);
                            }
                            setFinishedButton();
                            final PromptDialog promptDialog = new PromptDialog(HighCourtDetailActivity.this).showFinishHigh(R.layout.dig_finish_high);
                            promptDialog.show();
                            setButtonState(STATE_DONE, "已完成");
                            promptDialog.setCallback(new CancelableConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                    promptDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // Sent as soon as the accept succeeds, independent of the dialog. The
                            // refresh and count broadcasts go out only when the user confirms the
                            // dialog.
                            sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.newbie").putExtra("targetType", 4));
                            break;

                        default:
                            DealTools.showErrorCodeToast(HighCourtDetailActivity.this,status);
                            break;
                    }
                }
            },signParams.get(0),signParams.get(1));
        }
    }

    /**
     * Changes only the background; the screenshot button becomes clickable through
     * setButtonState(STATE_DONE), which acceptTask calls right after.
     */
    private void setFinishedButton() {
        btnScreenshotFromPhoto.setBackgroundResource(R.drawable.btn_red_click);
    }

    /**
     * Handles the title back button, the help link, the sample preview, the progress/action text
     * and the gallery button. The action text starts the next step the state flags allow.
     */
    @OnClick({R.id.title_ll_back,R.id.high_court_detail_tv_shot,R.id.high_court_detail_tv_htd,R.id.high_court_detail_tv_pb,R.id.screen_shot_detail_btn_from_photo})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.high_court_detail_tv_htd:
                Intent howHighIntent = new Intent(this, HowPlayHighActivity.class);
                startActivity(howHighIntent);
                break;
            case R.id.title_ll_back:
                showExitDialog();
                break;
            case R.id.high_court_detail_tv_shot:
                // Uses the size found by measureImage; if that thread has not finished, the dialog
                // gets 0 for both. The window is then stretched to the full display.
                SampleDialog.Builder builder = new SampleDialog.Builder(this, detailBean.getInstancegraph(), imageWidth, imageHeight);
                final SampleDialog sampleDialog = builder.build();
                builder.setCallback(new CancelActionListener() {
                    @Override
                    public void onConfirm() {
                        sampleDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = sampleDialog.getWindow().getAttributes();
                attributes.width = defaultDisplay.getWidth();
                attributes.height = defaultDisplay.getHeight();
                sampleDialog.getWindow().setAttributes(attributes);
                break;

            case R.id.high_court_detail_tv_pb:
                String pkgTemp = detailBean.getPkg();
                if (DealTools.isAppInstalled(this, pkgTemp)) {
                    // On API 21 and above, the first launch waits until DealTools confirms
                    // usage-stats permission. Later launches, and older versions, start counting
                    // directly.
                    if (firstLaunch) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            //开启使用情况设置
                            if (DealTools.ensureUsageStatsPermission(this)) {
                                startCountService(pkgTemp);
                            }
                        } else {
                            startCountService(pkgTemp);
                        }
                    } else {
                        startCountService(pkgTemp);
                    }
                } else if (installPending) {
                    DealTools.installApk(this, apkFile);
                } else if (!downloading) {
                    checkNetworkAndDownload();
                }
                break;

            case R.id.screen_shot_detail_btn_from_photo:
                Intent photoIntent = null;
                // Below API 19 any image provider is asked for content; newer versions pick from
                // the external media store. A missing handler shows a toast instead of starting.
                if (Build.VERSION.SDK_INT < 19) {
                    photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoIntent.setType("image/*");
                } else {
                    photoIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                if (photoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(photoIntent, REQUEST_PICK_PHOTO);
                    MobclickAgent.onEvent(this,"jietufangfa2");
                } else {
                    DealTools.showShortToast(this,"没有找到相册目录");
                }
                break;
        }
    }

    /**
     * Launches the task app and binds the counter. Setting waitingCount makes onResume check the
     * stay time when the user comes back and makes onDestroy unbind.
     */
    private void startCountService(String pkgTemp) {
        DealTools.launchApp(HighCourtDetailActivity.this, pkgTemp);
        waitingCount = true;
        bindService(new Intent(this, CountService.class), countConnection, BIND_AUTO_CREATE);
    }
}
