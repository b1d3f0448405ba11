/*
 * Shows a web page named by the launching Intent and lets that page's script call back into the
 * activity under the name "android". Each page start runs trackPage, which records whether the new
 * page has the same host as the starting URL. The bridge methods that open links, launch apps or
 * report installs return early when it does not. Link taps go through shouldOverrideUrlLoading,
 * which either hands them to another app or loads them in place, unless in_type is 1. Back steps
 * through web history first, and only then finishes with the stored requestCode as the result.
 */
package com.ixnotix.lucktry.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;

public class MyWebViewActivity extends SuperActivity {


    @BindView(R.id.title_tv_name)
    TextView title_tv_name;


    @BindView(R.id.webView)
    WebView mWebView;


    @BindView(R.id.ll_hurl)
    LinearLayout ll_hurl;

    /**
     * Request code from the last onActivityResult, later passed to setResult as the result code;
     * it stays 0 if no result has arrived.
     */
    private int requestCode;

    /** Whether the page shown is on the host of the page this screen was opened with: only such pages may open links and apps or ask what is installed. */
    private volatile boolean ownPage = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_webview);
        // Binding fills title_tv_name, mWebView and ll_hurl; setupWebView reads them, so it must
        // run after this.
        ButterKnife.bind(this);
        setupWebView();

    }

    /**
     * Reads the extras, turns on script and DOM storage, may report a click, registers the bridge,
     * starts loading and then installs the client.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        //从Activity中得到传过来的值
        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("url");
        // A missing extra gives 0; only the value 1 turns off all overriding, so every navigation
        // is left to the view.
        final int inType = intent.getIntExtra("in_type", 0);
        title_tv_name.setText(title);
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);

        // TextUtils.equals is null-safe, so a missing "type" just skips the report; both callbacks
        // are empty, so its outcome is ignored.
        if (TextUtils.equals("RobRedPack", intent.getStringExtra("type"))) {
            String user_id = intent.getStringExtra("user_id");
            // 上报红包点击量
            String CPCshow = "https://api.app.example/cpc/user/click/" + user_id;
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.get2(this, CPCshow, new HttpManager.ResultCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {

                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            });

        }
        // The activity itself is the bridge object; pages reach it as window.android and can call
        // the methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(this, "android");

        mWebView.loadUrl(url);

        Logger.d(getLocalClassName(), "url(MyWebViewActivity.java:100)：" + url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, so later bridge calls are judged against the page now
                // loading rather than the first one.
                trackPage(url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Logger.d("testLucktry", "MyWebViewActivity(116) s:" + s);
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                // Returning false leaves the view to load the URL itself.
                boolean result = false;
                if (!(inType == 1)) {
                    if (s.indexOf("http://down") != -1) {
                        Uri uri = Uri.parse(s);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        result = true;

                    } else {
                        // Other non-empty URLs are loaded in place only when getHitTestResult gave
                        // null; otherwise false is returned and the view loads them normally.
                        if (!TextUtils.isEmpty(s) && hitTestResult == null) {
                            webView.loadUrl(s);
                            result = true;
                        }
                    }
                }
                return result;
            }
        });

    }

    /**
     * The title back button goes back one page when history exists; otherwise it finishes with
     * requestCode as the result code.
     */
    @OnClick(R.id.title_ll_back)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    setResult(requestCode);
                    finish();
                }
                break;
        }
    }

    /**
     * The view is detached from ll_hurl before its cache is cleared and it is destroyed; if
     * ll_hurl is null, neither step runs.
     */
    @Override
    protected void onDestroy() {
        if (ll_hurl != null) {
            ll_hurl.removeView(mWebView);
            if (mWebView != null) {
                mWebView.clearCache(true);//清除缓存
                mWebView.destroy();
            }
        }
        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed only while there is history. Any other case, including keys other than
        // back, sets the result before default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            setResult(requestCode);
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Compares only the hosts, case-sensitively, ignoring scheme, port and path: a start URL on
     * host a and a page on host a give true, a page on host b gives false. If both hosts are null,
     * they count as equal.
     */
    private void trackPage(String pageUrl) {
        ownPage = TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost());
    }

    /**
     * 调启浏览器进行下载
     */

    @JavascriptInterface
    public void toBrowser(String url) {
        // Shows a hint, then opens a chooser only if some activity can handle VIEW for the URL; if
        // none can, it shows a toast instead.
        if (!ownPage) return;
        DealTools.showToast(this, "请选择浏览器进行下载");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(getPackageManager()) != null) {//有浏览器才跳转。
            Intent intent2 = Intent.createChooser(intent, "请选择浏览器");
            startActivity(intent2);
        } else {
            DealTools.showToast(this, "未安装浏览器,请先安装浏览器");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the request code, not the result code; setResult later sends this value back.
        this.requestCode = requestCode;
        Logger.d("testLucktry", "MyWebViewActivity(178) mRequestCode:" + this.requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调启浏览器打开链接
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        // Unlike toBrowser, there is no resolveActivity check before startActivity.
        if (!ownPage) return;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);

        startActivity(intent);

    }

    @JavascriptInterface
    public void AwallDownLoad(String url) {
        // Same intent as openBrowser, with a log line added; it also requires ownPage.
        if (!ownPage) return;
        Log.i("open:", url + "...");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);

    }

    /**
     * Not gated by ownPage. The reload is posted to the view so it runs on the view's thread, not
     * on the bridge call's thread.
     */
    @JavascriptInterface
    public void refresh() {
        Log.i("refresh:", "...");
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    @JavascriptInterface
    public void popout(String confirm) {
        Log.i("popout:", confirm + "...");
        // Not gated by ownPage; a null or empty message shows nothing.
        if (!TextUtils.isEmpty(confirm))
            Toast.makeText(this, confirm, Toast.LENGTH_SHORT).show();
    }

    /**
     * Launching is left to DealTools.launchApp; it only runs while ownPage is true.
     */
    @JavascriptInterface
    public void AwallOpen(String packageName) {
        if (!ownPage) return;
        Log.i("open:", packageName + "...");
        DealTools.launchApp(this, packageName);
    }

    /**
     * Answers by calling the page's own CheckInstall_Return function with 1 if installed or 0 if
     * not, so the page must define that function. Each call is posted so that loadUrl runs on the
     * view's thread.
     */
    @JavascriptInterface
    public void CheckInstall(String packageName) {
        if (!ownPage) return;
        if (DealTools.isAppInstalled(this, packageName)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:CheckInstall_Return(1)");
                }
            });
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:CheckInstall_Return(0)");
                }
            });
        }
    }


}
