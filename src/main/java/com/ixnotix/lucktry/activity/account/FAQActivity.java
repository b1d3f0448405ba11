/*
 * Shows the help page in an embedded web view with a loading image over it. JavaScript and DOM
 * storage are enabled before the page is requested. The loading image disappears once progress
 * reaches 80. When no network is available, the web view is hidden and a blank-state layout is
 * shown. Both back paths finish with result 19.
 */
package com.ixnotix.lucktry.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.util.DealTools;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class FAQActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.faq_web)
    WebView faqWeb;
    @BindView(R.id.faq_iv_load)
    ImageView iv_load;
    @BindView(R.id.faq_ll_blank)
    LinearLayout faqLlBlank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_faq);
        ButterKnife.bind(this);
        DealTools.showLoadingImage(this, iv_load);
        titleTvName.setText(R.string.faq);
        WebSettings webSettings = faqWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        faqWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        faqWeb.getSettings().setDomStorageEnabled(true);
        faqWeb.loadUrl("https://api.prizeapp.example/commonproblem.jsp");
        // Example: progress 79 keeps the loading image visible, and 80 or above hides it; nothing
        // shows the image again.
        faqWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 80) {
                    iv_load.setVisibility(View.GONE);
                }
            }

        });
        // Returning true consumes every long press, so the web view's own long-press handling
        // never runs.
        faqWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The check runs after loadUrl, so the page request is still made; only what is visible
        // changes.
        if (!DealTools.isNetworkAvailable(this)) {
            faqWeb.setVisibility(View.GONE);
            faqLlBlank.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.title_ll_back)
    public void onClick() {
        // Uses the same result code as onBackPressed, so the caller sees one outcome whichever way
        // the user leaves.
        setResult(19);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(19);
        super.onBackPressed();
    }
}
