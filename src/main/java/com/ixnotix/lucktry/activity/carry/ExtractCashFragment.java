/*
 * Shows the withdrawal page: the current balance from the local account store, a list of past
 * exchange records that scrolls by itself, and the withdrawal methods the server enables.
 * onCreateView binds the views and runs setupViews, which builds the helpers and starts four
 * independent loaders. onShowRefresh runs those loaders again when the page is shown, but only
 * once viewReady is set. The records loader shares refreshTimer with the scroll animation and
 * checks context to tell whether the fragment is still attached. Tapping a method row opens that
 * method's screen and passes it the extractType fetched from the server.
 */
package com.ixnotix.lucktry.activity.carry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ExtractRecordInfoAdapter;
import com.ixnotix.lucktry.activity.MyWebViewActivity;
import com.ixnotix.lucktry.activity.RedPacketActivity;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.bean.ExtractRecordInfoBean;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//提现：ExtractCashFragment
public class ExtractCashFragment extends BaseFragment {
    @BindView(R.id.extract_cash_tv_available_balance)
    TextView tv_available_balance;
    @BindView(R.id.extract_cash_lv_exchange_record)
    ListView lv_exchange_record;
    @BindView(R.id.extract_cash_ll_weixin)
    LinearLayout ll_weixin;
    @BindView(R.id.extract_cash_ll_zhifubao)
    LinearLayout ll_zhifubao;
    @BindView(R.id.extract_cash_ll_phone)
    LinearLayout ll_phone;
    @BindView(R.id.extract_cash_ll_qq)
    LinearLayout ll_qq;
    /**
     * Set in onAttach and cleared in onDetach; the records callback treats null here as "no longer
     * attached" and skips its UI work.
     */
    private Context context;
    private List<ExtractRecordInfoBean> exchangeRecords;
    private PreferenceStore prefs;
    /**
     * Runs the auto-scroll tasks. It is created in setupViews before the first records request,
     * because the success callback schedules on it, and it is cancelled on detach.
     */
    private Timer refreshTimer;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.title_tv_button)
    TextView title_tv_button;
    private BpSqliteUtils userInfo;
    /**
     * Stays 0 until loadExtractType parses the settings response, so a tap before then passes 0 to
     * the withdrawal screen.
     */
    private int extractType;

    //标记是否进行过初始化
    private boolean viewReady = false;
    /**
     * Assigned in setupViews, so loadWithdrawSwitches and loadExtractType must not run before
     * that.
     */
    private HttpManager httpClient;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

    }

    /**
     * Binding must come before setupViews, which writes to the bound views. viewReady is set only
     * after both, so onShowRefresh cannot load into unbound fields. Inflating with a null parent
     * means the root's layout_ attributes are not applied against container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_extract_cash, null);
        ButterKnife.bind(this, view);
        setupViews();
        viewReady = true;
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Callbacks may still arrive after this point; clearing context lets the records callback
        // notice and stop.
        context = null;

        // The timer is made with the view (initData); a page detached before that has none.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Order matters here. prefs, httpClient and userInfo are created first because the loaders
     * below read them, and the timer is replaced before loadExchangeRecords so that a fast
     * response has a timer to schedule on.
     */
    private void setupViews() {
        titleTvName.setText("提现中心");
        title_ll_back.setVisibility(View.GONE);
        title_tv_button.setVisibility(View.VISIBLE);
        title_tv_button.setText("提现记录");
        prefs = new PreferenceStore(context);
        httpClient = HttpManager.getInstance();
        userInfo = BpSqliteUtils.getInstance(context);

        //************************ 展示余额 ********************//
        loadBalance();

        // Cancelling discards any scroll tasks on an earlier timer, so a rebuilt view does not
        // keep an old one running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        loadExchangeRecords();


        //************************* 展示兑换方式 *********************//
        loadExtractType();
        loadWithdrawSwitches();
    }

    /**
     * Looks up the stored account JSON for the current uuid and formats its remainingsum. On a
     * JSONException the label keeps whatever it showed before.
     */
    private void loadBalance() {
        String uuid = userInfo.getUuid();
        try {
            String remainingsum = userInfo.getAccountInfo(uuid).getString("remainingsum");
            String formatBalance = DealTools.formatNumber(new String[]{remainingsum});
            tv_available_balance.setText(formatBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts an empty body. On status 1 the data array is parsed into records, shown through a new
     * adapter, and a repeating scroll task is started. On any other status the server's msg is
     * shown as a toast.
     */
    private void loadExchangeRecords() {
        //****************** 设置网络访问的回调 *******************//
        HttpManager.ResultCallback resultCallback = new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request is sent again straight away from the callback, with no delay
                // and no retry count.
                loadExchangeRecords();
                Logger.d("testRewardHub", "ExtractCashFragment(101) fail:" + e);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testRewardHub", "ExtractCashFragment(101) success:" + result);
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {//用户与服务器交互成功
                    // After onDetach context is null, so a late response leaves the list
                    // untouched.
                    if (context != null) {
                        String string = jsonObject.getString("data");
                        // The anonymous TypeToken subclass keeps the List element type, which Gson
                        // needs to build ExtractRecordInfoBean objects rather than maps.
                        List<ExtractRecordInfoBean> exchangeRecords = new Gson().fromJson(string, new TypeToken<List<ExtractRecordInfoBean>>() {
                        }.getType());
                        ExtractCashFragment.this.exchangeRecords = exchangeRecords;
                        ExtractRecordInfoAdapter extractRecordInfoAdapter = new ExtractRecordInfoAdapter(context, exchangeRecords);
                        lv_exchange_record.setAdapter(extractRecordInfoAdapter);

                        //每10毫秒滚动1像素，使记录列表持续滚动
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Timer tasks run on the timer's own thread, so the scroll is
                                // posted to the list's UI thread. With delay 0 and period 10 this
                                // gives about 100 one-pixel steps per second.
                                lv_exchange_record.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_exchange_record.smoothScrollBy(1, 0);
                                    }
                                });
                            }
                        }, 0, 10);

                    }
                } else {//服务器错误码
                    String msg = jsonObject.getString("msg");
                    DealTools.showShortToast(context, msg);
                }
            }
        };
        //****************** 访问网络 *******************//
        HttpManager.getInstance().postBody(context,
                "https://api.rewardhub.example/api/v2/loan/getr/infos", resultCallback, "");
    }


    /**
     * The response body is a bare string, not JSON. Each known value shows its own set of method
     * rows and hides the rest, and a failure sends the request again at once.
     */
    private void loadWithdrawSwitches() {
        //************ 请求后台 提现 开关  *******************//
        httpClient.get2(context, "https://api.rewardhub.example/api/setting/get/71", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadWithdrawSwitches();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testRewardHub", "ExtractCashFragment(161) 提现开关控制result:" + result);
                // Example: "14" shows ll_phone, ll_qq and ll_zhifubao and hides ll_weixin. Any
                // value outside these five cases changes no visibility.
                switch (result) {
                    case "1":
                        ll_weixin.setVisibility(View.VISIBLE);
                        ll_phone.setVisibility(View.GONE);
                        ll_qq.setVisibility(View.GONE);
                        ll_zhifubao.setVisibility(View.GONE);
                        break;
                    case "2":
                        ll_weixin.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.VISIBLE);
                        ll_qq.setVisibility(View.GONE);
                        ll_zhifubao.setVisibility(View.GONE);
                        break;
                    case "4":
                        ll_weixin.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.GONE);
                        ll_qq.setVisibility(View.GONE);
                        ll_zhifubao.setVisibility(View.VISIBLE);
                        break;
                    case "8":
                        ll_weixin.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.GONE);
                        ll_qq.setVisibility(View.VISIBLE);
                        ll_zhifubao.setVisibility(View.GONE);
                        break;
                    case "14":
                        ll_weixin.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.VISIBLE);
                        ll_qq.setVisibility(View.VISIBLE);
                        ll_zhifubao.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The body is parsed directly as an int. A non-numeric body makes Integer.parseInt throw
     * NumberFormatException, which is not the JSONException the callback declares.
     */
    private void loadExtractType() {
        //************ 请求后台 提现 控制  *******************//
        httpClient.get2(context, "https://api.rewardhub.example/api/setting/get/72", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadExtractType();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testRewardHub", "ExtractCashFragment(161) 提现控制result:" + result);
                extractType = Integer.parseInt(result);
            }
        });
    }

    /**
     * Every screen is started with the same request code 18. The four method rows also pass
     * extractType, which ExtractCashPhoneActivity, for example, uses for its bind prompt.
     */
    @OnClick({R.id.extract_cash_ll_weixin, R.id.extract_cash_ll_zhifubao, R.id.extract_cash_ll_phone, R.id.extract_cash_ll_qq, R.id.extract_cash_iv_lucky_red_package, R.id.extract_cash_iv_super_red_package, R.id.title_tv_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extract_cash_ll_weixin://微信兑换
                MobclickAgent.onEvent(context, "weixintx");
                startActivityForResult(new Intent(context, ExtractCashWeixinActivity.class)
                        .putExtra("extractType", extractType), 18);
                break;

            case R.id.extract_cash_ll_zhifubao://支付宝兑换
                MobclickAgent.onEvent(context, "zhifubao");
                startActivityForResult(new Intent(context, ExtractCashZhifubaoActivity.class)
                        .putExtra("extractType", extractType), 18);
                break;

            case R.id.extract_cash_ll_phone://话费兑换
                MobclickAgent.onEvent(context, "huafei");
                startActivityForResult(new Intent(context, ExtractCashPhoneActivity.class)
                        .putExtra("extractType", extractType), 18);
                break;
            case R.id.extract_cash_ll_qq://qb兑换
                startActivityForResult(new Intent(context, ExtractCashQcurrencyActivity.class)
                        .putExtra("extractType", extractType), 18);
                break;
            case R.id.extract_cash_iv_lucky_red_package://运气红包
                //统计
                MobclickAgent.onEvent(context, "choujiang");
                startActivityForResult(new Intent(context, RedPacketActivity.class),18);
                break;
            case R.id.extract_cash_iv_super_red_package://超级红包
                // Missing preferences fall back to empty strings and 0. The URL is cpcUrl followed
                // directly by imei, and user_id is sent as a string, "0" when unset.
                String cpcUrl = prefs.getString("cpcUrl", "");
                String imei = prefs.getString("imei", "");
                Long user_id = prefs.getLong("app_id", Long.valueOf(0L));
                Logger.d("testRewardHub", "ExtractCashFragment(114) cpcUrl:" + cpcUrl);
                Logger.d("testRewardHub", "ExtractCashFragment(114) imei:" + imei);
                Logger.d("testRewardHub", "ExtractCashFragment(114) user_id:" + user_id);
                startActivityForResult(new Intent(context, MyWebViewActivity.class)
                        .putExtra("type", "RobRedPack")
                        .putExtra("url", cpcUrl + imei)
                        .putExtra("title", getString(R.string.luckly_main_cpc))
                        .putExtra("in_type", 1)
                        .putExtra("user_id", String.valueOf(user_id)),18);
                break;
            case R.id.title_tv_button://兑换明细
                MobclickAgent.onEvent(context, "tixianjilu");
                startActivityForResult(new Intent(context, ExtractRecordActivity.class),18);
                break;

        }
    }

    @Override
    protected void onFirstShow() {

    }

    /**
     * Runs the same four loaders as setupViews, but only while the page is visible and after
     * onCreateView. It reuses the existing refreshTimer instead of creating a new one.
     */
    @Override
    protected void onShowRefresh() {
        if (super.visibleToUser) {
            if (viewReady) {
                loadExchangeRecords();

                //************************ 展示余额 ********************//
                loadBalance();

                //************************* 展示兑换方式 *********************//
                loadExtractType();
                loadWithdrawSwitches();
            }
        }
    }

    @Override
    protected void onHide() {

    }

}
