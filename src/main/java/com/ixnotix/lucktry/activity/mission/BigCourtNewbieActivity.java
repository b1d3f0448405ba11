package com.ixnotix.lucktry.activity.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.UrlBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;

/**
 * Description: 剧e（大神微信）任务新手教程，教程页地址由服务器配置返回
 */
public class BigCourtNewbieActivity extends SuperActivity {

    @BindView(R.id.wv_newbieHelp)
    WebView wv_newbieHelp;
    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.title_tv_name)
    TextView title_tv_name;
    @BindView(R.id.ll_newbieHelp)
    LinearLayout ll_newbieHelp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_big_court_newbie);
        ButterKnife.bind(this);
        title_tv_name.setText("新手教程");
        WebSettings webSettings = wv_newbieHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        loadHelpUrl();
    }

    private void loadHelpUrl() {
        // 返回体就是教程页的地址
        HttpManager.getInstance().get2(this, UrlBean.MISSION_BIG_COURT_NEWBIE_HELP, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DealTools.showShortToast(BigCourtNewbieActivity.this, "加载失败，请检查网络");
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testLucktry", "BigCourtNewbieActivity 新手教程地址：" + result);
                wv_newbieHelp.loadUrl(result);
            }
        });
    }

    @OnClick({R.id.title_ll_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
        }
    }
}
