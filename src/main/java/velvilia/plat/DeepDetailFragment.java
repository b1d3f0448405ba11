/*
 * Shows the detail screen for one deep task. LoadTask fetches the task from the server, the header
 * views and a WebView are filled from it, and the bottom buttons are chosen from the task's
 * verify, audit and payload state. Every button click goes through one listener that branches on
 * the view's integer tag. Depending on the tag it applies for the task (ApplyTask), prepares a
 * download and then installs or verifies the APK (PrepareTask, then InstallVerifyTask), launches
 * the installed app with a LocalService timer, or opens upload and jump targets through the
 * AdCallback listener. deepInfo is the state that all tasks and callbacks share: each server reply
 * reparses it in place and refreshDetail redraws the screen from it. The install start time is
 * kept in PrefUtil under installTimeKey and compared with SystemClock.elapsedRealtime, and
 * LocalService.serviceSignal's checkLock stops a second time verification from starting while one
 * runs.
 */
package velvilia.plat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.UUID;

import velvilia.plat.downloads.DownloadContract;
import velvilia.plat.downloads.DownloadHelper;
import velvilia.plat.downloads.DownloadInfo;
import velvilia.plat.downloads.DownloadReceiver;
import velvilia.plat.util.ActivityUtil;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.FileHashUtil;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaDialogUtil;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.PrefUtil;
import velvilia.plat.util.ResourceUtil;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DeepDetailFragment extends Fragment implements VelviliaDialogUtil.DialogHost {

    private static final String LOG_TAG = Logger.makeTag(DeepDetailFragment.class);
    /**
     * Host activity, cached in onAttach. onCreate needs it already to register updateReceiver, and
     * onAttach always runs before onCreate in the fragment lifecycle.
     */
    Activity activity;

    /**
     * The task on screen. It is read from the arguments in onActivityCreated and can be replaced
     * by saved state or by a new intent in onResume. LoadTask and ApplyTask reparse it in place,
     * and every button branch and background task reads it.
     */
    protected AdItem deepInfo = null;
    /**
     * Public so a host can set it before onActivityCreated, which falls back to the activity or
     * the fragment itself only when it is still null. Every use is null-checked, so with no
     * listener the back, upload and in-app URL actions do nothing.
     */
    public AdCallback listener;
    
    /**
     * True while a LoadTask is pending. Each place that starts one checks this flag first. It is
     * cleared when LoadTask finishes with a null result, a failed result or a successful parse,
     * and when onDestroyView or onResume cancel the running task.
     */
    private boolean loading;
    /**
     * Holds only the most recently started LoadTask, ApplyTask or InstallVerifyTask, and starting
     * another one overwrites it. PrepareTask is run without being stored here, so onDestroyView
     * and onResume cannot cancel it.
     */
    private AsyncTask<String, Void, ApiResult> currentTask;

    ScrollView bodyScroll;
    LinearLayout bottomLayout;
    LinearLayout emptyLayout;
    ProgressBar emptyProgress;
    TextView emptyText;
    ProgressBar webProgress;

    private ImageView iconView;
    private TextView titleView;
    private HtmlTextView pointView;

    private HtmlTextView doneCountView;
    private Button uploadButton;
    private WebView webView;

    /**
     * Cleared when a page starts loading and set when one finishes. refreshDetail loads the page
     * only while this is false, so callers that reparse deepInfo clear it first to force the new
     * task's page in.
     */
    private boolean pageLoaded;

    private DownloadHelper downloadManager;
    private NotificationManager notificationManager;
    /**
     * The one countdown that drives the first button's text. Every place that builds a new one
     * (setupTaskButtons and refreshDetail's verify branch) cancels the old one first. onPause and
     * onDestroyView cancel it so its ticks stop writing to the button.
     */
    private DeepCountDown countDown;

    /**
     * Preference key for the recorded install start time. It stays empty until refreshDetail
     * reaches the verify branch and sets it to the package name plus a fixed suffix.
     */
    private String installTimeKey = "";

    /**
     * Last value the service returned from isForeground for the task package. It keeps its earlier
     * value, false at first, when LocalService.serviceSignal is null, and the time verification
     * needs it to be true.
     */
    private boolean foreground = false;

    /** remaining countdown seconds */
    private long remainingSeconds = 0;

    /**
     * Fetches the task detail for deepInfo.id off the main thread. onPreExecute swaps in the
     * loading view. onPostExecute then either reparses deepInfo and redraws, closes the screen
     * through the listener, or shows the empty message.
     */
    private final class LoadTask extends AsyncTask<String, Void, ApiResult> {

        @Override
        protected ApiResult doInBackground(String... params) {
            // Called before every static VelviliaConnect request in this class.
            VelviliaUtil.getVelviliaConnect(activity);
            String message = VelviliaConnect.getDeepDetail(deepInfo.id);
            ApiResult br = new ApiResult(message);
            // A task cancelled while the request was running returns null instead of the parsed
            // result.
            if (this.isCancelled()) {
                Logger.info(LOG_TAG, "isCancelled");
                br = null;
            }

            return br;
        }

        @Override
        protected void onPostExecute(ApiResult br) {

            // Null comes only from the cancel check above. Nothing is redrawn, and the loading
            // view set up in onPreExecute stays as it was.
            if (br == null) {
                loading = false;
                Logger.info(LOG_TAG, "br is null");
                return;
            }

            // The do/while(false) block lets the success branch break past the empty-message code
            // below. That code therefore runs only when the request failed or its JSON could not
            // be read.
            do {
                if (br.success) {
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(
                                br.json).nextValue();

                        String msg = jsonObject.optString("msg");
                        // optInt returns 0 and optString an empty string for a missing key, so
                        // with no dlg nothing is shown. A dlg of 1 shows msg in an alert and 2
                        // shows it as a toast.
                        int dlg = jsonObject.optInt("dlg");
                        int open = jsonObject.optInt("open");

                        if (dlg == 1) {// alert
                            VelviliaUtil.showAlert(activity, "温馨提示", msg);
                        } else if (dlg == 2) {// Toast
                            VelviliaUtil.showToast(activity, msg);
                        }

                        // Only open == 1 carries a usable task. getJSONObject throws if dp or
                        // dp.deep is missing, and the catch below then leads to the empty message.
                        // Any other open value ends the screen through onDeepClosed.
                        if (open == 1) {
                            JSONObject mpJson = jsonObject.getJSONObject("dp");
                            JSONObject dJson = mpJson.getJSONObject("deep");

                            deepInfo.parse(dJson);
                            showContent();
                            // Cleared before refreshDetail so the WebView reloads the page for the
                            // newly parsed task instead of keeping the previous one.
                            pageLoaded = false;
                            refreshDetail();

                            // When detailType is not 1, the refreshed item is broadcast to this
                            // app's package only, with deepInfo as its parcelable dps extra.
                            if (deepInfo.detailType != 1) {
                                Intent intent = new Intent(
                                        "velvilia.plat.intent.action.DPS.LOAD.DONE");
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("dps", deepInfo);
                                activity.sendBroadcast(intent);
                            }
                            break;
                        } else {
                            if (listener != null) {
                                listener.onDeepClosed();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // A failed cast, a missing key or a parse error is only logged. Control
                        // then falls through to the empty message exactly as it does for an
                        // unsuccessful result.
                        Logger.info(LOG_TAG, e.getMessage(), e);
                    }
                }

                // Failure view. The spinner is hidden, but the empty layout made visible in
                // onPreExecute stays and now shows the no-results text, while the body and the
                // bottom bar stay hidden.
                String result = ResourceUtil.getString(activity,
                        "velvilia_no_search_results");

                emptyProgress.setVisibility(View.GONE);
                emptyText.setText(result);
                bodyScroll.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } while (false);

            loading = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the request and hides the body and buttons behind the
            // loading layout. showContent undoes this once data arrives.
            emptyLayout.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.VISIBLE);
            emptyText.setText(ResourceUtil.getString(activity,
                    "velvilia_loading"));
            bodyScroll.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves every action button and the apply confirmation dialog. The plain tag set
     * with setTag(Object) picks the branch, and the keyed tags set elsewhere do not affect it. The
     * tag is unboxed with a direct cast, so every view given this listener must carry an Integer
     * tag.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();

            AdInfo adInfo = deepInfo.ads;

            switch (tag) {
            // Tag 1 (apply) asks for confirmation and passes this same listener to the dialog.
            // Among these branches, only tag 9 starts ApplyTask. The dialog is not shown when
            // VelviliaUtil.isFastClick() reports true.
            case 1:
                if (!VelviliaUtil.isFastClick()) {
                    String notice = "你确认要申请参加此深度任务吗？申请成功后请在规定时间内完成。";
                    VelviliaDialogUtil.showActionDialog(activity, "温馨提示",
                            notice, actionClickListener);
                }

                break;
            case 2:
                // Tag 2 with jumpType 1 opens jumpUrl in an outside app when one resolves the VIEW
                // intent, and shows a toast when none does. Any other jumpType opens the URL
                // in-app through the listener with code 18.
                int jumptoType = deepInfo.jumpType;
                String url = deepInfo.jumpUrl;
                if (jumptoType == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    if (intent.resolveActivity(activity
                            .getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        String notice = "手机没有应用支持此类型操作!";
                        VelviliaUtil.showToast(activity, notice);
                    }
                } else {
                    if (listener != null) {
                        listener.openUrl(url, 18);
                    }
                }

                break;
            // Tag 3 has no body of its own and falls through to tag 6. Both try to launch the task
            // app by package name and show the not-installed toast when the launch fails.
            case 3:

            case 6:
                boolean isInstalled = VelviliaUtil.launchApp(activity,
                        adInfo.packageName);
                if (!isInstalled) {
                    String text = ResourceUtil.getString(activity,
                            "velvilia_appinstalled_not");
                    VelviliaUtil.showToast(activity, text);
                }

                break;
            case 4:
                // Tag 4 does nothing unless canDownload allows it. Otherwise the existing download
                // row for this ad decides the reply: statuses 1 and 4 show the queued message,
                // status 2 shows progress, and no row or any other status starts PrepareTask.
                if (VelviliaUtil.canDownload(activity)) {
                    DownloadInfo di = downloadManager.queryByAdId(adInfo.id);

                    if (di != null
                            && (di.status == 1 || di.status == 4)) {
                        Toast.makeText(
                                activity,
                                ResourceUtil.getString(activity,
                                        "velvilia_download_queued"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (di != null
                                && di.status == 2) {
                            if (di.totalBytes > 0) {
                                NumberFormat nf = NumberFormat
                                        .getPercentInstance();
                                // Example: 2,500,000 of 10,000,000 bytes gives 0.25, which the
                                // percent format shows as 25% in a typical locale. When totalBytes
                                // is zero or less, the division is skipped and the plain running
                                // message is shown.
                                String percentage = nf.format(di.currentBytes
                                        / (double) di.totalBytes);
                                String msg = ResourceUtil.getString(activity,
                                        "velvilia_download_running_percent",
                                        new Object[] { percentage });
                                Toast.makeText(activity, msg,
                                        Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(
                                        activity,
                                        ResourceUtil
                                                .getString(activity,
                                                        "velvilia_download_running"),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // PrepareTask checks with the server before downloading. Its result
                            // handling looks at the download row again and decides whether to show
                            // progress, install, verify, open the related app or start a download.
                            new PrepareTask(activity).execute(String
                                    .valueOf(adInfo.id));
                        }
                    }
                }

                break;
            case 5:
                if (listener != null) {
                    VelviliaUtil.prepareUpload(activity, deepInfo);
                    // Upload type. Any payloadType other than 2 gives 1. With payloadType 2,
                    // detailType 1 gives 1; otherwise uploadMode 1 gives 4 and anything else gives
                    // 2. Example: payloadType 2, detailType 0, uploadMode 3 gives 2.
                    int type = deepInfo.payloadType == 2 ? (deepInfo.detailType == 1 ? 1
                            : (deepInfo.uploadMode == 1 ? 4 : 2)) : 1;
                    listener.openUpload(deepInfo, type);
                }
                break;
            case 8:
                // When the install_jc preference is 1 and this package's per-ad check flag is not
                // set, a warning dialog is shown instead of launching. The break leaves the
                // switch, so no timer is started.
                if (PrefUtil
                        .getInt(activity, "install_jc") == 1) {
                    if (!PrefUtil.getBoolean(activity, String.format(
                            "install_%s_%s_check", adInfo.packageName,
                            adInfo.id))) {
                        String notice = "当前安装的\"" + adInfo.name
                                + "\"非本平台原始安装包,无法得分,请卸载后重新安装！注意不要选择\"软件商店安装\", \"升级安装\",\"安全安装\"等可能替换原始安装包的选项。";

                        VelviliaUtil.showAdsDialog(activity, "温馨提示", notice, adInfo);
                        break;
                    }
                }

                // Tag 8 is set only by refreshDetail's continue branch, which has already assigned
                // installTimeKey for this package. The start time stored below therefore lands
                // under that package's key.
                boolean isInstall = VelviliaUtil.launchApp(activity,
                        adInfo.packageName);
                if (isInstall) {
                    VelviliaUtil.syncDownload(downloadManager, adInfo);

                    int expTime = VelviliaUtil.getExpTime(adInfo);

                    // With no running service, the full expTime is assumed to remain, so
                    // elapsedSeconds is 0 and the stored start time is not backdated.
                    int millisInFuture = LocalService.serviceSignal != null ? LocalService.serviceSignal
                            .getMillisInFuture(adInfo.id, expTime) : expTime;

                    // Elapsed time is whatever the service no longer has left. Example: expTime
                    // 300 with 120 remaining gives 180, so the stored start is 180,000 ms before
                    // now and a later refreshDetail sees 180 seconds already spent.
                    int elapsedSeconds = expTime - millisInFuture;

                    // 记录安装应用的开始时间-本地时间
                    PrefUtil.putLong(
                            activity,
                            installTimeKey,
                            SystemClock.elapsedRealtime() - elapsedSeconds
                                    * 1000);

                    // The COUNTTIMER intent passes LocalService the ad id, the package, the audit
                    // state, the full and remaining time, and the elapsedRealtime at the moment of
                    // the click.
                    Intent serviceIntent = new Intent(activity,
                            LocalService.class);
                    serviceIntent.setAction("velvilia.plat.intent.action.COUNTTIMER");
                    serviceIntent.putExtra("aid", adInfo.id);
                    serviceIntent.putExtra("packageName", adInfo.packageName);
                    serviceIntent.putExtra("expTime", expTime);
                    serviceIntent.putExtra("millisInFuture", millisInFuture);
                    serviceIntent.putExtra("status", adInfo.audit);
                    serviceIntent.putExtra("elapsedRealtime",
                            SystemClock.elapsedRealtime());

                    // A new random UUID is attached to each start request, so no two requests from
                    // this branch carry the same token.
                    String identityToken = UUID.randomUUID().toString();
                    serviceIntent.putExtra("identityToken", identityToken);
                    activity.startService(serviceIntent);
                } else {
                    String text = ResourceUtil.getString(activity,
                            "velvilia_appinstalled_not");
                    VelviliaUtil.showToast(activity, text);
                }
                break;

            case 9:
                // Tag 9 starts ApplyTask with the task id and the item id, unless
                // VelviliaUtil.isFastClick() reports true. The new task replaces currentTask, so a
                // view teardown can cancel it.
                if (!VelviliaUtil.isFastClick()) {
                    currentTask = new ApplyTask(deepInfo.taskId,
                            deepInfo.id);
                    currentTask.execute();

                }
                break;
            default:
                break;
            }
        }

    };
    private Button actionOneButton;
    private Button actionTwoButton;

    /**
     * Reverse of LoadTask.onPreExecute: hides the loading layout, clears its text and shows the
     * body and bottom bar. It is called after every successful parse.
     */
    public void showContent() {
        emptyLayout.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.GONE);
        emptyText.setText("");

        bodyScroll.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the item under the dps key. onActivityCreated reads it back from there, and
     * onSaveInstanceState and the new-intent path in onResume use the same key.
     */
    public static DeepDetailFragment newInstance(AdItem dps) {
        DeepDetailFragment fragment = new DeepDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("dps", dps);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public synchronized void onRetry() {
    }

    /**
     * Host activity for VelviliaDialogUtil, taken straight from Fragment.getActivity, so it is
     * null while the fragment is detached.
     */
    @Override
    public Activity getActivity2() {
        return super.getActivity();
    }
    

    /**
     * Resolves the listener, loads deepInfo, decides whether cached data can still be used, and
     * starts LoadTask when it cannot. It runs after onCreateView, so the views LoadTask touches in
     * onPreExecute already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ActivityUtil.setup(activity);
        
        // A listener set from outside wins. Otherwise the host activity is used, then the fragment
        // itself, whichever first implements AdCallback; if neither does, the listener stays null.
        if (listener == null)
        {
            if (activity instanceof AdCallback) {
                listener = (AdCallback) activity;
            } else if (this instanceof AdCallback) {
                listener = (AdCallback) this;
            }
        }
        deepInfo = getArguments().getParcelable("dps");
        
        int verifyStatus = deepInfo.verifyStatus;//验证状态
        long expTime = deepInfo.countDownSeconds;

        //判断是否处于验证状态
        if(deepInfo.isLoaded() && verifyStatus == 1 && expTime != 0)
        {
            // recordTime is compared with elapsedRealtime, so both are boot-relative milliseconds,
            // and the division below turns the gap into whole seconds.
            long limitTime = deepInfo.recordTime;
            long localTime = SystemClock.elapsedRealtime();

            //已用时间是否超过倒计时 超过了 需要刷新数据
            long elapsedTime = (localTime - limitTime)/1000;

            Logger.info(LOG_TAG, "数据从服务器下发已经过了" + elapsedTime + "秒 " + "服务器倒计时时间是:" +expTime + "秒" );


            // Example: countDownSeconds 600 with a record made 700,000 ms ago gives 700 > 600, so
            // the item is marked for reload. At exactly 600 elapsed seconds the cached data is
            // still used.
            if(elapsedTime > expTime)
            {
                Logger.info(LOG_TAG, "数据从服务器下发已超过 倒计时时间 需要强制刷新数据");
                deepInfo.loaded = 0;
            }
        }


        // A restored state takes precedence over the arguments and is always marked for reload. If
        // the restored item is missing, the screen closes through onBack before any load starts.
        if (savedInstanceState != null) {
            Logger.error(LOG_TAG, "recover savedInstanceState ok");
            deepInfo = savedInstanceState.getParcelable("dps");
            if (deepInfo == null) {
                Logger.warn(LOG_TAG, "recover savedInstanceState ok dps is null");
                if (listener != null) {
                    listener.onBack();
                }
                return;
            } else {
                Logger.warn(LOG_TAG, "recover savedInstanceState ok dps is not null");
            }

            deepInfo.loaded = 0;
        }

        // Load data only when it is needed
        if (!loading && !deepInfo.isLoaded()) {
            // loading is set before execute, so a resume that arrives before the result does not
            // start a second fetch.
            loading = true;
            currentTask = new LoadTask();
            currentTask.execute(String.valueOf(deepInfo.id));
        }
    }
    
    /**
     * Caches the host activity this early because onCreate needs it to register the receiver.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        activity = getActivity();
        
        Logger.info(LOG_TAG,"onAttach context");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so update broadcasts still arrive while
        // the view is torn down and rebuilt. Senders must hold the permission returned by
        // VelviliaConstants.receiverPermission.
        activity.registerReceiver(updateReceiver, new IntentFilter(
                "velvilia.plat.intent.action.UPDATE.UI"), VelviliaConstants.receiverPermission(activity), null);
        Logger.info(LOG_TAG, "onCreate");
    }

    /**
     * Inflates the layout, looking it up by name through ResourceUtil, and binds every view field.
     * It also sets up the WebView client and the back button, and creates the download helper that
     * the click handler and PrepareTask query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        int layoutResId = ResourceUtil.getLayoutId(activity, "velvilia_detail_deep");
        View rootView = inflater.inflate(layoutResId, container, false);

        bodyScroll = (ScrollView) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_body"));
        bottomLayout = (LinearLayout) rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_linearLayoutBottom"));
        emptyLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_empty"));
        emptyProgress = (ProgressBar) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_emptyProgress"));
        emptyText = (TextView) rootView.findViewById(ResourceUtil.getId(activity,
                "velvilia_emptyText"));
        iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_ivIcon"));
        titleView = (TextView) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_tvTitle"));
        pointView = (HtmlTextView) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_tvPoint"));

        doneCountView = (HtmlTextView) rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_donecount"));
        uploadButton = (Button) rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_upload"));

        // A recreated view brings a new WebView, so the old instance is destroyed first.
        // pageLoaded is reset so refreshDetail loads the page into the new one.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) rootView.findViewById(ResourceUtil.getId(activity,
                "velvilia_webview"));
        pageLoaded = false;
        
        WebSettings settings = webView.getSettings();
        // JavaScript is on for every page this WebView shows: inline content, pageUrl, and URLs
        // from the custom provider.
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Only addresses that VelviliaUtil.isUrl accepts swap the WebView for the progress
            // bar. Any page start clears pageLoaded.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info(LOG_TAG, "onPageStarted:" + url);
                if (VelviliaUtil.isUrl(url)) {

                    webProgress.setVisibility(View.VISIBLE);
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }

                }
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info(LOG_TAG, "onPageFinished " + url);
                // For addresses that isUrl accepts, waits 500 ms on the UI thread, then hides the
                // progress bar and shows the WebView again. pageLoaded becomes true for any
                // finished page, including the inline error page.
                if (VelviliaUtil.isUrl(url)) {

                    SystemClock.sleep(500);

                    webProgress.setVisibility(View.GONE);
                    if (webView != null) {

                        webView.setVisibility(View.VISIBLE);

                    }

                }

                pageLoaded = true;

            }

            // Legacy error callback, also reached from the newer overload for main-frame failures.
            // It stops the load and replaces the page with a centred message that includes the
            // error code, rendered through loadData.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Logger.info(LOG_TAG, "onReceivedError");
                Logger.info(LOG_TAG, String.format(
                        "errorCode:%s description:%s failingUrl:%s",
                        errorCode, description, failingUrl));
                final String HTML = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n"
                        +"<head>\n" 
                        +"<meta http-equiv=\"Content-Type\" content=\"application/xhtml+xml; charset=utf-8\" />\n"
                        +"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>\n"
                        +"</head>\n"
                        +"<body><table width='100%' height='100%'  align='center'><tr> <td align='center'><p style='font-size:14px;'>数据加载失败,请检查网络"
                        + "(" + errorCode + ")" + "</p></td></tr></table></body>\n"
                        +"</html>";

                view.stopLoading();
                view.loadData(HTML, "text/html; charset=utf-8", null);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.info(LOG_TAG, "onReceivedError request");
                // The framework calls this overload only on API 23 and later, and the check also
                // guards the WebResourceError getters added in that level. Subresource errors are
                // only logged, so one failed resource does not replace the whole page.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if(request.isForMainFrame())
                    {
                        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    } else {
                        Logger.info(LOG_TAG, "onReceivedError isForMainFrame false");
                    }
    
                }
            };
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(LOG_TAG, "shouldOverrideUrlLoading:" + url);
                
                // Every navigation is intercepted, because the method always returns true. With
                // jumpType 0 and no .apk in the URL, the link opens in-app through the listener,
                // but only when no custom callback is registered; with a callback, nothing happens
                // here. All other URLs go to an outside app.
                if(deepInfo.jumpType == 0 && url.contains(".apk") == false)
                {
                    if (VelviliaConnect.getCustomCallback() == null) {                        
                        Logger.warn(LOG_TAG, "customCallback is null");
                        if (listener != null) {
                            listener.openUrl(url, 18);
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    if (intent.resolveActivity(activity
                            .getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        String notice = "手机没有应用支持此类型操作!";
                        VelviliaUtil.showToast(activity, notice);
                    }
                }

                return true;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load on any certificate error instead of
                // proceeding.
                handler.cancel();
            }
        });

        webProgress = (ProgressBar) rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_webview_load"));

        actionOneButton = (Button) rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_btnaction_one"));
        actionTwoButton = (Button) rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_btnaction_two"));

        rootView.findViewById(
                ResourceUtil.getId(activity, "velvilia_btnBack"))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onBack();
                        }
                    }
                });

        // Created together with the view, so the click handler and PrepareTask can look up
        // download rows by ad id. It is scoped by the app's package name.
        downloadManager = new DownloadHelper(activity,
                activity.getPackageName());

        // 获取通知管理器对象
        notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);

        return rootView;
    }

    /**
     * Resets the source marker in both the preferences and VelviliaConnect, drops the receiver
     * registered in onCreate, and tears down the WebView. VelviliaUtil.release runs last, after
     * the super call.
     */
    @Override
    public void onDestroy() {
        Logger.info(LOG_TAG, "onDestroy");
        PrefUtil.putInt(activity, "from_package", -1);
        VelviliaConnect.setFromPackage(activity, -1);

        activity.unregisterReceiver(updateReceiver);

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
        
        VelviliaUtil.release();
    }

    /**
     * Cancels a task that is still running, so its onPostExecute never writes to the views being
     * dropped. A held InstallVerifyTask also frees the service's checkLock so a later
     * refreshDetail can verify again. The countdown is stopped as well.
     */
    @Override
    public void onDestroyView() {
        Logger.info(LOG_TAG, "onDestroyView");
        pageLoaded = false;

        if (currentTask != null) {

            if (currentTask.getStatus() != AsyncTask.Status.FINISHED) {
                loading = false;
                Logger.info(LOG_TAG, "mAsyncTask cancel:"
                        + currentTask.cancel(true));
            } else {
                Logger.info(LOG_TAG, "AsyncTask.Status.FINISHED");
            }

            if (currentTask instanceof InstallVerifyTask) {
                if (LocalService.serviceSignal != null) {
                    LocalService.serviceSignal.checkLock.set(false);
                }

                Logger.info(LOG_TAG, "mAsyncTask cancel checkLock");
            }

            currentTask = null;
        }

        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Stops the countdown while the screen is paused. onResume calls refreshDetail for a loaded
     * item, which rebuilds the countdown from recordTime so the time spent paused is counted.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(LOG_TAG, "onPause");
        
        if (countDown != null) {
            countDown.cancel();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(LOG_TAG, "onResume");

        // A new intent is signalled through the activity's extras. When it is set, the running
        // task is cancelled, the item from the intent replaces deepInfo and the arguments, and the
        // flag is cleared so later resumes skip this step.
        boolean newIntentFlag = activity.getIntent().getBooleanExtra("isNewIntent", false);
        if(newIntentFlag)
        {
            Logger.info(LOG_TAG, "onResume newIntent");
            if (currentTask != null) {

                if (currentTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loading = false;
                    Logger.info(LOG_TAG, "onResume mAsyncTask cancel:"
                            + currentTask.cancel(true));
                    
                } else {
                    Logger.info(LOG_TAG, "onResume AsyncTask.Status.FINISHED"); 
                }

                currentTask = null;
            }

            deepInfo = activity.getIntent().getParcelableExtra("dps");
            getArguments().putParcelable("dps", deepInfo);
            activity.getIntent().putExtra("isNewIntent", false);
        }
        if(deepInfo == null)
        {
            Logger.warn(LOG_TAG, "WARN WARN WARN !!!"); 
            return;
        }
        // An item that is not loaded yet is fetched, unless a fetch is already running. A loaded
        // item is redrawn instead, which restarts the countdown and may start the time
        // verification, and the point notification is removed.
        if (!deepInfo.isLoaded()) {

            Logger.info(LOG_TAG, "onResume is not isLoader");

            if (!loading) {
                Logger.info(LOG_TAG, "onResume LoadTask");
                loading = true;
                currentTask = new LoadTask();
                currentTask.execute(String.valueOf(deepInfo.id));

            }
        } else {

            refreshDetail();

            // 移除通知
            notificationManager.cancel(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_POINT_NOTIFY_ID"));
        }

    }

    /**
     * Saves the current item, which may have been reparsed or replaced since the arguments were
     * set. onActivityCreated reads it back and forces a reload.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (deepInfo != null) {
            outState.putParcelable("dps", deepInfo);
        }

        super.onSaveInstanceState(outState);
    }

    /** Fills the detail views and sets up the action buttons. */
    private void refreshDetail() {
        
        // The do/while(false) lets each handled case break past the final setupTaskButtons.
        // Nothing is drawn for an unloaded item, and the install-verification branch for an
        // installed app draws its own buttons.
        do {
            if (!deepInfo.isLoaded()) {
                Logger.info(LOG_TAG, "init is not isLoader");
                break;
            }
            
            // When the service exists, foreground is refreshed from the service's view of the task
            // package and written back to it. Without the service, the previous value is kept.
            if (LocalService.serviceSignal != null) {
                AdInfo adInfo = deepInfo.ads;
                if (adInfo != null) {
                    VelviliaUtil.getExpTime(adInfo);
                }

                foreground = LocalService.serviceSignal.isForeground(deepInfo.packageName);

                LocalService.serviceSignal.setForeground(foreground);

            }

            Logger.info(LOG_TAG, "mBoundService isForeground:" + foreground
                    + " LocalService.serviceSignal:"
                    + LocalService.serviceSignal);

            bodyScroll.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            // The icon loads from iconUrl, with the same default drawable as placeholder and error
            // image. An empty URL shows the default drawable directly.
            if (!TextUtils.isEmpty(deepInfo.iconUrl)) {
                ImageLoader2
                        .with(activity)
                        .load(deepInfo.iconUrl)
                        .configure()
                        .placeholder(ResourceUtil.getDrawableId(activity,
                                "velvilia_ic_vm_thumbnail_big_apps"))
                        .error(ResourceUtil.getDrawableId(activity,
                                "velvilia_ic_vm_thumbnail_big_apps"))
                        .into(iconView);
            } else {
                iconView.setImageResource(ResourceUtil.getDrawableId(activity,
                        "velvilia_ic_vm_thumbnail_big_apps"));
            }

            titleView.setText(deepInfo.title);

            if (!TextUtils.isEmpty(deepInfo.doneCountHtml)) {
                doneCountView.setHtml(deepInfo.doneCountHtml,
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(doneCountView));
                doneCountView.setVisibility(View.VISIBLE);
            } else {
                doneCountView.setVisibility(View.GONE);
            }

            // A maxPoints of zero or less hides the line. Otherwise the formatted amount is
            // wrapped in a coloured font tag that HtmlTextView renders.
            if (deepInfo.maxPoints > 0) {
                String points = "最高奖励 <font color=\"#FF6a36\">"
                        + VelviliaUtil.formatPoints(deepInfo.maxPoints) + "</font>";
                pointView.setHtml(points,
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(pointView));
                pointView.setVisibility(View.VISIBLE);
            } else {
                pointView.setVisibility(View.GONE);
            }

            // The page source is picked in this order: inline content when pageUrl is empty,
            // pageUrl itself when isUrl accepts it, and otherwise the URL from a registered custom
            // UrlProvider. With no provider, or an empty provider URL, nothing is loaded.
            if (!pageLoaded) {

                String pageUrl = deepInfo.pageUrl;
                if (TextUtils.isEmpty(pageUrl)) {
                    webView.loadDataWithBaseURL(null, deepInfo.content,
                            "text/html", "utf-8", null);
                } else {
                    if (VelviliaUtil.isUrl(pageUrl)) {
                        webView.loadUrl(pageUrl);
                    } else {
                        UrlProvider urlProvider = VelviliaConnect.getCustomCallback();
                        if (urlProvider != null) {
                            pageUrl = urlProvider.getUrl();

                            if (!TextUtils.isEmpty(pageUrl)) {
                                webView.loadUrl(pageUrl);
                            }
                        }
                    }
                    Logger.info(LOG_TAG, pageUrl);
                }
            }

            // 还原来源类型
            PrefUtil.putInt(activity, "from_package", -1);
            VelviliaConnect.setFromPackage(activity, -1);

            // The install-verification flow applies only when payloadType is 2 and verifyStatus is
            // 1. Every other task goes straight to setupTaskButtons.
            if (deepInfo.payloadType == 2 && deepInfo.verifyStatus == 1) {
                Logger.info(LOG_TAG, "check");
                // 检查安装包
                AdInfo dpsAds = deepInfo.ads;
                if (dpsAds == null) {
                    Logger.error(LOG_TAG, "dps ads is null");
                    setupTaskButtons();
                    break;
                }

                // The same key is written by the tag 8 click and by InstallVerifyTask, and it is
                // reset to -1 at the end of this branch.
                installTimeKey = dpsAds.packageName + "package_installed_time";

                boolean isInstalled = VelviliaUtil.isAppInstalled(activity, dpsAds.packageName);
                if(isInstalled)
                    {
                    // Times are compared in whole seconds. A stored -1 divides to 0, so after a
                    // reset the time != 0 check fails and no verification starts. ut adds ten
                    // seconds of slack.
                    long time = PrefUtil
                            .getLong(activity, installTimeKey) / 1000;
                    long ut = SystemClock.elapsedRealtime() / 1000 + 10;

                    int expTime = VelviliaUtil.getExpTime(dpsAds);

                    String state = PrefUtil.getString(activity,
                            dpsAds.packageName + ":" + dpsAds.id);
                    // The doing marker is written by InstallVerifyTask after a type 1 install with
                    // audit 0. Without the marker, or with a non-zero audit, the normal buttons
                    // are shown.
                    if ("doing".equals(state) && dpsAds.audit == 0) {

                        uploadButton.setVisibility(View.GONE);
                        if (countDown != null) {
                            countDown.cancel();
                        }

                        // Example for the check below: a stored 1,000,000 ms gives time 1000, and
                        // now at 1,295,000 ms gives ut 1305. With expTime 300, the gap of 305
                        // exceeds the limit, so verification starts if the app is in the
                        // foreground and the service exists.
                        Logger.warn(LOG_TAG, " time:" + time + " ut:" + ut
                                + " expTime:" + expTime + " isForeground:"
                                + foreground);
                        Logger.warn(LOG_TAG, " ut>time:" + (ut > time)
                                + " ut-time:" + (ut - time));

                        // time: 记录的安装时间 ut: 当前时间
                        if (time != 0 && ut > time && ut - time > expTime && foreground
                                && LocalService.serviceSignal != null) {

                            // compareAndSet lets only one verification run at a time.
                            // InstallVerifyTask frees the lock when it completes or is cancelled,
                            // and onDestroyView frees it when the view goes while that task is
                            // current.
                            if (LocalService.serviceSignal.checkLock.compareAndSet(
                                    false, true)) {
                                // 设置 checkLock 为 true
                                currentTask = new InstallVerifyTask(activity, dpsAds.expSeconds,
                                        dpsAds.serverTime, expTime, (int) (ut - time));
                                
                                currentTask.execute();
                            } else {
                                Logger.warn(LOG_TAG, "checkLock ignored");

                                // The lock is already held because another verification is in
                                // flight, so the screen shows the countdown and an open-app button
                                // instead of starting a second one.
                                long countDownSeconds = deepInfo.countDownSeconds;//验证时间

                                if (countDownSeconds == 0) {//倒计时时间为0
                                    actionOneButton.setVisibility(View.GONE);
                                } else {

                                    //当前时间与服务器验证时的时间差
                                    long nowTime = SystemClock.elapsedRealtime();
                                    long recordServerTime = deepInfo.recordTime;

                                    // Remaining time is the server's countdown minus the seconds
                                    // since recordTime. Example: 600 seconds with 150,000 ms gone
                                    // leaves 450, so the timer runs for 450,000 ms. A result of
                                    // zero or less makes CountDownTimer finish at once, which
                                    // triggers a reload.
                                    remainingSeconds = countDownSeconds - (nowTime-recordServerTime)/1000;

                                    //校正时间
                                    Logger.info(LOG_TAG, "校正与服务器倒计时时间:" + remainingSeconds + "秒");

                                    countDown = new DeepCountDown(remainingSeconds*1000);

                                    countDown.start();

                                    //显示倒计时
                                    String countDownString = "倒计时:"+ VelviliaUtil.formatTime(remainingSeconds);

                                    actionOneButton.setText(countDownString);
                                    actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                                    actionOneButton.setOnClickListener(null);
                                    actionOneButton.setVisibility(View.VISIBLE);
                                }

                                actionTwoButton.setText("打开App");
                                actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                                actionTwoButton.setTag(3);
                                actionTwoButton.setOnClickListener(actionClickListener);
                                actionTwoButton.setVisibility(View.VISIBLE);
                            }

                        } else {

                            // Not yet due, not in the foreground, or no service: the user is asked
                            // to keep using the app. Tag 8 on the second button relaunches the app
                            // and restarts the service timer.
                            Logger.warn(LOG_TAG, "checkLock ignored 继续体验");

                            long countDownSeconds = deepInfo.countDownSeconds;//验证时间

                            if (countDownSeconds == 0) {//倒计时时间为0
                                actionOneButton.setVisibility(View.GONE);
                            } else {

                                //当前时间与服务器验证时的时间差
                                long nowTime = SystemClock.elapsedRealtime();
                                long recordServerTime = deepInfo.recordTime;

                                remainingSeconds = countDownSeconds - (nowTime-recordServerTime)/1000;

                                //校正时间
                                Logger.info(LOG_TAG, "校正与服务器倒计时时间:" + remainingSeconds + "秒");

                                countDown = new DeepCountDown(remainingSeconds*1000);

                                countDown.start();

                                //显示倒计时
                                String countDownString = "倒计时:"+ VelviliaUtil.formatTime(remainingSeconds);

                                actionOneButton.setText(countDownString);
                                actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                                actionOneButton.setOnClickListener(null);
                                actionOneButton.setVisibility(View.VISIBLE);
                            }

                            actionTwoButton.setText("继续体验");
                            actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                            actionTwoButton.setTag(8);

                            // When the service returns the full expTime, or there is no service,
                            // the ad's tip message is shown if it has one. Otherwise the toast
                            // shows the remaining time as formatted by VelviliaDialogUtil.
                            int millisInFuture = LocalService.serviceSignal != null ? LocalService.serviceSignal
                                    .getMillisInFuture(dpsAds.id,
                                            expTime) : expTime;

                            if (millisInFuture == expTime) {
                                Logger.warn(LOG_TAG, "WARN WARN WARN !!!");

                                String message = dpsAds.tipMessage;

                                if (!TextUtils.isEmpty(message)) {
                                    VelviliaUtil.showToast(activity, message);
                                }
                            } else {
                                String message = VelviliaDialogUtil
                                        .formatRemainingTime(
                                                activity,
                                                millisInFuture);
                                VelviliaUtil.showToast(activity, message);
                            }

                            actionTwoButton.setOnClickListener(actionClickListener);
                            actionTwoButton.setVisibility(View.VISIBLE);

                            VelviliaUtil.notifyContinue(activity, dpsAds.id,
                                    dpsAds.expSeconds,
                                    dpsAds.serverTime);
                        }

                    } else {
                        setupTaskButtons();
                    }

                    // Every pass through this installed branch resets the stored start time. A
                    // later check can only pass after the tag 8 click or a type 1 install writes a
                    // new time.
                    PrefUtil.putLong(activity, installTimeKey, -1L);
                    break;
                   }

            }

            // Reached when the verify branch does not apply or the task app is not installed.
            setupTaskButtons();
        } while (false);
    }

    /**
     * Draws the bottom bar from verifyStatus, auditStatus and payloadType. The upload button and
     * any old countdown are reset first, so a change of state never leaves them behind. Audit
     * states 0 and 1 may start a new countdown, and states not listed leave the two action buttons
     * as they were.
     */
    private void setupTaskButtons() {
        Logger.info(LOG_TAG, "setupTask");
        uploadButton.setVisibility(View.GONE);

        if (countDown != null) {
            countDown.cancel();
        }

        // An item not yet applied for (verifyStatus 0) shows only the apply button. The exception
        // is auditStatus 5, which falls through to its own message below.
        if(deepInfo.verifyStatus == 0 && deepInfo.auditStatus != 5)
        {
            actionOneButton.setText("申请任务");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_blue_action"));
            actionOneButton.setTag(1);

            actionOneButton.setOnClickListener(actionClickListener);
            actionOneButton.setVisibility(View.VISIBLE);
            actionTwoButton.setVisibility(View.GONE);

            return;
        }

        // For payloadType values other than 1, whether the app is installed decides between the
        // open and install buttons.
        boolean isInstalled = VelviliaUtil.isAppInstalled(
                activity, deepInfo.packageName);

        int payloadType = deepInfo.payloadType;
        long countDownSeconds = 0;

        switch (deepInfo.auditStatus) {
        // State 0 shows the countdown on the first button when countDownSeconds is non-zero, then
        // sets the action button. With payloadType 1, no jumpUrl and no countdown, the whole
        // bottom bar is hidden because nothing would be left in it.
        case 0:
        {
            countDownSeconds = deepInfo.countDownSeconds;

            if (countDownSeconds == 0) {
                actionOneButton.setVisibility(View.GONE);
            } else {

                //当前时间与服务器验证时的时间差
                long nowTime = SystemClock.elapsedRealtime();
                long recordServerTime = deepInfo.recordTime;

                remainingSeconds = countDownSeconds - (nowTime-recordServerTime)/1000;

                //校正时间
                Logger.info(LOG_TAG, "校正与服务器倒计时时间:" + remainingSeconds + "秒");

                countDown = new DeepCountDown(remainingSeconds*1000);

                countDown.start();

                //显示倒计时
                String countDownString = "倒计时:"+ VelviliaUtil.formatTime(remainingSeconds);

                actionOneButton.setText(countDownString);
                actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                actionOneButton.setOnClickListener(null);
                actionOneButton.setVisibility(View.VISIBLE);
            }

            if (payloadType == 1) {
                if (TextUtils.isEmpty(deepInfo.jumpUrl)) {
                    actionTwoButton.setVisibility(View.GONE);
                    if (countDownSeconds == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    actionTwoButton.setText("立即参与");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_blue_action"));
                    actionTwoButton.setTag(2);
                    // The keyed tag stores deepInfo next to the plain Integer tag without
                    // replacing it, so the click listener still reads 2.
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }

            } else {

                if (isInstalled) {
                    actionTwoButton.setText("打开App");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(3);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                } else {
                    actionTwoButton.setText("立即安装");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(4);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }
            }
        }
            break;
        // State 1 is drawn like state 0, and it also offers the upload button (tag 5) when
        // uploadEnabled is 1.
        case 1:
        {
            if (deepInfo.uploadEnabled == 1) {
                uploadButton.setTag(5);
                uploadButton.setOnClickListener(actionClickListener);
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                uploadButton.setVisibility(View.GONE);
            }

            countDownSeconds = deepInfo.countDownSeconds;

            if (countDownSeconds == 0) {
                actionOneButton.setVisibility(View.GONE);
            } else {

                //当前时间与服务器验证时的时间差
                long nowTime = SystemClock.elapsedRealtime();
                long recordServerTime = deepInfo.recordTime;

                remainingSeconds = countDownSeconds - (nowTime-recordServerTime)/1000;

                //校正时间
                Logger.info(LOG_TAG, "校正与服务器倒计时时间:" + remainingSeconds + "秒");

                countDown = new DeepCountDown(remainingSeconds*1000);

                countDown.start();

                //显示倒计时
                String countDownString = "倒计时:"+ VelviliaUtil.formatTime(remainingSeconds);

                actionOneButton.setText(countDownString);
                actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                actionOneButton.setOnClickListener(null);
                actionOneButton.setVisibility(View.VISIBLE);
            }

            if (payloadType == 1) {
                if (TextUtils.isEmpty(deepInfo.jumpUrl)) {
                    actionTwoButton.setVisibility(View.GONE);
                    if (countDownSeconds == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    actionTwoButton.setText("立即参与");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_blue_action"));
                    actionTwoButton.setTag(2);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }

            } else {

                if (isInstalled) {
                    actionTwoButton.setText("打开App");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(3);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                } else {
                    actionTwoButton.setText("立即安装");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(4);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }
            }
        }
            break;
        // The first button is grey with no click handler, while the second still offers the jump,
        // open or install action chosen as in states 0 and 1.
        case 2: // 审核中
            actionOneButton.setText("审核中");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
            actionOneButton.setTag(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_DPS_ID"), deepInfo);

            actionOneButton.setOnClickListener(null);
            actionOneButton.setVisibility(View.VISIBLE);
            if (payloadType == 1) {
                if (TextUtils.isEmpty(deepInfo.jumpUrl)) {
                    actionTwoButton.setVisibility(View.GONE);
                } else {
                    actionTwoButton.setText("立即参与");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_blue_action"));
                    actionTwoButton.setTag(2);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);

                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }

            } else {

                if (isInstalled) {
                    actionTwoButton.setText("打开App");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(3);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                } else {
                    actionTwoButton.setText("立即安装");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(4);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }
            }
            break;

        // Upload stays available when uploadEnabled is 1, next to a grey notice. The second button
        // is chosen the same way as in state 2.
        case 3: // 审核失败
        {
            if (deepInfo.uploadEnabled == 1) {
                uploadButton.setTag(5);
                uploadButton.setOnClickListener(actionClickListener);
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                uploadButton.setVisibility(View.GONE);
            }

            actionOneButton.setText("审核不过，请重新上传");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
            actionOneButton.setTag(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_DPS_ID"), deepInfo);
            actionOneButton.setOnClickListener(null);
            actionOneButton.setVisibility(View.VISIBLE);

            if (payloadType == 1) {
                if (TextUtils.isEmpty(deepInfo.jumpUrl)) {
                    actionTwoButton.setVisibility(View.GONE);
                } else {
                    actionTwoButton.setText("立即参与");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_blue_action"));
                    actionTwoButton.setTag(2);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);

                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }

            } else {

                if (isInstalled) {
                    actionTwoButton.setText("打开App");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(3);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                } else {
                    actionTwoButton.setText("立即安装");
                    actionTwoButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionTwoButton.setTag(4);
                    actionTwoButton.setTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"), deepInfo);
                    actionTwoButton
                            .setOnClickListener(actionClickListener);
                    actionTwoButton.setVisibility(View.VISIBLE);
                }
            }
        }
            break;
        // States 4, 5 and 9 each leave only a grey, unclickable status on the first button and
        // hide the second.
        case 4: // 超时
            actionOneButton.setText("已超时");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
            actionOneButton.setTag(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_DPS_ID"), deepInfo);
            actionOneButton.setOnClickListener(null);
            actionOneButton.setVisibility(View.VISIBLE);

            actionTwoButton.setVisibility(View.GONE);
            break;
        case 5:
            actionOneButton.setText("今日已抢完，明天再来");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
            actionOneButton.setTag(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_DPS_ID"), deepInfo);
            actionOneButton.setOnClickListener(null);
            actionOneButton.setVisibility(View.VISIBLE);

            actionTwoButton.setVisibility(View.GONE);
            break;
        case 9: // 完成
            actionOneButton.setText("已完成");
            actionOneButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
            actionOneButton.setTag(ResourceUtil.getId(activity,
                    "VELVILIA_TAG_DPS_ID"), deepInfo);
            actionOneButton.setOnClickListener(null);
            actionOneButton.setVisibility(View.VISIBLE);

            actionTwoButton.setVisibility(View.GONE);

            break;
        // Any auditStatus value not listed changes nothing beyond the upload and countdown reset
        // at the top.
        default:
            break;
        }
    }

    /**
     * Applies for the task. On success it reparses deepInfo from the reply and redraws the screen
     * the same way a successful LoadTask does. A progress dialog covers the request and is
     * dismissed on completion or cancel.
     */
    private final class ApplyTask extends AsyncTask<String, Void, ApiResult> {
        private AlertDialog progressDialog;
        private long id;
        private long aid;

        /**
         * id is the task id and aid the item id, as passed by the tag 9 click.
         */
        public ApplyTask(long id, long aid) {
            this.id = id;
            this.aid = aid;
        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            VelviliaUtil.getVelviliaConnect(activity);

            String message = VelviliaConnect.applyDeep(id, aid);

            return new ApiResult(message);
        }

        @Override
        protected void onPostExecute(ApiResult br) {

            // Only a result that isOk accepts under the DeepReq tag is parsed. Unlike LoadTask
            // there is no open check, so a reply without dp.deep ends in the catch and leaves the
            // screen unchanged.
            if (br != null && br.isOk(activity, "DeepReq")) {
                try {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(
                            br.json).nextValue();

                    jsonObject.optInt("awarded");
                    String msg = jsonObject.optString("msg");
                    int dlg = jsonObject.optInt("dlg");

                    if (dlg == 1) {// alert
                        VelviliaUtil.showAlert(activity, "温馨提示", msg);
                    } else if (dlg == 2) {// Toast
                        VelviliaUtil.showToast(activity, msg);
                    }

                    JSONObject mpJson = jsonObject.getJSONObject("dp");
                    JSONObject dJson = mpJson.getJSONObject("deep");

                    deepInfo.parse(dJson);
                    showContent();
                    pageLoaded = false;
                    refreshDetail();

                    if (deepInfo.detailType != 1) {
                        Intent intent = new Intent(
                                "velvilia.plat.intent.action.DPS.LOAD.DONE");
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("dps", deepInfo);
                        activity.sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    Logger.info(LOG_TAG, e.getMessage(), e);
                }

            }

            // Dismissed after any outcome, success or not.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = VelviliaUtil.showProgress(activity);
        }
    }

    /**
     * Checks with the server before a download, then acts on the local download row. It can report
     * progress, install or verify a finished APK, offer a retry after a failure, open the related
     * app, or start a new download.
     */
    private final class PrepareTask extends AsyncTask<String, Void, ApiResult> {
        private AlertDialog progressDialog;
        private AdInfo adInfo;
        private Context context;

        public PrepareTask(Context context) {
            this.context = context;
            // adInfo is taken at construction and read again on success, so any reparse of
            // deepInfo in between is picked up.
            adInfo = deepInfo.ads;
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            VelviliaUtil.getVelviliaConnect(activity);
            String message = VelviliaConnect.prepareDownload(adInfo.id,
                    adInfo.expSeconds, adInfo.serverTime);

            return new ApiResult(message);
        }

        @Override
        protected void onPostExecute(ApiResult br) {
            if (br != null) {

                // Nothing happens unless isOk accepts the result under the Status tag and open is
                // 1. The dlg message is still shown whatever open is.
                if (br.isOk(activity, "Status")) {
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(
                                br.json).nextValue();

                        String msg = jsonObject.optString("msg");
                        int dlg = jsonObject.optInt("dlg");
                        int open = jsonObject.optInt("open");
                        if (dlg == 1) {// alert
                            VelviliaUtil.showAlert(activity, "温馨提示", msg);
                        } else if (dlg == 2) {// Toast
                            VelviliaUtil.showToast(activity, msg);
                        }

                        if (open == 1) {

                            adInfo = deepInfo.ads;
                            DownloadInfo di = downloadManager
                                    .queryByAdId(adInfo.id);

                            if (di != null) {
                                // Statuses 1, 2 and 4 are handled the same way as in the tag 4
                                // click. The log texts label 8 as successful and 16 as failed.
                                if (di.status == 1 || di.status == 4) {

                                    Toast.makeText(
                                            activity,
                                            ResourceUtil.getString(
                                                    activity,
                                                    "velvilia_download_queued"),
                                            Toast.LENGTH_LONG).show();

                                } else if (di.status == 2) {
                                    if (di.totalBytes > 0) {
                                        NumberFormat nf = NumberFormat
                                                .getPercentInstance();
                                        String percentage = nf.format(di.currentBytes
                                                / (double) di.totalBytes);
                                        String text = ResourceUtil
                                                .getString(activity,
                                                        "velvilia_download_running_percent",
                                                        new Object[] { percentage });
                                        Toast.makeText(activity, text,
                                                Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(
                                                activity,
                                                ResourceUtil
                                                        .getString(activity,
                                                                "velvilia_download_running"),
                                                Toast.LENGTH_LONG).show();
                                    }

                                } else if (di.status == 8) {
                                    try {
                                        // Opening and closing the stored file only checks that it
                                        // can be read. A missing file lands in the
                                        // FileNotFoundException branch.
                                        downloadManager.openDownloadedFile(di.id)
                                                .close();

                                        // The archive's declared package must match the download
                                        // row's package. A match leads to verification or install.
                                        // A mismatch or an unreadable archive deletes the row and
                                        // reports it.
                                        PackageInfo packageInfo = VelviliaUtil
                                                .getArchiveInfo(activity, di.fileName);

                                        if (packageInfo != null) {
                                            if (di.packageName
                                                    .equals(packageInfo.packageName)) {

                                                // With audit 0, the download is bound to the ad and
                                                // InstallVerifyTask type 1 runs; it installs only if
                                                // the server replies open 1. Any other audit stores
                                                // the APK's MD5 under package:id:md5 and installs at
                                                // once.
                                                if (adInfo.audit == 0) {

                                                    VelviliaUtil
                                                            .bindDownload(downloadManager,
                                                                    adInfo,
                                                                    di);

                                                    // expSeconds and the row's timestamp become the
                                                    // task's expTime and timeStamp, which verifyInstall
                                                    // receives.
                                                    currentTask = new InstallVerifyTask(
                                                            activity,
                                                            1,
                                                            di.fileName,
                                                            adInfo.expSeconds,
                                                            di.timestamp);
                                                    currentTask
                                                            .execute();
                                                } else {
                                                    PrefUtil.putString(
                                                            activity,
                                                            String.format(
                                                                    "%s:%s:md5",
                                                                    adInfo.packageName,
                                                                    adInfo.id),
                                                            FileHashUtil
                                                                    .md5(new File(
                                                                            di.fileName)));

                                                    VelviliaUtil
                                                            .installApk(activity,
                                                                    di.fileName);

                                                }
                                            } else {
                                                String text = ResourceUtil
                                                        .getString(activity,
                                                                "velvilia_download_pkg_net");
                                                VelviliaUtil.showToast(
                                                        activity, text);

                                                int number = downloadManager
                                                        .markRowDeleted(new long[] { di.id });
                                                Logger.debug(LOG_TAG,
                                                        "packageName equals markRowDeleted count:"
                                                                + number);

                                                // The report carries the archive's own package name
                                                // plus the row's extras. A failure while building it
                                                // is only logged.
                                                try {
                                                    JSONObject extData = new JSONObject();
                                                    extData.put(
                                                            "filepackagename",
                                                            packageInfo.packageName);

                                                    di.fillExtras(extData);

                                                    VelviliaUtil
                                                            .report(activity,
                                                                    "packagename",
                                                                    "notequals",
                                                                    extData);

                                                } catch (Exception e) {
                                                    Logger.info(
                                                            LOG_TAG,
                                                            e.getMessage(),
                                                            e);
                                                }
                                            }

                                        } else {
                                            String text = ResourceUtil
                                                    .getString(activity,
                                                            "velvilia_download_pkg");
                                            VelviliaUtil.showToast(activity,
                                                    text);

                                            int number = downloadManager
                                                    .markRowDeleted(new long[] { di.id });
                                            Logger.debug(LOG_TAG,
                                                    "Uninatll markRowDeleted count:"
                                                            + number);

                                            VelviliaUtil
                                                    .report(activity,
                                                            "packagename",
                                                            "requiressdk",
                                                            di);
                                        }

                                        // Once a finished row has been handled, a DOWNLOAD_HIDE
                                        // broadcast for that row's URI is sent explicitly to
                                        // DownloadReceiver.
                                        Uri useUri = ContentUris
                                                .withAppendedId(
                                                        DownloadContract.CONTENT_URI,
                                                        di.id);
                                        Intent intent = new Intent(
                                                "android.intent.action.DOWNLOAD_HIDE",
                                                useUri,
                                                activity,
                                                DownloadReceiver.class);
                                        activity.sendBroadcast(intent);

                                    } catch (FileNotFoundException e) {
                                        // A missing file is handled like a failed download: the
                                        // row is hidden and the retry dialog is offered, with this
                                        // fragment as the dialog host.
                                        Logger.verbose(
                                                LOG_TAG,
                                                "Failed to open download "
                                                        + di.id,
                                                e);

                                        Uri useUri = ContentUris
                                                .withAppendedId(
                                                        DownloadContract.CONTENT_URI,
                                                        di.id);
                                        Intent intent = new Intent(
                                                "android.intent.action.DOWNLOAD_HIDE",
                                                useUri,
                                                activity,
                                                DownloadReceiver.class);
                                        activity.sendBroadcast(intent);

                                        Logger.error(
                                                LOG_TAG,
                                                "STATUS_SUCCESSFUL:"
                                                        + VelviliaUtil
                                                                .getDownloadMessage(activity,
                                                                        di));
                                        VelviliaDialogUtil.showRetryDownloadDialog(
                                                downloadManager,
                                                DeepDetailFragment.this,
                                                di,
                                                VelviliaUtil
                                                        .getDownloadMessage(activity,
                                                                di),
                                                adInfo);

                                    } catch (IOException e) {
                                        Logger.info(LOG_TAG,
                                                e.getMessage(), e);
                                    }

                                } else if (di.status == 16) {
                                    Uri useUri = ContentUris
                                            .withAppendedId(
                                                    DownloadContract.CONTENT_URI,
                                                    di.id);
                                    Intent intent = new Intent(
                                            "android.intent.action.DOWNLOAD_HIDE",
                                            useUri, activity,
                                            DownloadReceiver.class);
                                    activity.sendBroadcast(intent);

                                    Logger.error(LOG_TAG,
                                            "STATUS_FAILED:"
                                                    + VelviliaUtil
                                                            .getDownloadMessage(activity,
                                                                    di));
                                    VelviliaDialogUtil
                                            .showRetryDownloadDialog(downloadManager,
                                                    DeepDetailFragment.this,
                                                    di,
                                                    VelviliaUtil
                                                            .getDownloadMessage(activity,
                                                                    di),
                                                    adInfo);
                                }
                            } else if (VelviliaUtil.isAppInstalled(
                                    activity, adInfo.relatedPackage)) {
                                // With no download row, an installed related package opens the ad
                                // directly. Otherwise a new download is started.
                                VelviliaUtil.openAds(activity,
                                        adInfo);
                            } else {
                                VelviliaUtil.startDownload(activity, adInfo);
                            }

                        } else {
                            Logger.warn(LOG_TAG, "not open");
                        }

                    } catch (Exception e) {
                        Logger.info(LOG_TAG, e.getMessage(), e);
                    }

                }
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = VelviliaUtil.showProgress(activity);
        }
    }

    /**
     * Updates the first button once a second from the remaining time. When it finishes, it marks
     * deepInfo stale and reloads it, and the reload redraws the buttons from the server's new
     * state.
     */
    final class DeepCountDown extends CountDownTimer
    {

        public DeepCountDown(long millisInFuture) {
            super(millisInFuture, 1000); 
            Logger.info(LOG_TAG, "MyCount");
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 449,999 ms shows as 449. remainingSeconds follows each
            // tick.
            long tickTime = millisUntilFinished/1000;
            remainingSeconds = tickTime;

            String messageTime = "倒计时:"+ VelviliaUtil.formatTime(tickTime);
            actionOneButton.setText(messageTime);
        }


        @Override
        public void onFinish() {
            Logger.info(LOG_TAG, "onFinish");
            // The item is marked unloaded and fetched again, unless a LoadTask is already pending.
            deepInfo.loaded = 0;

            if (!deepInfo.isLoaded()) {
                Logger.info(LOG_TAG, "onFinish is not isLoader");

                if (!loading) {
                    Logger.info(LOG_TAG, "onFinish LoadTask");
                    loading = true;
                    currentTask = new LoadTask();
                    currentTask.execute(String.valueOf(deepInfo.id));
                }
            }
        }
    }
    
    /**
     * Reports an install or a usage time to the server. Type 1, started by PrepareTask, calls
     * verifyInstall and installs the APK when allowed. Type 9, started by refreshDetail, calls
     * verifyTime and handles the award. The service's checkLock is released both on completion and
     * on cancel.
     */
    private final class InstallVerifyTask extends
    AsyncTask<String, Void, ApiResult> {
private AlertDialog progressDialog;
private Context context;
private AdInfo adInfo;
private int type;
private String apkPath;
private int expTime;
private long timeStamp;

/**
 * Only the type 9 constructor sets these two fields. For type 1 they stay 0 and are not sent.
 */
private int serverExpTime;
private int elapsedSeconds;

/**
 * Type 9 form. expTime here receives the ad's expSeconds and timeStamp its serverTime, while
 * serverExpTime and elapsedSeconds hold the locally computed limit and the seconds since install.
 */
public InstallVerifyTask(Context context, int expTime, long timeStamp,
        int serverExpTime, int elapsedSeconds) {
    this(context, 9, null, expTime,
            timeStamp);
    this.serverExpTime = serverExpTime;
    this.elapsedSeconds = elapsedSeconds;
}

/**
 * General form, also used by the type 9 constructor with a null apkPath. adInfo is captured from
 * deepInfo when the task is built.
 */
public InstallVerifyTask(Context context, int type, String apkPath,
        int expTime, long timeStamp) {
    this.context = context;
    this.type = type;
    this.apkPath = apkPath;
    this.expTime = expTime;
    this.timeStamp = timeStamp;
    adInfo = deepInfo.ads;
}

@Override
protected void onCancelled() {
    if (LocalService.serviceSignal != null) {
        LocalService.serviceSignal.checkLock
                .set(false);
    }
    if (progressDialog != null) {
        progressDialog.dismiss();
    }
}

@Override
protected ApiResult doInBackground(String... params) {

    String message;
    if (type == 9) {

        VelviliaUtil.getVelviliaConnect(activity);

        message = VelviliaConnect.verifyTime(adInfo.id,
                type, expTime, timeStamp, serverExpTime,
                elapsedSeconds);
    } else {

        VelviliaUtil.getVelviliaConnect(activity);

        message = VelviliaConnect.verifyInstall(adInfo.id,
                type, expTime, timeStamp);
    }

    return new ApiResult(message);
}

@Override
protected void onPostExecute(ApiResult br) {

    // Nothing is parsed unless isOk accepts the result under the install tag. The lock release and
    // the dialog dismissal below run in every case.
    if (br != null && br.isOk(activity, "install")) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(
                    br.json).nextValue();

            int awarded = jsonObject.optInt("awarded");
            String msg = jsonObject.optString("msg");
            int dlg = jsonObject.optInt("dlg");
            int open = jsonObject.optInt("open");
            if (dlg == 1) {// alert
                VelviliaUtil.showAlert(activity, "温馨提示", msg);
            } else if (dlg == 2) {// Toast
                VelviliaUtil.showToast(activity, msg);
            }

            if (type == 1) {

                // open 1 lets the install go ahead. The APK is installed, the source is marked as
                // 3, and the package and the APK's MD5 are stored. For audit 0, the doing marker
                // is also set and LocalService is asked to start a pending timer with the full
                // expTime.
                if (open == 1) {
                    VelviliaUtil.installApk(activity, apkPath);

                    PrefUtil
                            .putInt(activity, "from_package", 3);
                    VelviliaConnect
                            .setFromPackage(activity, 3);

                    PrefUtil.putString(activity,
                            "install_package_name",
                            adInfo.packageName);

                    // 保留安装包文件md5
                    PrefUtil.putString(
                            activity,
                            String.format("%s:%s:md5", adInfo.packageName,
                                    adInfo.id),
                            FileHashUtil.md5(new File(
                                    apkPath)));
                    if (adInfo.audit == 0) {
                        PrefUtil
                                .putString(activity, adInfo.packageName + ":"
                                        + adInfo.id, "doing");

                        Intent serviceIntent = new Intent(activity,
                                LocalService.class);
                        serviceIntent
                                .setAction("velvilia.plat.intent.action.PENDING.COUNTTIMER");
                        int expTimeValue = VelviliaUtil
                                .getExpTime(adInfo);
                        serviceIntent.putExtra("aid", adInfo.id);
                        serviceIntent.putExtra("packageName",
                                adInfo.packageName);
                        serviceIntent.putExtra("expTime",
                                expTimeValue);
                        serviceIntent.putExtra("millisInFuture",
                                expTimeValue);
                        serviceIntent.putExtra("status", adInfo.audit);
                        serviceIntent.putExtra("elapsedRealtime",
                                SystemClock.elapsedRealtime());

                        activity.startService(serviceIntent);
                    }

                    PrefUtil.putLong(activity,
                            "click_time",
                            System.currentTimeMillis());
                    // The install start is recorded as elapsedRealtime under installTimeKey; this
                    // is the value refreshDetail later compares with the ad's time limit.
                    // click_time uses wall-clock time instead.
                    PrefUtil.putLong(activity, installTimeKey,
                            SystemClock.elapsedRealtime());

                } else {
                    Logger.warn(LOG_TAG, "not open");
                }

            } else if (type == 9) {

                // Type 9 resets the service's verify counter and broadcasts a point update when
                // something was awarded. If the reply carries ad.ad, the ad is reparsed. It then
                // clears the doing marker and the stored time and broadcasts the result.
                if (LocalService.serviceSignal != null) {
                    LocalService.serviceSignal.verifyCount = 0;
                }

                if (awarded > 0) {

                    Intent intent = new Intent(
                            "velvilia.plat.intent.action.ADS.UPDATE.POINT");
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("ads",
                            adInfo);
                    activity.sendBroadcast(intent);
                }

                if (jsonObject.has("ad")) {
                    JSONObject mpJson = jsonObject
                            .getJSONObject("ad");

                    JSONObject adJson = mpJson
                            .getJSONObject("ad");

                    adInfo.parse(adJson);

                    // checkLock is still held during this refresh, so refreshDetail cannot start
                    // another verification from here.
                    refreshDetail();

                }

                PrefUtil.remove(activity, adInfo.packageName + ":"
                        + adInfo.id);

                // In refreshDetail, -1 reads as 0 seconds, which blocks another verification until
                // a new start time is stored.
                PrefUtil.putLong(context, installTimeKey, -1L);

                Intent intent = new Intent(
                        "velvilia.plat.intent.action.ADS.VERIFY.SUCCESS");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("ads", adInfo);
                intent.putExtra("awarded", awarded);
                activity.sendBroadcast(intent);

                PrefUtil.putString(context, "jsonString", "");
            }

        } catch (Exception e) {
            Logger.info(LOG_TAG, e.getMessage(), e);
        }

    }

    // Released after every result, including failed and type 1 results; onCancelled releases it
    // for cancelled runs.
    if (LocalService.serviceSignal != null) {
        LocalService.serviceSignal.checkLock
                .set(false);
    }

    if (progressDialog != null) {
        progressDialog.dismiss();
    }
}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = VelviliaUtil.showProgress(activity);
}
}
    
    /**
     * Handles UI update broadcasts. One carrying this task's id marks deepInfo stale, rebroadcasts
     * it as a finished load and writes it back to the arguments, so the next onResume fetches the
     * task again.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents addressed to this app's package are handled. An intent with no package
            // fails the equals check and is only logged.
            if (context.getPackageName().equals(intent.getPackage())) {

                if (intent.getAction().equals("velvilia.plat.intent.action.UPDATE.UI")) {

                    try {

                        // A missing id reads as 0, so it matches only a task whose taskId is 0.
                        long id = intent.getLongExtra("id", 0L);

                        // The id compared is taskId, the one ApplyTask sends as its first
                        // argument, not deepInfo.id.
                        if (id == deepInfo.taskId) {
                            deepInfo.loaded = 0;

                            Intent sendIntent = new Intent(
                                    "velvilia.plat.intent.action.DPS.LOAD.DONE");
                            sendIntent
                                    .setPackage(activity.getPackageName());
                            sendIntent.putExtra("dps", deepInfo);
                            activity.sendBroadcast(sendIntent);

                            @SuppressWarnings("unused")
                            int status = intent.getIntExtra("status",
                                    -1);

                            // Writing the stale copy into the arguments makes a fragment rebuilt
                            // from its arguments start from the unloaded item too.
                            getArguments().putParcelable("dps", deepInfo);

                        } else {
                            Logger.verbose(LOG_TAG, "id not equals");
                        }

                    } catch (Exception e) {
                        Logger.info(LOG_TAG, e.getMessage(), e);
                    }

                }

            } else {
                Logger.error(LOG_TAG, "not equals");
            }
        }

    };

}
