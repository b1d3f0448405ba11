/*
 * Shows one reading-reward article in a WebView and lets the user share it for a reward. onCreate
 * binds the views and configures the WebView, then initData reads the stored user profile and the
 * intent extras. When the article id is non-zero, loadArticle posts that profile, with a random
 * age, birthday, sex and city, merges the returned fields into the intent's ArticleBean, loads its
 * hosting URL and fills the two labels. If sharing is allowed, loadShareInfo fetches the share URL
 * and reveals the share button, while a background thread downloads the cover image. A successful
 * share result triggers reportShare, and the loading dialog is dismissed by whichever path ends
 * the load.
 */
package com.ixnotix.lucktry.activity.mission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读赚钱文章列表点击进入文章详情
 */
public class ReadingMoneyDetailListActivity extends SuperActivity {

    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.title_tv_name)
    TextView title_tv_name;

    @BindView(R.id.tv_readMoney_unit_price)
    TextView tv_readMoney_unit_price;
    @BindView(R.id.tv_readMoney_total_amount)
    TextView tv_readMoney_total_amount;
    @BindView(R.id.wv_readMoney)
    WebView wv_readMoney;
    @BindView(R.id.readMoney_btn_shares)
    Button readMoney_btn_shares;

    /**
     * Taken from the "id" extra, where zero is also the default when the extra is absent, and then
     * no article request is made; it is also sent in every request URL or body.
     */
    private int articleId;
    private String username;    //用户名
    private String phone;       //手机号
    private String headImgUrl;  //头像
    /**
     * Read as a long with default 0 and sent as the string "uid" (and "userid") in each request.
     */
    private Long appId;
    private Gson gson;
    /**
     * Bean passed in the intent; loadArticle and loadShareInfo update it in place through its
     * chained setters, so its share URL and task id only hold server values after those requests
     * succeed.
     */
    private ArticleBean article;
    /**
     * Chooses which pair of labels loadArticle fills: 0 shows remaining reward and per-click
     * price, 1 shows read count and earned income, and any other value leaves both labels as laid
     * out.
     */
    private int targetType;
    private String signIp;

    /**
     * Written by the background thread in loadShareImage and read by share at click time; while it
     * is still null, share falls back to a drawable resource.
     */
    private Bitmap shareImage;  //分享图片
    /**
     * Created and shown in loadArticle, then dismissed by the callback that finishes the load: on
     * a failed or non-success article response, when sharing is off, or once the share URL
     * arrives.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it; initWebView then uses the bound WebView before any request can load a page into it.
        setContentView(R.layout.aty_article_detail);
        ButterKnife.bind(this);
        initWebView();
        initData();
    }

    private void initData() {
        gson = new Gson();
        title_tv_name.setText("文章详情");
        // Missing keys give 0 or empty strings, and these are sent unchanged in the request
        // bodies.
        SharedPreferences preferences = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        appId = preferences.getLong("app_id", 0);
        username = preferences.getString("username", "");
        headImgUrl = preferences.getString("headimgurl", "");
        signIp = preferences.getString("signip", "");
        phone = preferences.getString("phone", "");
        articleId = getIntent().getIntExtra("id",0);
        targetType = getIntent().getIntExtra("targetType",0);
        // The next line calls toString on this bean, so callers must always pass the "articleBean"
        // extra.
        article = (ArticleBean)getIntent().getSerializableExtra("articleBean");

        Logger.e("testLucktry", "initData: articleBean" + article.toString());

        if (articleId != 0) {
            loadArticle();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = wv_readMoney.getSettings();
        // JavaScript, window opening by script and DOM storage are all enabled for the hosted
        // article page.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //根据网络连接状况，设置不同的缓存模式
        if (DealTools.isNetworkAvailable(getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);

        // Every navigation the page attempts is cancelled by returning true and replaced by
        // reloading the article's hosting URL, so the WebView stays on the article.
        wv_readMoney.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                wv_readMoney.loadUrl(article.getHosting_url());
                return true;
            }
        });
    }

    /**
     * 加载分享的文章封面图
     */
    private void loadShareImage () {
        // The download runs off the UI thread with no callback; share simply uses whatever the
        // field holds when the button is tapped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                shareImage = DealTools.downloadBitmap(article.getImg());
            }
        }).start();
    }

    /**
     * 随机生成城市
     */
    private String randomCity () {
        String city = "北京";
        Random random = new Random();
        // nextInt(10) yields 0 to 9 and each value has a case, so the initial value is only a
        // fallback; cases 6 and 7 give the same city, which is therefore twice as likely as the
        // others.
        switch (random.nextInt(10)) {
            case 0 :
                city = "北京";
                break;
            case 1 :
                city = "上海";
                break;
            case 2 :
                city = "广州";
                break;
            case 3 :
                city = "深圳";
                break;
            case 4 :
                city = "厦门";
                break;
            case 5 :
                city = "珠海";
                break;
            case 6 :
                city = "武汉";
                break;
            case 7 :
                city = "武汉";
                break;
            case 8 :
                city = "杭州";
                break;
            case 9 :
                city = "桂林";
                break;
            default:
                break;
        }
        return city;
    }

    /**
     * 生日
     */
    private String randomBirthday (int age) {
        //获取当前年份
        String timeNow = new SimpleDateFormat("yyyy",Locale.CHINA).format(new Date());
        // The birth year is the current year minus age, so age 0 gives the current year.
        int yearNow = Integer.parseInt(timeNow);
        Logger.e("testLucktry", "当前年份 ： " + yearNow);
        String year = String.valueOf(yearNow - age);
        Random random = new Random();
        int month = random.nextInt(12) + 1;
        // Month and day are zero-padded to two digits, e.g. month 3 and day 7 give "0307" after
        // the year.
        String mouth = month < 10 ? "0" + month : String.valueOf(month);
        // nextInt(29) + 1 gives days 1 to 29, which exist in every month, so days 30 and 31 are
        // never produced.
        int day = random.nextInt(29) + 1;
        String dayNow = day < 10 ? "0" + day : String.valueOf(day);
        Logger.e("testLucktry", "当前生日 ： " + (year + mouth + dayNow) );
        return year + mouth + dayNow;
    }


    private void loadArticle () {
        Random random = new Random();
        // age is 0 to 59, and the same value feeds both the birthday year and the "age" field, so
        // the two agree.
        int age = random.nextInt(60);
        loadingDialog = new LoadingDialog(this).createLoadingDialog(getString(R.string.loading_data));
        loadingDialog.show();
        HttpManager httpManager = HttpManager.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        map.put("ip", signIp);
        map.put("birthday", randomBirthday(age));
        map.put("avatar", headImgUrl);
        map.put("nickname", username);
        map.put("city", randomCity());
        map.put("age", age);
        // sex is 1 or 2.
        map.put("sex", random.nextInt(2) + 1);
        map.put("phone", phone);
        map.put("uid", String.valueOf(appId));
        map.put(":id", articleId);
        // On failure the dialog is dismissed and loadArticle runs again at once, showing a new
        // dialog and drawing new random profile values for each attempt.
        httpManager.postJson(this, "https://api.app.example/api/artical/share/task/" + articleId, map, false, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadArticle();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                Logger.e("testLucktry", "文章详情 result ：" + result);
                // Only status 1 counts as success; any other status dismisses the dialog and shows
                // a retry message.
                switch (jsonObject.getInt("status")) {
                    case 1 :
                        ArticleBean articleBean = gson.fromJson(jsonObject.get("data").toString(), ArticleBean.class);
                        // Only these fields are copied from the response; title, description,
                        // image and total amount keep the values from the intent.
                        article.setIs_share(articleBean.getIs_share())
                                .setHosting_url(articleBean.getHosting_url())
                                .setSource_url(articleBean.getSource_url())
                                .setUser_read_count(articleBean.getUser_read_count())
                                .setRead_count(articleBean.getRead_count())
                                .setUnit_price(articleBean.getUnit_price())
                                .setTaskid(articleBean.getTaskid());

                        //加载网页
                        wv_readMoney.loadUrl(article.getHosting_url());
                        //判断是否能够拉取分享链接 如能，加载 否则不加载
                        if (article.getIs_share() == 1) {
                            //获取分享链接
                            loadShareInfo();
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                        //加载分享图片
                        loadShareImage();


                        if (targetType == 0) {
                            // Amounts are stored in hundredths and divided by 100f, so a unit
                            // price of 25 shows as "0.25".
                            tv_readMoney_total_amount.setText(String.format(getString(R.string.remain_reward), String.valueOf(article.getTotal_amount() / 100f)));
                            tv_readMoney_unit_price.setText(String.format(getString(R.string.task_reward_click), String.valueOf(article.getUnit_price() / 100f)));
                        } else if (targetType == 1){
                            tv_readMoney_total_amount.setText(String.format(getString(R.string.read_num2), String.valueOf(article.getRead_count())));
                            // Income is unit price times read count, e.g. unit price 25 and 4
                            // reads give 0.25 * 4 = 1.0.
                            tv_readMoney_unit_price.setText(String.format(getString(R.string.task_income), String.valueOf((article.getUnit_price() / 100f) * article.getRead_count())));
                        }
                        break;
                    default:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastCommon.createToastConfig().ToastShowText(ReadingMoneyDetailListActivity.this, R.layout.toast_task_msg, Toast.LENGTH_SHORT, "获取失败，请稍后重试");
                        break;
                }
            }
        });

    }

    /**
     * 获取分享链接
     */
    private void loadShareInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", String.valueOf(appId));
        map.put("id", articleId);
        // A failure retries immediately; a response sets the share URL on the article and makes
        // the share button visible.
        HttpManager.getInstance().postJson(this, "https://api.app.example/api/artical/share/shareMsg", map, false, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadShareInfo();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                ArticleBean article2 = gson.fromJson(object.get("data").toString(), ArticleBean.class);
                article.setShare_url(article2.getShare_url());
                readMoney_btn_shares.setVisibility(View.VISIBLE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens a share panel limited to WeChat chat and Moments, using the fetched share URL, the
     * title, the description and the downloaded cover or a bundled image.
     */
    private void share() {
        UMWeb web = new UMWeb(article.getShare_url());
        web.setTitle(article.getTitle());
        UMImage umImage = shareImage != null ? new UMImage(this, shareImage) : new UMImage(this, R.drawable.share_img);
        web.setThumb(umImage);
        web.setDescription(article.getDesc());
        new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Only a completed share reports to the server; start does nothing and cancel just shows a
        // toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors on QQ or QZone, or on either WeChat target, show an install prompt; errors on
            // any other platform show nothing.
            if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                ToastCommon.createToastConfig().ToastShowText(ReadingMoneyDetailListActivity.this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "   请先安装QQ   ");
            } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastCommon.createToastConfig().ToastShowText(ReadingMoneyDetailListActivity.this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "   请先安装微信   ");

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastCommon.createToastConfig().ToastShowText(ReadingMoneyDetailListActivity.this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "   分享取消了   ");
        }
    };

    /**
     * 分享
     */
    private void reportShare () {
        Logger.e("testLucktry", "getTaskid: " + article.getTaskid());
        HttpManager httpManager = HttpManager.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        // userid and uid both carry appId, and result is always sent as "1".
        map.put("userid", String.valueOf(appId));
        map.put("username", username);
        map.put("result", String.valueOf(1));
        map.put("uid", String.valueOf(appId));
        map.put("taskid", article.getTaskid());
        map.put("id", String.valueOf(articleId));
        // A failure resends the report at once; on a response, the success toast appears only when
        // status is 1.
        httpManager.postJsonWithNetTips(this, "https://api.app.example/api/artical/share/share", map, true, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                reportShare();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject resultJson = new JSONObject(result);
                Logger.e("testLucktry", "onResponse: " + result);
                if (resultJson.getInt("status") == 1) {
                    ToastCommon.createToastConfig().ToastShowText(ReadingMoneyDetailListActivity.this, R.layout.toast_task_msg_small, Toast.LENGTH_SHORT, "   转发成功，后天3点将结算收益   ");
                }

            }
        });
    }

    /**
     * One handler serves both bound views: back closes the activity and the share button opens the
     * share panel.
     */
    @OnClick({R.id.title_ll_back, R.id.readMoney_btn_shares})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back :
                finish();
                break;
            case R.id.readMoney_btn_shares :
                share();
                break;
            default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page is blanked before the default back handling runs.
            wv_readMoney.loadUrl("about:blank");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is blanked, destroyed and its field nulled, and the cover bitmap is
        // recycled, so neither may be used after this point.
        if (wv_readMoney != null) {
            wv_readMoney.loadUrl("about:blank");
            wv_readMoney.destroy();
            wv_readMoney = null;
        }
        if (shareImage != null) {
            shareImage.recycle();
        }
    }


}
