/*
 * Hosts a WebView that shows a page chosen by URL and category arguments, with a back button, a
 * progress bar while loading, and image picking for web file inputs. newInstance stores the
 * arguments. onAttach keeps the activity, onCreateView builds and configures the WebView, and
 * onActivityCreated loads the page unless one has already finished for this view.
 * PageWebViewClient swaps the progress bar and WebView around each load, shows an inline error
 * page on failures, and sends off-site or .apk links to other apps. JsBridge exposes package
 * details, error handling and clipboard writes to page scripts under the name Methods, and the
 * file chooser result returns through onActivityResult with request code 1.
 */
package velvilia.plat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import velvilia.plat.util.ApiResult;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.ResourceUtil;

public class WebPageFragment extends Fragment {
    private final static String logTag = Logger.makeTag(WebPageFragment.class);
    private Activity activity;
    /**
     * When left null, onActivityCreated fills it from the activity or from this fragment if either
     * implements AdCallback. The back button calls it when it is not reloading the start page.
     */
    public AdCallback homeListener;
    private ProgressBar progressBar;
    /**
     * Set by the back button after it reloads the start page; onPageFinished consumes it and
     * clears history once more.
     */
    private boolean clearHistoryPending;
    /**
     * True only after a page finishes. It is reset when a page starts and when the view is
     * destroyed, and onActivityCreated skips loadPage while it is true.
     */
    private boolean pageLoaded;
    private WebView webView;
    private ValueCallback<Uri> fileCallback;//Android 5 以前版本
    private ValueCallback<Uri[]> filesCallback;//Android 5以后版本

    /**
     * The URL and category travel in the arguments bundle, which loadPage, the back button and
     * shouldOverrideUrlLoading all read again.
     */
    public static WebPageFragment newInstance(String url, int cat) {
        WebPageFragment f = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("cat", cat);
        f.setArguments(args);
        return f;
    }

    private void loadPage() {
        int cat = getArguments().getInt("cat");
        String url = getArguments().getString("url");

        // The session query suffix is appended only when cat is not 70 and the URL contains "mk=".
        if (cat != 70 && url.contains("mk="))
            url += SessionParams.getQuerySuffix();

        // Appends a timestamp parameter so every load uses a distinct URL: "a.html" becomes
        // "a.html?tt=<millis>" and "a?x=1" becomes "a?x=1&tt=<millis>".
        if (url.indexOf("?") != -1)
            url = url + "&tt=" + System.currentTimeMillis();
        else
            url = url + "?tt=" + System.currentTimeMillis();

        boolean isOnline = VelviliaUtil.isOnline(activity);
        if (isOnline) {
            // The "http" prefix test also matches https. Any other URL is treated as relative and
            // prefixed with BASE_URL.
            if (url.startsWith("http"))
                webView.loadUrl(url);
            else
                webView.loadUrl(VelviliaConstants.BASE_URL + url);
        } else {
            // Offline, no request is made and the view shows the same inline failure page that
            // onReceivedError builds, here with code 0.
            Logger.info(logTag, "setPage:isOnline");
            webView.stopLoading();
            String html = "<html><body><table width='100%' height='100%'  align='center'><tr> <td align='center'><p style='font-size:14px;'>数据加载失败,请检查网络(0)</p></td></tr></table></body></html>";
            webView.loadData(html, "text/html; charset=utf-8", null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An explicitly assigned listener wins; otherwise the activity is tried first, then this
        // fragment.
        if (homeListener == null) {
            if (activity instanceof AdCallback)
                homeListener = (AdCallback) activity;
            else if (this instanceof AdCallback)
                homeListener = (AdCallback) this;
        }
        if (savedInstanceState != null)
            Logger.debug(logTag, "savedInstanceState ok");

        // After onDestroyView resets pageLoaded, a recreated view loads the page again.
        if (!pageLoaded)
            loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the chooser started in onShowFileChooser.
        if (requestCode == 1) {

            Uri[] results = null;
            Uri result = null;

            if (Build.VERSION.SDK_INT >= 21) {
                // A null callback means the stored callback was lost before the result came back.
                // A dialog is shown and the method returns without answering any callback.
                if (filesCallback == null)//手机应用打开过多导致程序在取图片过程中被结束
                {
                    VelviliaUtil.showDialog(activity, "选取图片失败",
                            "手机应用打开过多导致程序在取图片过程中被结束，请结束多余程序并清理内存后再选取图片!");
                    return;
                }
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // A multi-select result lists every picked URI in its clip data.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When the intent also has a data string, the single parsed URI replaces any
                    // list built from the clip data.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                // On cancel or missing data, results stays null, which reports that nothing was
                // chosen. Clearing the field keeps a later result from reaching a stale callback.
                filesCallback.onReceiveValue(results);
                filesCallback = null;
            } else {
                if (fileCallback == null)//手机应用打开过多导致程序在取图片过程中被结束
                {
                    VelviliaUtil.showDialog(activity, "选取图片失败",
                            "手机应用打开过多导致程序在取图片过程中被结束，请结束多余程序并清理内存后再选取图片!");
                    return;
                }
                // Below API 21, only a single URI is passed back, and only when the pick
                // succeeded.
                if (data != null && resultCode == Activity.RESULT_OK)
                    result = data.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity stored here is used for every later resource lookup, connectivity check and
        // JsBridge call.
        activity = getActivity();
        Logger.info(logTag, "onAttach context");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name at runtime through ResourceUtil.
        int v = ResourceUtil.getLayoutId(activity,"velvilia_html_frame");
        View rootView = inflater.inflate(v, container, false);
        rootView.findViewById(ResourceUtil.getId(activity, "velvilia_btnBack"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            String title = webView.getTitle();
                            String curl = webView.getUrl();
                            curl = VelviliaUtil.normalizeUrl(curl);
                            Logger.info(logTag, "curl:" + curl);

                            // The start page is rebuilt as an absolute URL and normalised the same
                            // way as the current URL so the two can be compared.
                            String hurl = getArguments().getString("url");
                            if (!hurl.startsWith("http"))
                                hurl = VelviliaConstants.BASE_URL + hurl;
                            hurl = VelviliaUtil.normalizeUrl(hurl);
                            // If there is history, a title, a connection, and the view is not on
                            // the start page, the start page is reloaded and history cleared.
                            // clearHistoryPending makes onPageFinished clear it again once the
                            // reload completes. Otherwise the listener handles the press.
                            if (webView.canGoBack() && !TextUtils.isEmpty(title) && VelviliaUtil.isOnline(activity) && !curl.equals(hurl)) {
                                loadPage();
                                webView.clearHistory();
                                clearHistoryPending = true;
                            } else if (homeListener != null)
                                homeListener.onHomeClick();
                        } else
                            Logger.debug(logTag, "onHomeClick wv is null");
                    }
                });

        progressBar = (ProgressBar) rootView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_pbweb"));

        // A WebView left from an earlier view of this fragment is destroyed before the field
        // points at the new one.
        if (webView != null)
            webView.destroy();
        webView = (WebView) rootView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_web"));
        pageLoaded = false;
        webView.setWebViewClient(new PageWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // Page scripts reach the bridge as window.Methods. From API 17, only methods annotated
        // with @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JsBridge(), "Methods");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        // Only the API 21+ chooser callback is overridden. It saves the callback and opens a
        // system chooser for openable images, whose result arrives in onActivityResult.
        webView.setWebChromeClient(new WebChromeClient() {

            //Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Logger.info(logTag, "For Android  >= 5.0 file open");
                filesCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Intent intentChooser = Intent.createChooser(intent, "File Chooser");
                startActivityForResult(intentChooser, 1);
                // Returning true tells the WebView that filePathCallback will be answered later.
                return true;
            }

        });

        webView.setDownloadListener(new DownloadStartListener());
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy");
        // Stops loading and clears the cache before destroying, then nulls the field so the client
        // callbacks' null checks skip the dead view.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        VelviliaUtil.cleanUp();
    }

    @Override
    public void onDestroyView() {
        // pageLoaded is reset so that when the view is recreated, onActivityCreated loads the page
        // again.
        pageLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * WebView invokes these methods on its own background thread rather than the UI thread. Each
     * getter catches exceptions and returns a fallback: "" for names and -1 for versionCode.
     */
    public final class JsBridge {

        @Override
        @JavascriptInterface
        public final String toString() {
            return "Methods";
        }

        @JavascriptInterface
        public int methodVersion() {
            return 1;
        }

        @JavascriptInterface
        public void showError(String errMsg) {
            Logger.info(logTag, "showError");
            // The script's message string is wrapped in ApiResult, which handles it against the
            // activity with the tag "showError".
            ApiResult response = new ApiResult(errMsg);
            response.handle(activity, "showError");
        }

        @JavascriptInterface
        public String packageName() {
            String packageName = "";

            try {
                packageName = activity.getPackageName();
            } catch (Exception ex) {
                Logger.error(logTag, ex.getMessage(), ex);
            }

            return packageName;
        }

        @JavascriptInterface
        public int versionCode() {
            int versionCode = -1;

            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_RECEIVERS);
                versionCode = info.versionCode;
            } catch (Exception ex) {
                Logger.error(logTag, ex.getMessage(), ex);
            }

            return versionCode;
        }

        @JavascriptInterface
        public String versionName() {
            String versionName = "";

            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_RECEIVERS);
                versionName = info.versionName;
            } catch (Exception ex) {
                Logger.error(logTag, ex.getMessage(), ex);
            }

            return versionName;
        }

        @SuppressLint("NewApi")
        @JavascriptInterface
        public void setClipboard(String label, String text, String prompt) {
            Logger.info(logTag, "setClipboard");

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);

            // The toast appears only when the script passes a non-empty prompt; the clip is set
            // either way.
            if (!TextUtils.isEmpty(prompt))
                Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
        }
    }

    private final class PageWebViewClient extends WebViewClient {
        private PageWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Waits 500 ms on the callback's thread before swapping the progress bar for the
            // WebView.
            int threeSec = 500;
            try {
                Thread.sleep(threeSec);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            progressBar.setVisibility(View.GONE);
            // The field can be null after onDestroy, so the swap and the history clear are skipped
            // then.
            if (webView != null) {
                webView.bringToFront();
                webView.setVisibility(View.VISIBLE);
                pageLoaded = true;
                // Clearing here, after the reloaded start page finishes, removes the entries left
                // behind by the back-button reload.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start hides the WebView behind the progress bar until onPageFinished swaps
            // them back.
            pageLoaded = false;
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            if (webView != null)
                webView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view,
                                    int errorCode, String description, String failingUrl) {
            Logger.info(logTag, String.format("errorCode:%s description:%s failingUrl:%s", errorCode, description, failingUrl));
            // The code is shown in the page, so the offline page shows (0) and a failed load shows
            // the WebView's errorCode.
            String html = "<html><body><table width='100%' height='100%'  align='center'><tr> <td align='center'><p style='font-size:14px;'>数据加载失败,请检查网络(" + errorCode
                    + ")</p></td></tr></table></body></html>";
            view.stopLoading();
            view.loadData(html, "text/html; charset=utf-8", null);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            Logger.info(logTag, "onReceivedError request");

            // From API 23, failures are forwarded to the older overload only for main-frame
            // requests; failed subresources are only logged. Below API 23 this overload does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (request.isForMainFrame())
                    onReceivedError(view, error.getErrorCode(), error
                            .getDescription().toString(), request.getUrl().toString());
                else
                    Logger.info(logTag, "onReceivedError isForMainFrame false");
            }
        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler, final SslError error) {
            Logger.info(logTag, "onReceivedSslError");
            // Every SSL error cancels the load; there is no path that proceeds.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            // Returning false lets the WebView load the URL itself, which happens when offline or
            // when cat is 70. Otherwise on-site URLs without ".apk" are loaded in this view, and
            // all others go to an ACTION_VIEW handler; both cases return true.
            boolean handled = false;
            if (VelviliaUtil.isOnline(activity)) {
                int cat = getArguments().getInt("cat");
                if (cat != 70) {
                    if (url.startsWith(VelviliaConstants.BASE_URL) && !url.contains(".apk")) {
                        wv.loadUrl(url);
                    } else {
                        Logger.debug(logTag, ".apk download");
                        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // Checking resolveActivity first avoids starting an intent no app can
                        // handle; a toast is shown instead.
                        if (null != mIntent.resolveActivity(activity.getPackageManager())) {
                            activity.startActivity(mIntent);
                        } else
                            VelviliaUtil.showToast(activity, "手机没有应用支持此类型操作!");
                    }
                    handled = true;
                }
            } else
                Logger.debug(logTag, "shouldOverrideUrlLoading:false");

            return handled;
        }

    }

    private final class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long ContentLength) {
            //webview需要跳到其他的下载组件进行下载，这里是主动调起系统的下载组件

            Uri uri = Uri.parse(url);
            // The URL is handed to whatever app handles ACTION_VIEW for it. Any failure to start
            // it, such as no matching app, is caught and logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Logger.verbose(logTag, "****** " + mimetype);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage(), e);
            }
        }
    }
}
