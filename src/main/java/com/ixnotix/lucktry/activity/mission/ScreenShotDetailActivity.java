/*
 * Runs one screenshot task for a target app: it downloads and installs that app's APK, waits for a
 * screenshot taken while the app is in front, lets the user confirm the image in a dialog, then
 * scales, saves and uploads it to finish the task. onCreate binds the views, records how many
 * files the system screenshot folder holds and calls loadDetail, which fills the views from the
 * intent's bean, starts the download when the app is missing and starts a 200 ms timer that posts
 * poll messages to the handler. When that folder exists, a shot counts only when two signals
 * agree: the detector's onScreenshot callback sets screenshotTaken, and the timer poll sets
 * shotDetected when the folder's file count grows while the target app is in front. Message 4 acts
 * once both flags are set. A gallery pick skips these checks and goes straight to
 * handleScreenshot, whose dialog confirm triggers compressBitmap, saveBitmap and submitScreenshot
 * in that order.
 */
package com.ixnotix.lucktry.activity.mission;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SkipActivity;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.ScreenShotDetailBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.dialog.SampleDialog;
import com.ixnotix.lucktry.dialog.ObserverDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.helper.DownloadTask;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ScreenshotDetector;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.TaskStateListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截屏详情
 */
public class ScreenShotDetailActivity extends SuperActivity implements ScreenshotDetector.ScreenshotListener {

    @BindView(R.id.screen_shot_detail_appIcon)
    ImageView screenShotDetailAppIcon;
    @BindView(R.id.screen_shot_detail_tv_task)
    TextView screenShotDetailTvTask;
    @BindView(R.id.screen_shot_detail_tv_pb)
    TextView screenShotDetailTvPb;
    @BindView(R.id.screen_shot_detail_tv_content)
    TextView screenShotDetailTvContent;
    @BindView(R.id.screen_shot_detail_tv_cost)
    TextView screenShotDetailTvCost;
    @BindView(R.id.screen_shot_detail_btn_install)
    Button screenShotDetailBtnInstall;
    @BindView(R.id.screen_shot_detail_btn_screenshot)
    Button screenShotDetailBtnScreen;
    @BindView(R.id.screen_shot_detail_pb)
    ProgressBar screenShotDetailPb;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;

    private String logTag = getClass().getName();
    private File apkFile;
    private ScreenShotDetailBean detailBean;
    private ToastCommon toast;
    private PreferenceStore prefs;
    /**
     * Size from the bean, in the unit shown by the progress text; onProgress scales it by the
     * percentage.
     */
    private double apkSize;

    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private static int pickImageRequestCode = 1;
    /**
     * onCreate's loadDetail already checks install state, so the first onResume skips that check
     * and only clears this flag.
     */
    private boolean skipFirstResume = true;
    /**
     * Set when the user agrees to auto install, or when the stored preference is already on;
     * onFinished then launches the installer by itself.
     */
    private boolean autoInstall = false;
    /**
     * Set only in onFinished and never cleared, so the automatic install from onFinished runs at
     * most once per activity instance.
     */
    private boolean installStarted = false;
    /**
     * Gates the install button: true means the APK is on disk and a click installs it, false means
     * a click starts the download flow again.
     */
    private boolean downloadFinished = false;
    /**
     * True while a DownloadTask is running, so onResume does not start a second download over it.
     */
    private boolean downloading = false;
    /**
     * Fixed once in loadDetail. It picks which check confirms the target app is in front:
     * isPackageActive when true, isAppRunning when false.
     */
    private boolean appForeground = false;
    /**
     * True only if the screenshot folder existed at onCreate. This selects the two-signal path;
     * without it the poll does nothing and onScreenshot decides alone.
     */
    private boolean hasScreenshotDir = false;
    /**
     * Set by the poll (message 3) when the folder gained a file while the target app was in front;
     * message 4 clears it.
     */
    private boolean shotDetected = false;
    /**
     * Set by onScreenshot on the two-signal path; message 4 needs it together with shotDetected.
     */
    private boolean screenshotTaken = false;

    private File screenshotDir;
    /**
     * File count of screenshotDir at the last check. A later count above it means new files
     * arrived.
     */
    private int lastScreenshotCount;

    private DownloadTask downloadTask;
    private ScreenshotDetector screenshotManager;
    private Timer pollTimer;

    /**
     * The upload confirmation dialog currently open, or null. It is dismissed and cleared on
     * confirm, on cancel and before a new one is built.
     */
    private ObserverDialog uploadDialog;
    private ObserverDialog.Builder uploadDialogBuilder;

    /**
     * Path reported by onScreenshot, kept until message 4 can hand it to handleScreenshot.
     */
    private String pendingScreenshotPath;
    /**
     * Set in onStop and cleared once a screenshot has been handled; while false, new screenshots
     * are ignored on the two-signal path.
     */
    private boolean awaitingScreenshot = false;
    /**
     * Example image size, written by the background thread in loadDetail. Both stay 0 until that
     * download succeeds, and SampleDialog receives whatever they hold when it opens.
     */
    int imageHeight;
    int imageWidth;

    /**
     * Message codes: 2 brings this screen back to the front, 3 is the 200 ms poll tick, 4 tries to
     * pair the two screenshot signals.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // From API 21, a reorder-to-front intent reopens the existing instance. Older
                    // versions schedule SkipActivity through AlarmManager instead.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent skipIntent = new Intent(ScreenShotDetailActivity.this,
                                ScreenShotDetailActivity.class);
                        skipIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(skipIntent);
                    } else {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent i = new Intent(ScreenShotDetailActivity.this, SkipActivity.class);
                        PendingIntent restartIntent = PendingIntent.getActivity(
                                ScreenShotDetailActivity.this, 0, i,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        if (alarmManager != null) {
                            // The alarm fires 100 ms after the current wall-clock time and can
                            // wake the device.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, restartIntent);
                        }
                    }
                    break;
                case 3:
                    // While the upload dialog is open, its builder refreshes the shown shot on
                    // every tick, so about five times a second.
                    if (uploadDialog != null) {
                        uploadDialogBuilder.refreshShot();
                    }
                    if (hasScreenshotDir) {
                        // Example: baseline 10 files, now 11, so a new file has arrived since the
                        // last tick.
                        int nowScreenshotCount = screenshotDir.listFiles().length;
                        if (nowScreenshotCount > lastScreenshotCount) {
                            // Files that arrive before the user has left this page (onStop) do not
                            // count as the task's screenshot.
                            if (awaitingScreenshot) {
                                if (!appForeground) {
                                    boolean isForeApp =
                                            DealTools.isAppRunning(ScreenShotDetailActivity.this,
                                                    detailBean.getPkg());
                                    if (isForeApp) {
                                        shotDetected = true;
                                        toast.ToastShow(ScreenShotDetailActivity.this,
                                                R.layout.toast_shot_success,
                                                Toast.LENGTH_SHORT);
                                        // Message 4 goes out at once so that a waiting
                                        // onScreenshot signal is paired now; message 2 returns the
                                        // user to this screen 2 s later.
                                        handler.sendEmptyMessage(4);
                                        handler.sendEmptyMessageDelayed(2, 2000);
                                    }
                                } else {
                                    boolean isForeScreen =
                                            DealTools.isPackageActive(ScreenShotDetailActivity.this,
                                                    detailBean.getPkg());
                                    if (isForeScreen) {
                                        shotDetected = true;
                                        toast.ToastShow(ScreenShotDetailActivity.this,
                                                R.layout.toast_shot_success,
                                                Toast.LENGTH_SHORT);
                                        handler.sendEmptyMessage(4);
                                        handler.sendEmptyMessageDelayed(2, 2000);
                                    }
                                }
                            }
                            // The baseline moves up even when the new file was not counted, so a
                            // screenshot taken while still on this page cannot count later.
                            lastScreenshotCount = nowScreenshotCount;
                        }
                    }
                    break;
                case 4:
                    // Whichever signal arrives second triggers the upload dialog. Clearing both
                    // flags and awaitingScreenshot makes sure one screenshot is handled only once.
                    if (shotDetected && screenshotTaken) {
                        shotDetected = false;
                        screenshotTaken = false;
                        handleScreenshot(pendingScreenshotPath);
                        screenshotManager.stopObserving();
                        awaitingScreenshot = false;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_screen_shot_detail);
        ButterKnife.bind(this);
        prefs = new PreferenceStore(this);

        // Fixed path of the system screenshot folder on external storage; whether it exists
        // decides the detection path for this activity's lifetime.
        screenshotDir = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/");
        if (screenshotDir.exists()) {
            hasScreenshotDir = true;
            // Baseline for the poll, so files already present before this screen opened never
            // count.
            lastScreenshotCount = screenshotDir.listFiles().length;
        }
        // loadDetail runs before the detector is created; it reads the intent, sets up the toast
        // and starts the poll timer.
        loadDetail();
        screenshotManager = ScreenshotDetector.create(this);
        screenshotManager.setListener(this);
        // One builder is reused for every upload dialog that handleScreenshot builds.
        uploadDialogBuilder = new ObserverDialog.Builder(this);
    }

    private void loadDetail() {
        titleTvName.setText(R.string.screen_shot_datail);
        // The bean comes from the intent extra "data"; every method below reads it without a null
        // check.
        detailBean = (ScreenShotDetailBean) getIntent().getSerializableExtra("data");
        File apkDir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
        // The example image is fetched off the main thread only to learn its size; the bitmap
        // itself is not kept.
        new Thread() {
            @Override
            public void run() {
                Bitmap downloadBitmap = downloadBitmap(detailBean.getInstancegraph());
                if (downloadBitmap == null) {
                    return;
                }
                imageHeight = downloadBitmap.getHeight();
                imageWidth = downloadBitmap.getWidth();
                Logger.d("testLucktry", "高度" + imageHeight);
                Logger.d("testLucktry", "宽度" + imageWidth);
            }
        }.start();
        if (!apkDir.isDirectory()) {
            apkDir.mkdirs();
        }
        // The APK is named after the package, so coming back to this page finds the same file, and
        // checkNetworkAndDownload uses its existence.
        apkFile = new File(apkDir, "/" + detailBean.getPkg() + ".apk");
        apkSize = detailBean.getApksize();
        screenShotDetailTvTask.setText(detailBean.getDescription());
        String temp = detailBean.getContext();
        screenShotDetailTvContent.setText(String.format(getString(R.string.one_point), temp));
        // A null cost shows the placeholder string instead of a formatted number.
        if (detailBean.getCost() != null) {
            screenShotDetailTvCost.setText(DealTools.formatNumber(detailBean.getCost()));
        } else {
            screenShotDetailTvCost.setText(R.string.o_);
        }
        if (detailBean.getIcon() != null) {
            ImageLoader2.with(this)
                    .load(detailBean.getIcon())
                    .into(screenShotDetailAppIcon)
                    .start();
        }
        toast = ToastCommon.createToastConfig();
        // Installed: the screenshot button is enabled. Not installed: it stays grey and
        // unclickable, and the download starts only if the bean has a URL.
        boolean isInstalled = DealTools.isAppInstalled(this, detailBean.getPkg());
        if (isInstalled) {
            showInstalled();
        } else {
            screenShotDetailBtnScreen.setClickable(false);
            screenShotDetailBtnScreen.setBackgroundResource(R.drawable.btn_grey_bg);
            if (detailBean.getDownloadurl() != null) {
                checkNetworkAndDownload();
            }
        }

        // Checks whether this app's own package is active at this moment; the answer is kept in
        // appForeground.
        boolean isForeScreen = DealTools.isPackageActive(this, "com.ixnotix.lucktry");
        if (isForeScreen) {
            appForeground = true;
        }

        pollTimer = new Timer();
        TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
            }
        };
        // First tick at once, then every 200 ms. The timer thread only posts message 3, so the
        // folder check runs in handleMessage on the main thread.
        pollTimer.schedule(pollTask, 0, 200);
    }

    /**
     * Fetches and decodes an image over HTTP on the calling thread. It returns null when decoding
     * fails, memory runs out or an IOException occurs, so callers must check the result.
     */
    public static Bitmap downloadBitmap(String strUrl) {
        Bitmap bitmap = null;
        Bitmap bmp = null;
        Logger.i("testLucktry", "getbitmap:" + strUrl);
        try {
            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            Logger.i("testLucktry", "image download finished." + strUrl);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.i("testLucktry", "getbitmap bmp fail---");
            return bmp;
        }
        return bitmap;
    }

    /**
     * Install button shows "installed" and is disabled; the screenshot button becomes red and
     * clickable.
     */
    private void showInstalled() {
        screenShotDetailBtnInstall.setVisibility(View.VISIBLE);
        screenShotDetailBtnInstall.setText(R.string.installed);
        screenShotDetailBtnInstall.setBackgroundResource(R.drawable.btn_grey_bg);
        screenShotDetailBtnInstall.setEnabled(false);
        screenShotDetailBtnScreen.setBackgroundResource(R.drawable.btn_red_click);
        screenShotDetailBtnScreen.setClickable(true);
    }

    /**
     * A Wi-Fi warning appears only when the "wifi_tips" preference is on (default on), the APK is
     * not yet on disk and the active network is connected but not Wi-Fi. In every other case,
     * including no connection, the download starts directly.
     */
    private void checkNetworkAndDownload() {
        boolean isTip = prefs.getBoolean("wifi_tips", true);
        boolean isNewApk = !apkFile.exists();
        if (isTip && isNewApk) {
            ConnectivityManager requestManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = requestManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    startDownload();
                } else {
                    final PromptDialog dialog = new PromptDialog(ScreenShotDetailActivity.this)
                            .showLayoutCancelable(R.layout.dig_wifi_tips, false);
                    dialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            startDownload();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            // After a refusal, the install button becomes a download button, and
                            // clicking it runs this check again.
                            screenShotDetailBtnInstall.setText(R.string.download);
                            screenShotDetailBtnInstall.setVisibility(View.VISIBLE);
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
     * Starts a new DownloadTask for the bean's URL, then asks about auto install. The task runs
     * while the question dialog is open, so either order of "download finished" and "user agreed"
     * ends in one install.
     */
    private void startDownload() {
        // Clears autoInstall and downloadFinished before the new task can report, so the last
        // download's state cannot trigger an install.
        resetInstallButton();
        String downloadUrl = detailBean.getDownloadurl();
        downloading = true;
        downloadTask =
                new DownloadTask(detailBean.getPkg(), new TaskStateListener() {
                    @Override
                    public void onFinished() {
                        downloading = false;
                        screenShotDetailTvPb.setText(R.string.install);
                        screenShotDetailBtnInstall.setVisibility(View.VISIBLE);
                        downloadFinished = true;
                        // When the user already agreed, installation starts here; otherwise the
                        // install button waits for a click or for the dialog's confirm.
                        if (autoInstall && !installStarted) {
                            installStarted = true;
                            screenShotDetailBtnInstall.setText(R.string.installing);
                            DealTools.installApk(ScreenShotDetailActivity.this, apkFile);
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFailed() {
                        downloading = false;
                        DealTools.showShortToast(ScreenShotDetailActivity.this, "下载失败，请检查网络");
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Example: apkSize 12.5 and progress 40 give "5.0" of "12.5" in the
                        // progress text.
                        screenShotDetailPb.setProgress(progress);
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        String result = String.format(getString(R.string.red_packet_loading),
                                decimalFormat.format(apkSize * progress / 100.0),
                                decimalFormat.format(apkSize));
                        screenShotDetailTvPb.setText(result);
                    }
                });
        downloadTask.execute(downloadUrl);
        // With the stored preference off (default), a dialog asks the user; confirming stores it,
        // so later downloads skip the question.
        boolean autoInstallSetting = prefs.getBoolean("auto_install", false);
        if (!autoInstallSetting) {
            final PromptDialog dialog = new PromptDialog(this)
                    .showLayoutCancelable(R.layout.dig_auto_install, false);
            dialog.show();
            dialog.setCallback(new CancelableConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    prefs.putBoolean("auto_install", true);
                    autoInstall = true;
                    // The download already finished before the user agreed, so installation starts
                    // here instead of in onFinished.
                    if (downloadFinished) {
                        screenShotDetailBtnInstall.setText(R.string.installing);
                        DealTools.installApk(ScreenShotDetailActivity.this, apkFile);
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        } else {
            autoInstall = true;
            if (downloadFinished) {
                screenShotDetailBtnInstall.setText(R.string.installing);
                DealTools.installApk(ScreenShotDetailActivity.this, apkFile);
            }
        }
    }

    /**
     * Restores the install button to its red "install" state but hides it until onFinished shows
     * it; the screenshot button turns grey.
     */
    private void resetInstallButton() {
        autoInstall = false;
        downloadFinished = false;
        screenShotDetailBtnScreen.setBackgroundResource(R.drawable.btn_grey_bg);
        screenShotDetailBtnInstall.setEnabled(true);
        screenShotDetailBtnInstall.setText(R.string.install);
        screenShotDetailBtnInstall.setBackgroundResource(R.drawable.btn_red_click);
        screenShotDetailBtnInstall.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dropping all handler messages also stops pending message 2 and handleScreenshot's 500 ms
        // retries for files that do not exist yet.
        handler.removeCallbacksAndMessages(null);
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        // Stopped here as well as after a handled shot, so the detector never outlives the
        // activity.
        screenshotManager.stopObserving();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // 用户离开本页去目标应用截图，此后检测到的新截图才算数
        awaitingScreenshot = true;
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught only on its first press event, so holding the key does not stack give-up
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content URI to a file path through the DATA column. A gallery pick
        // skips the foreground checks and goes straight to handleScreenshot.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            if (imageUri != null) {
                cursor = getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                handleScreenshot(picturePath);
                cursor.close();
            }
        }
    }

    /**
     * Confirm only closes the dialog and the user stays. Cancel stops any running download and
     * finishes the activity.
     */
    private void showGiveUpDialog() {
        final PromptDialog dialog = new PromptDialog(this)
                .showLayoutCancelable(R.layout.dig_give_up_mission, false);
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
                ScreenShotDetailActivity.this.finish();
            }
        });
        dialog.show();
    }

    @OnClick({R.id.title_ll_back, R.id.screen_shot_detail_tv_htd, R.id.screen_shot_detail_btn_install,
            R.id.screen_shot_detail_btn_screenshot, R.id.screen_shot_detail_tv_shot})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                showGiveUpDialog();
                break;
            case R.id.screen_shot_detail_tv_shot:
                //查看示例截图
                Logger.d("testLucktry", detailBean.getInstancegraph());
                // The sample dialog receives imageWidth and imageHeight, which are still 0 if the
                // background size lookup has not finished or has failed.
                SampleDialog.Builder builder =
                        new SampleDialog.Builder(this, detailBean.getInstancegraph(), imageWidth, imageHeight);
                final SampleDialog dialog = builder.build();
                builder.setCallback(new CancelActionListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The sample dialog window is stretched to the full display width and height.
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.width = d.getWidth();
                p.height = d.getHeight();
                dialog.getWindow().setAttributes(p);
                break;
            case R.id.screen_shot_detail_tv_htd:
                //如何截屏
                startActivity(new Intent(this, HowShotActivity.class));
                break;
            case R.id.screen_shot_detail_btn_install:
                // After a finished download a click only reinstalls; otherwise the button hides
                // and the network check and download flow runs again.
                if (downloadFinished) {
                    DealTools.installApk(ScreenShotDetailActivity.this, apkFile);
                } else {
                    screenShotDetailBtnInstall.setVisibility(View.GONE);
                    checkNetworkAndDownload();
                }
                break;
            case R.id.screen_shot_detail_btn_screenshot:
                // Opens the system image picker; the result comes back through onActivityResult
                // with pickImageRequestCode.
                Intent screenShotIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(screenShotIntent, pickImageRequestCode);
                break;
        }
    }

    @Override
    protected void onResume() {
        // On each later return, for example from the installer, install state is checked again; a
        // still missing app restarts the download flow unless one is running.
        if (!skipFirstResume) {
            boolean isInstalled =
                    DealTools.isAppInstalled(this, detailBean.getPkg());
            if (isInstalled) {
                showInstalled();
            } else {
                screenShotDetailBtnScreen.setClickable(false);
                screenShotDetailBtnScreen.setBackgroundResource(R.drawable.btn_grey_bg);
                if ((!downloading) && detailBean.getDownloadurl() != null) {
                    checkNetworkAndDownload();
                }
            }
        } else {
            skipFirstResume = false;
        }
        super.onResume();
    }

    /**
     * 压缩图片成指定的大小。
     *
     * @param filePath 图片路径
     * @return bitmap
     */
    private Bitmap compressBitmap(String filePath) {
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeFile(filePath);
        int size = bitmap.getByteCount() / 1024 / 1024;
        Logger.d("testLucktry", "压缩前的大小" + size + "M，宽度为:" + bitmap.getWidth() + "高度为：" + bitmap.getHeight());
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 600, true);
            Logger.d("testLucktry", "竖屏显示");
            Logger.d("testLucktry",
                    "压缩后图片的大小" + bitmap.getByteCount() / 1024 / 1024 + "M" + ",宽度为:" + bitmap.getWidth() + "高度为:" + bitmap.getHeight());
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 600, 300, true);
            Logger.d("testLucktry", "横屏显示");
            Logger.d("testLucktry",
                    "压缩后图片的大小" + bitmap.getByteCount() / 1024 / 1024 + "M" + ",宽度为:" + bitmap.getWidth() + "高度为:" + bitmap.getHeight());
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return bitmap;
    }

    @Override
    public void onScreenshot(String path) {
        Logger.e(logTag, path);
        if (hasScreenshotDir) {
            if (awaitingScreenshot) {
                pendingScreenshotPath = path;
                screenshotTaken = true;
                handler.sendEmptyMessage(4);
            }
        } else if (appForeground) {
            boolean isForeScreen =
                    DealTools.isPackageActive(this, detailBean.getPkg());
            if (isForeScreen) {
                toast.ToastShow(this, R.layout.toast_shot_success,
                        Toast.LENGTH_SHORT);
                handleScreenshot(path);
                handler.sendEmptyMessageDelayed(2, 2000);
                screenshotManager.stopObserving();
                awaitingScreenshot = false;
            } else {
                Logger.e(logTag, "isForeScreen is false");
            }
        } else {
            boolean isForeApp =
                    DealTools.isAppRunning(this, detailBean.getPkg());
            if (isForeApp) {
                toast.ToastShow(this, R.layout.toast_shot_success,
                        Toast.LENGTH_SHORT);
                handleScreenshot(path);
                handler.sendEmptyMessageDelayed(2, 2000);
                screenshotManager.stopObserving();
                awaitingScreenshot = false;
            } else {
                Logger.e(logTag, "isForeApp is false");
            }
        }
    }

    /**
     * Builds and shows the upload confirmation dialog for an existing file. A missing file is
     * retried every 500 ms until it appears or the handler is cleared.
     */
    private void handleScreenshot(final String path) {
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            // 截图文件尚未写好：稍后再看，不在主线程上空等（onDestroy 清掉 handler 时停止）
            Logger.d("testLucktry", "imgFile is null");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleScreenshot(path);
                }
            }, 500);
            return;
        }
        // Only one upload dialog is open at a time; an older one is closed before the new one is
        // built.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        uploadDialogBuilder.setImageFile(imgFile);
        uploadDialogBuilder.setImagePath(path);
        uploadDialogBuilder.setSampleUrl(detailBean.getInstancegraph());
        uploadDialog = uploadDialogBuilder.build();
        // The callback is set on the shared builder after build, so each new dialog confirms
        // through the latest path.
        uploadDialogBuilder.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                long nowTime = System.currentTimeMillis();
                // Uploads are limited to one per 60 s through a stored time stamp. With no earlier
                // post the stored value is 0, so the first confirm passes. Example: last post at t
                // and confirm at t + 45 s shows the wait toast and leaves the dialog open.
                long postTime = prefs.getLong("limit_time_post_img_ss", 0l);
                if (nowTime - postTime >= 60000L) {
                    // The time stamp is written before saving, so an IOException from saveBitmap
                    // still starts the 60 s wait without anything being submitted.
                    prefs.putLong("limit_time_post_img_ss", System.currentTimeMillis());
                    uploadDialog.dismiss();
                    uploadDialog = null;
                    Bitmap bitmap = compressBitmap(path);
                    // The file is named with the current millisecond time, so each save gets a
                    // distinct name.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    try {
                        String returnPath = saveBitmap(bitmap, fileName);
                        submitScreenshot(returnPath);
                        Logger.d("testLucktry", returnPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DealTools.showShortToast(ScreenShotDetailActivity.this, getString(R.string.hc_post_img_tip));
                }
            }

            @Override
            public void onCancel() {
                uploadDialog.dismiss();
                uploadDialog = null;
            }
        });
    }

    /**
     * Saves a bitmap as a JPEG in the /screenshot/ folder of external storage.
     *
     * @param bitmap   The original bitmap
     * @param fileName Name of the compressed image
     * @return Save the path of the image.
     */
    public String saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File tempFile;
        String fileDetail = null;
        boolean isSdcardExist = android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (isSdcardExist) {
            tempFile = Environment.getExternalStorageDirectory();
        } else {
            tempFile = null;
        }
        if (tempFile != null) {
            fileDetail = tempFile.toString();
        }
        fileDetail += "/screenshot/";
        File parentFile = new File(fileDetail);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }
        File imgFile = new File(fileDetail + fileName);
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(imgFile));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        os.flush();
        os.close();
        return imgFile.toString();
    }

    /**
     * Shows a loading dialog and uploads the saved JPEG to the task-finish endpoint, built from
     * adid, id and jobid as path segments. The signed parameters from buildSignedParams are sent
     * as the first list entry.
     */
    private void submitScreenshot(final String path) {
        final Dialog loadingDialog = new LoadingDialog(this)
                .createLoadingDialog("正在提交...");
        loadingDialog.show();
        String adid = detailBean.getAdid();
        String id = detailBean.getId();
        String jobid = detailBean.getJobid();
        try {
            File uploadFile = new File(path);
            String fileName = uploadFile.getName();
            List<String> result = DealTools.
                    buildSignedParams(this, adid, id, jobid, fileName);
            if (result != null) {
                String url = "https://api.taskapp.example/api/task/screencut/finish/" + adid + "/" + id + "/" + jobid;
                HttpManager.getInstance().uploadPicture(ScreenShotDetailActivity.this,
                        new HttpManager.ResultCallback() {
                            @Override
                            public void onSuccess(final String res) throws JSONException {
                                Logger.e(logTag, res);
                                loadingDialog.dismiss();
                                // The status field decides: 1 broadcasts the refresh action, shows
                                // the success toast and closes this screen; any other code shows
                                // its error toast and keeps the screen open.
                                int code = new JSONObject(res).getInt("status");
                                switch (code) {
                                    case 1:
                                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec")
                                                .putExtra("targetType", 67));
                                        toast.ToastShowText(ScreenShotDetailActivity.this, R.layout.toast_task_msg,
                                                Toast.LENGTH_LONG, getString(R.string.screen_shot_submit));
                                        ScreenShotDetailActivity.this.finish();
                                        break;
                                    default:
                                        DealTools.showErrorCodeToast(ScreenShotDetailActivity.this, code);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {
                                // On a network failure the loading dialog closes and a toast asks
                                // for a new submit; the rate limit from handleScreenshot still
                                // applies to that retry.
                                loadingDialog.dismiss();
                                toast.ToastShowText(ScreenShotDetailActivity.this, R.layout.toast_task_msg,
                                        Toast.LENGTH_LONG, "上传截图失败，请重新提交");
                            }
                        }, path, url, result.get(0));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

}
