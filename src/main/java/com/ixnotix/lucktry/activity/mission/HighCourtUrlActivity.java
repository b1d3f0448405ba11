/*
 * Shows a mission's detail page in a WebView and lets the user send images as proof, either as a
 * screenshot of the page (single model) or through the PostImageDataDialog activity (other
 * models). init reads the HighCourtUrlDetailBean from the intent and sets singleModel through
 * parseModel. It then starts a background download of the sample images into sampleImageMaps and
 * loads the detail URL. The choose button leads to takeScreenShot or postImage. postImage rebuilds
 * sampleGraphs and either opens an upload dialog, whose confirm calls submitSampleGraphs, or
 * starts PostImageDataDialog, whose result onActivityResult handles. The back keys step back
 * through web history before showing the exit dialog, whose cancel branch calls giveUpTask.
 */
package com.ixnotix.lucktry.activity.mission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.SampleAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.HighCourtUrlDetailBean;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.ObserverDialog;
import com.ixnotix.lucktry.dialog.PostImageDataDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.dialog.SampleDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.ixnotix.lucktry.view.ViewFlow;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HighCourtUrlActivity extends SuperActivity {
    /**
     * Request codes for startActivityForResult. The pick code's result is turned into a file path
     * through MediaStore. The post code is used when postImage starts PostImageDataDialog.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_POST_IMAGE = 2;

    /**
     * The view fields below are injected by ButterKnife.bind in onCreate. They stay null until
     * that call, so init must run after it.
     */
    @BindView(R.id.high_court_web)
    WebView hcWeb;

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.btn_high_court_url_choose)
    Button btn_high_court_url_choose;
    @BindView(R.id.btn_high_court_url_photo)
    Button btn_high_court_url_photo;
    @BindView(R.id.title_iv_refresh)
    ImageButton title_refresh;
    @BindView(R.id.title_tv_button)
    TextView titleButton;
    /**
     * Pager that shows the downloaded sample images while the multi-model preview is open;
     * pageIndicator and the two page TextViews follow its position.
     */
    @BindView(R.id.high_court_viewFlow)
    ViewFlow viewFlow;
    /**
     * Back link for the web page. It stays hidden on the detail URL itself and while the preview
     * is open.
     */
    @BindView(R.id.high_court_back)
    TextView tv_previodPage;
    @BindView(R.id.high_court_pageIndicator)
    LinearLayout pageIndicator;
    @BindView(R.id.high_court_currentPage)
    TextView tv_currentPage;
    @BindView(R.id.high_court_totalPage)
    TextView tv_totalPage;

    /**
     * Last URL reported by onPageFinished. It is null until the first page finishes and is
     * compared with detailUrl when the preview closes.
     */
    private String currentPageUrl;
    /**
     * Empty string rather than null when no bean was passed, so the equals calls on it cannot
     * throw.
     */
    private String detailUrl;
    private PostImageDataDialog postImageDialog;
    /**
     * Upload dialog for single model. postImage dismisses and clears the old one before building
     * another, and both callback branches clear it as well.
     */
    private ObserverDialog uploadDialog;
    /**
     * Kept so that onDestroy can dismiss a dialog that is still open.
     */
    private BaseDialog exitDialog;
    /**
     * In multi model, records whether the sample preview or the WebView is shown; the photo button
     * flips it.
     */
    private boolean previewShowing = false;
    private HighCourtUrlDetailBean detailBean;
    /**
     * Read from the "adv_type" extra with default 0. A value of 1 makes a successful submit return
     * result 2 to the caller and finish.
     */
    private Integer advType;
    /**
     * Rebuilt by every postImage call, with one bean for each sample graph of detailBean.
     */
    private List<SampleGraphBean> sampleGraphs;
    /**
     * Filled on the UI thread by the download thread in init. Each map holds the keys bitmap,
     * sampleGraph, srcStr, height and width. A failed download adds no entry, so this list can be
     * shorter than the bean's sample graph list.
     */
    private List<Map<String, Object>> sampleImageMaps;
    private BpSqliteUtils missionRequester;
    private PreferenceStore prefStore;
    /**
     * Created once in onCreate and reused by postImage for every upload dialog, so its sample
     * graphs and callback are replaced on each use.
     */
    private ObserverDialog.Builder imageUploadBuilder;
    /**
     * Set by parseModel: model 2 gives true, model 1 gives false, and any other model leaves the
     * default false.
     */
    private boolean singleModel = false;

    private static final String LOG_TAG=  "testLucktry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and bound before init, because init configures the bound views
        // and the WebView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_highcourt_url);
        ButterKnife.bind(this);
        init();
        imageUploadBuilder = new ObserverDialog.Builder(this);
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        Intent intent = getIntent();
        // detailBean is null when the extra is missing. In that case detailUrl becomes "",
        // parseModel returns early and the download loop runs zero times.
        detailBean = (HighCourtUrlDetailBean) intent.getSerializableExtra("urlDetailBean");
        advType = intent.getIntExtra("adv_type", 0);
        detailUrl = detailBean == null ? "" : detailBean.getDetail();
        sampleGraphs = new ArrayList<>();
        missionRequester = BpSqliteUtils.getInstance(this);
        prefStore = new PreferenceStore(this);
        // Must run before the button text is chosen, because the text depends on singleModel.
        parseModel();
        if (singleModel) {
            btn_high_court_url_choose.setText(getResources().getString(R.string.screen_shot));
        } else {
            btn_high_court_url_choose.setText(getResources().getString(R.string.high_court_select_image));
        }
        titleButton.setVisibility(View.GONE);
        title_refresh.setVisibility(View.VISIBLE);
        sampleImageMaps = new ArrayList<>();
        // Downloads the sample images off the main thread. Each result is posted back with
        // runOnUiThread, so sampleImageMaps is only changed on the UI thread, and the images are
        // added in sample order. A null bitmap shows a failure toast and skips that image.
        new Thread() {
            @Override
            public void run() {
                // The null check sits in the loop condition, so a missing bean means zero
                // iterations.
                for (int i = 0; detailBean != null && i < detailBean.getSampleGraph().size(); i++) {
                    final Map<String, Object> map = new HashMap<String, Object>();
                    Bitmap bitmap = ImageUtils.downloadBitmap(detailBean.getSampleGraph().get(i).getSrc());
                    if (bitmap != null) {
                        map.put("bitmap", bitmap);
                        // Stores the whole sample graph list under this key, not only the current
                        // item.
                        map.put("sampleGraph", detailBean.getSampleGraph());
                        map.put("srcStr", detailBean.getSampleGraph().get(i).getSrc());
                        map.put("height", bitmap.getHeight());
                        map.put("width", bitmap.getWidth());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sampleImageMaps.add(map);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DealTools.showShortToast(HighCourtUrlActivity.this, "加载图片失败!");
                            }
                        });
                    }

                    // The size logged here can lag behind, because the add was only posted to the
                    // UI thread.
                    Logger.d(LOG_TAG, "run: " + sampleImageMaps.size());
                }
            }
        }.start();
        titleTvName.setText(getResources().getString(R.string.mission_detail));
        titleButton.setBackgroundResource(R.drawable.icon_refresh);
        tv_previodPage.setVisibility(View.GONE);

        // Enables JavaScript, pages that open windows from script, and DOM storage for the mission
        // page.
        WebSettings webSettings = hcWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // With no URL, only a toast is shown and nothing is loaded. The client and download
        // listener are still installed below.
        if (TextUtils.isEmpty(detailUrl)) {
            DealTools.showShortToast(this, "加载失败，请重试!");
        } else {
            hcWeb.loadUrl(detailUrl);
        }
        hcWeb.setWebViewClient(new WebViewClient() {

            // Loads http and https links inside this same WebView and returns true. Any other
            // scheme returns false, which leaves the link to the WebView's default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            // Shows the back link only away from the start page. For example, finishing detailUrl
            // hides it, while a page reached by a link from there shows it. The finished URL is
            // then stored for the preview-close logic.
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (s.equals(detailUrl)) {
                    tv_previodPage.setVisibility(View.GONE);
                } else {
                    tv_previodPage.setVisibility(View.VISIBLE);
                }
                currentPageUrl = s;
                super.onPageFinished(webView, s);
            }
        });
        // Downloads are not saved here. The download URL is passed to an ACTION_VIEW intent for
        // another app to open.
        hcWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps the bean's model number to singleModel; with no bean, the default false stays.
     */
    private void parseModel() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.getModel() == 1) {
            singleModel = false;
        } else if (detailBean.getModel() == 2) {
            singleModel = true;
        }
    }

    @Override
    protected void onDestroy() {
        // clearCache(true) removes the disk cache too. The exit dialog is dismissed so that no
        // dialog window outlives the activity.
        hcWeb.clearCache(true);
        if (exitDialog != null)
            exitDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Back first walks the WebView history. Only a first press (repeat count 0) with no history
     * left opens the exit dialog; held-key repeats fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && hcWeb.canGoBack()) {
            hcWeb.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference. Confirm only dismisses
     * it and keeps the user on the page, while cancel gives up the task.
     */
    private void showExitDialog() {
        exitDialog = new BaseDialog(this).showConfirm(new DialogCancelListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                giveUpTask(dialog);
            }
        });
        exitDialog.show();
    }

    /**
     * Signs adid and jobid through DealTools.buildSignedParams and posts to the give-up endpoint,
     * passing the first two signed values. When the signed list is null, no request is made.
     */
    private void giveUpTask(final BaseDialog dialog) {
        String adid = String.valueOf(detailBean.getAdid());
        String jobid = String.valueOf(detailBean.getJobid());
        List<String> strings = DealTools.buildSignedParams(HighCourtUrlActivity.this, new String[]{adid, jobid});
        if (strings != null) {
            String url = "https://api.taskapp.example/api/hptask/giveup/" + adid + "/" + jobid;
            Logger.d(LOG_TAG, "放弃任务 url: " + url);
            HttpManager.getInstance().postWithAuth(HighCourtUrlActivity.this, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dialog.dismiss();
                    DealTools.showShortToast(HighCourtUrlActivity.this, "加载失败，请重试!");
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.d(LOG_TAG, "放弃任务 result: " + response);
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    // Status 1 saves a mission record; both 1 and -1 then wait 500 ms, broadcast
                    // the refresh action with targetType 70 and finish. Any other status closes
                    // the dialog and shows the error-code toast.
                    switch (status) {
                        case 1:
                            reportMission();
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                    finish();
                                }
                            }, 500);
                            break;
                        case -1:
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                    finish();
                                }
                            }, 500);
                            break;
                        default:
                            dialog.dismiss();
                            DealTools.showErrorCodeToast(HighCourtUrlActivity.this, status);
                            break;
                    }
                }
            }, strings.get(0), strings.get(1));
        }
    }

    /**
     * Writes a mission record through BpSqliteUtils with mission_type 1 and every other field set
     * to 0.
     */
    private void reportMission() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mission_type", 1).put("mission_position", 0).put("status", 0).put("pkg", 0).put("mission_hc_type", 0).put("adid", 0).put("jobid", 0).put("taskid", 0);
        missionRequester.saveMission(jsonObject);
    }

    /**
     * A picked image (OK result) has its content URI resolved to a path through the MediaStore
     * DATA column and is passed to postImage. From PostImageDataDialog, only result code 356 is
     * handled. It returns adid and jobid as hpAdid and taskId with result 2 when inType is 1, then
     * finishes whatever inType is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cursor cursor = null;
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    if (uri != null) {
                        cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    }
                    if (cursor != null) {
                        // Reads the first row only; the path column is looked up by name, and the
                        // cursor is closed after postImage returns.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imageUrl = cursor.getString(columnIndex);
                        postImage(imageUrl);
                        cursor.close();
                    }
                }
            }
        } else if (requestCode == REQUEST_POST_IMAGE) {
            if (resultCode == 356) {
                int inType = data.getIntExtra("inType", 0);
                if (inType == 1) {
                    Logger.d(LOG_TAG, "HighCourtUrlActivity(629) 高手任务inType:" + advType);
                    setResult(2,new Intent().putExtra("hpAdid", data.getStringExtra("adid"))
                            .putExtra("taskId", data.getStringExtra("jobid")));
                }
                finish();
            }
        }
    }

    /**
     * One click handler for the back link, refresh, title back, sample-photo and choose buttons.
     */
    @OnClick({R.id.high_court_back, R.id.title_iv_refresh, R.id.title_ll_back, R.id.btn_high_court_url_photo, R.id.btn_high_court_url_choose})
    public void Onclick(View view) {
        switch (view.getId()) {
            // While the preview is open, this hides the pager and indicator and restores the back
            // link by comparing detailUrl with currentPageUrl. Otherwise it steps back in web
            // history when it can.
            case R.id.high_court_back:
                if (viewFlow.getVisibility() == View.VISIBLE) {
                    viewFlow.setVisibility(View.GONE);
                    if (detailUrl.equals(currentPageUrl)) {
                        tv_previodPage.setVisibility(View.GONE);
                    } else {
                        tv_previodPage.setVisibility(View.VISIBLE);
                    }
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    if (hcWeb.canGoBack()) {
                        hcWeb.goBack();
                    }
                }
                break;
            case R.id.title_iv_refresh:
                Logger.e("testLucktry", "hcWeb.reload: " + hcWeb.getUrl());
                hcWeb.reload();
                break;
            // Same rule as the hardware back key, without the repeat-count check.
            case R.id.title_ll_back:
                if (hcWeb.canGoBack()) {
                    hcWeb.goBack();
                } else {
                    showExitDialog();
                }
                break;
            // Needs at least one downloaded sample, or a toast is shown instead. Single model
            // shows only the first sample, in a SampleDialog sized from its bitmap. Multi model
            // toggles the full preview.
            case R.id.btn_high_court_url_photo:
                if (!sampleImageMaps.isEmpty()) {
                    if (singleModel) {
                        String srcStr = (String) sampleImageMaps.get(0).get("srcStr");
                        // The sizes were stored as boxed Integers, so the casts unbox them.
                        int height = (int) sampleImageMaps.get(0).get("height");
                        int width = (int) sampleImageMaps.get(0).get("width");
                        SampleDialog.Builder buider = new SampleDialog.Builder(this, srcStr, width, height);
                        final SampleDialog sampleDialog = buider.build();
                        // The callback is attached after build. Confirm dismisses the dialog, and
                        // cancel does nothing.
                        buider.setCallback(new CancelActionListener() {
                            @Override
                            public void onConfirm() {
                                sampleDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Closing the preview restores the button's text, color and background and
                        // shows the WebView again.
                        if (previewShowing) {
                            previewShowing = false;
                            btn_high_court_url_photo.setText(getResources().getString(R.string.how_to_view_sample));
                            btn_high_court_url_photo.setTextColor(getResources().getColor(R.color.red));
                            btn_high_court_url_photo.setBackgroundResource(R.drawable.btn_preview_img);
                            viewFlow.setVisibility(View.GONE);
                            pageIndicator.setVisibility(View.GONE);
                            hcWeb.setVisibility(View.VISIBLE);
                        } else {
                            previewShowing = true;
                            hcWeb.setVisibility(View.GONE);
                            btn_high_court_url_photo.setText(getResources().getString(R.string.shutdown_view_sample));
                            btn_high_court_url_photo.setBackgroundResource(R.drawable.btn_preview_img_close);
                            btn_high_court_url_photo.setTextColor(getResources().getColor(R.color.zdy_blue1));
                            // Builds a new adapter from sampleImageMaps on every open, so images
                            // that finished downloading later appear the next time the preview
                            // opens. The indicator starts at page 1, and the listener turns the
                            // 0-based position into a 1-based page, so position 2 shows "3".
                            SampleAdapter sampleAdapter = new SampleAdapter(sampleImageMaps, this);
                            viewFlow.setAdapter(sampleAdapter);
                            viewFlow.setVisibility(View.VISIBLE);
                            tv_previodPage.setVisibility(View.GONE);
                            pageIndicator.setVisibility(View.VISIBLE);
                            tv_totalPage.setText(String.valueOf(viewFlow.getViewsCount()));
                            tv_currentPage.setText(String.valueOf(1));
                            viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
                                @Override
                                public void onSwitched(View view, int position) {
                                    tv_currentPage.setText(String.valueOf(position + 1));
                                }
                            });
                        }

                    }
                } else {
                    ToastCommon.createToastConfig().ToastShowText(this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, getResources().getString(R.string.high_court_image_null));
                }
                break;
            // Single model captures the page. Other models pass a null path, because
            // PostImageDataDialog collects the images.
            case R.id.btn_high_court_url_choose:
                if (singleModel) {
                    takeScreenShot();
                } else {
                    postImage((String) null);
                }
                break;
        }
    }

    private boolean matchUrl(String conditionUrl, String matcherUrl) {
        Logger.d(LOG_TAG, "conditionUrl: " + conditionUrl);
        Logger.d(LOG_TAG, "matcherUrl: " + matcherUrl);
        Pattern pattern = Pattern.compile(conditionUrl + "+" + ".*");
        Matcher matcher = pattern.matcher(matcherUrl);
        boolean b = matcher.matches();
        Logger.d(LOG_TAG, "b: " + b);
        return b;
    }

    /**
     * Allows a screenshot only when the WebView's original URL matches the bean's URL. The screen
     * is captured, saved as "<millis>.jpg" and posted. A null capture does nothing, and a failed
     * save shows an error toast. When the URL does not match, the high_court_shotScreen toast is
     * shown instead.
     */
    private void takeScreenShot() {
        Logger.d(LOG_TAG, "hcWeb.getUrl(): " + hcWeb.getOriginalUrl());
        Logger.d(LOG_TAG, "urlDetailBean.getUrl(): " + detailBean.getUrl());

        Logger.e("testLucktry", "urlDetailBean.getUrl(): " + detailBean.getUrl());
        Logger.e("testLucktry", "hcWeb.getOriginalUrl(): " + hcWeb.getOriginalUrl());

        if (matchUrl(detailBean.getUrl(), hcWeb.getOriginalUrl())) {
            Bitmap bitmap = ImageUtils.captureScreen(this);
            if (bitmap != null) {
                try {
                    String replaceImagePath = ImageUtils.saveScreenshot(bitmap, System.currentTimeMillis() + ".jpg");
                    postImage(replaceImagePath);
                } catch (Exception e) {
                    Logger.d(LOG_TAG, "Exception: " + e);
                    DealTools.showShortToast(HighCourtUrlActivity.this, "错误，图片加载失败");
                }
            }
        } else {
            ToastCommon.createToastConfig().ToastShowText(this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, getResources().getString(R.string.high_court_shotScreen));
        }
    }

    /**
     * Finishes any earlier dialog held in postImageDialog. It then rebuilds sampleGraphs by
     * copying each sample graph of the bean and adding the job data, and every copy gets the same
     * imagePath.
     */
    private void postImage(final String imagePath) {
        if (postImageDialog != null) {
            postImageDialog.finish();
            postImageDialog = null;
        }
        if (sampleGraphs.size() > 0) {
            sampleGraphs.clear();
        }
        for (int i = 0; i < detailBean.getSampleGraph().size(); i++) {
            SampleGraphBean sampleGraphBean = new SampleGraphBean();
            sampleGraphBean.setId(detailBean.getSampleGraph().get(i).getId())
                    .setSrc(detailBean.getSampleGraph().get(i).getSrc())
                    .setCreatetime(detailBean.getSampleGraph().get(i).getCreatetime())
                    .setOrderby(detailBean.getSampleGraph().get(i).getOrderby())
                    .setMission(detailBean.getSampleGraph().get(i).getMission())
                    .setImagPath(imagePath)
                    .setSingleModel(singleModel)
                    .setJobid(detailBean.getJobid())
                    .setAdid(detailBean.getAdid())
                    .setUserMsg(detailBean.getUserMsg());
            sampleGraphs.add(sampleGraphBean);
        }
        // In single model, the file at imagePath must exist before the upload dialog is built.
        // Otherwise a toast is shown and nothing else happens.
        if (singleModel) {
            File file = new File(imagePath);
            if (!file.exists()) {
                DealTools.showShortToast(HighCourtUrlActivity.this, "错误，图片加载失败");
                return;
            }
            if (uploadDialog != null) {
                uploadDialog.dismiss();
                uploadDialog = null;
            }
            imageUploadBuilder.setSampleGraphs(sampleGraphs);
            uploadDialog = imageUploadBuilder.build();
            imageUploadBuilder.setCallback(new CancelableConfirmListener() {
                @Override
                public void onConfirm() {
                    // Allows one confirm per 60,000 ms, counted from the time stored under
                    // "limit_time_post_img_url", with a default of 0 so the first confirm passes.
                    // The time is saved before the upload starts, so a failed upload still starts
                    // the wait. For example, a confirm at t and another at t+30 s gives the tip,
                    // while one at t+60 s goes ahead.
                    if (System.currentTimeMillis() - prefStore.getLong("limit_time_post_img_url", 0l) >= 1000 * 60) {
                        prefStore.putLong("limit_time_post_img_url", System.currentTimeMillis());
                        uploadDialog.dismiss();
                        uploadDialog = null;
                        Bitmap bitmap = ImageUtils.compressBitmap(imagePath, HighCourtUrlActivity.this);
                        String imageName = System.currentTimeMillis() + ".jpg";
                        String url;
                        try {
                            // submitSampleGraphs runs only when saving the compressed copy does
                            // not throw IOException.
                            url = ImageUtils.saveScreenshot(bitmap, imageName);
                            submitSampleGraphs(sampleGraphs);
                            Logger.d(LOG_TAG, url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DealTools.showShortToast(HighCourtUrlActivity.this, getString(R.string.hc_post_img_tip));
                    }
                }

                @Override
                public void onCancel() {
                    uploadDialog.dismiss();
                    uploadDialog = null;
                }
            });
        } else {
            // The list is cast to Serializable for the Bundle. PostImageDataDialog is started with
            // inType set to advType, and its answer comes back under REQUEST_POST_IMAGE.
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageInfoList", (Serializable) sampleGraphs);
            startActivityForResult(new Intent(this, PostImageDataDialog.class).putExtras(bundle).putExtra("inType", advType), REQUEST_POST_IMAGE);
        }
    }

    /**
     * Shows a loading dialog, then takes adid, id (sent as taskId) and jobid from the first bean,
     * so the list must not be empty. The image paths are collected in list order.
     */
    private void submitSampleGraphs(final List<SampleGraphBean> sampleGraphsList) {
        final Dialog dialog = new LoadingDialog(this).createLoadingDialog(getResources().getString(R.string.committing));
        dialog.show();
        final String adid = String.valueOf(sampleGraphsList.get(0).getAdid());
        final String taskId = String.valueOf(sampleGraphsList.get(0).getId());
        final String jobid = String.valueOf(sampleGraphsList.get(0).getJobid());
        String[] imagePaths = new String[sampleGraphsList.size()];
        for (int i = 0; i < sampleGraphsList.size(); i++) {
            String imagPath = sampleGraphsList.get(i).getImagPath();
            imagePaths[i] = imagPath;
        }
        try {
            // Signs adid and jobid. When the result is null, no upload is sent.
            List<String> strings = DealTools.buildSignedParams(HighCourtUrlActivity.this, new String[]{adid, jobid});
            if (strings != null) {
                // Uploads the collected paths to the finish endpoint with the first signed value
                // and the sampleGraphs field. From postImage, sampleGraphs is the same list as
                // sampleGraphsList.
                String url = "https://api.taskapp.example/api/hptask/link/finish/" + adid + "/" + jobid;
                HttpManager.getInstance().uploadSampleGraphs(this, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Logger.d(LOG_TAG, "onFailure: ");
                        dialog.dismiss();
                        // A network failure closes the loading dialog and tells the user to try
                        // again.
                        DealTools.showShortToast(HighCourtUrlActivity.this, "加载失败，请重试!");
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Logger.d(LOG_TAG, "onResponse: ");
                        dialog.dismiss();
                        JSONObject jObj = new JSONObject(response);
                        Logger.d(LOG_TAG, "onResponse: " + response);
                        int status = jObj.getInt("status");
                        Logger.d(LOG_TAG, "onResponse: " + status);
                        // Status 1 saves a mission record, broadcasts the refresh action with
                        // targetType 70 and shows a long toast. It finishes with result 2,
                        // carrying hpAdid and taskId, only when advType is 1. Status -1 opens a
                        // prompt whose action finishes the activity. Any other status finishes and
                        // then shows the error-code toast.
                        switch (status) {
                            case 1:
                                reportMission();
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                ToastCommon.createToastConfig().ToastShowText(HighCourtUrlActivity.this, R.layout.toast_task_msg, Toast.LENGTH_LONG, getString(R.string.screen_shot_submit));
                                //相当于高手任务
                                Logger.d(LOG_TAG, "HighCourtUrlActivity(628) 提交 inType:" + String.valueOf(advType));
                                if (advType == 1) {
                                    Logger.d(LOG_TAG, "HighCourtUrlActivity(629) 高手任务inType:" + String.valueOf(advType));
                                    setResult(2, new Intent().putExtra("hpAdid", adid).putExtra("taskId", taskId));
                                    finish();
                                }
                                break;
                            case -1:
                                PromptDialog promptDialog =
                                        new PromptDialog(HighCourtUrlActivity.this).showMsgTip(getString(R.string.tips), getString(R.string.task_off_self), getString(R.string.go_back_receive));
                                promptDialog.setActionListener(new TriggerListener() {
                                    @Override
                                    public void onTrigger() {
                                        finish();
                                    }
                                });
                                promptDialog.show();
                                break;
                            default:
                                finish();
                                DealTools.showErrorCodeToast(HighCourtUrlActivity.this, status);
                                break;
                        }
                    }
                }, imagePaths, url, strings.get(0), sampleGraphs);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            ToastCommon.createToastConfig().ToastShowText(this, R.layout.toast_task_msg, Toast.LENGTH_LONG, getString(R.string.screen_shot_nullpoint));
        }
    }

}
