/*
 * Screen for withdrawing cash to a Zhifubao account. onCreate binds the views, sets up the grid of
 * amount options, fills the account and name fields from saved preferences, and fetches the
 * options from the server. A grid tap records the chosen index and shows its cost. The carry
 * button checks a five-minute gap since the last withdrawal and then hands the entered values and
 * the chosen option's id to ExtractCashRequester. The activity reports back to its caller through
 * result codes: 16 after a confirmed withdrawal, and 18 when the user leaves by the title back
 * button, the system back key or cancelling the unbind tip.
 */
package com.ixnotix.lucktry.activity.carry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.activity.account.BindPhoneActivity;
import com.ixnotix.lucktry.activity.account.BindWeixinActivity;
import com.ixnotix.lucktry.adapter.ExtractCashAdapter;
import com.ixnotix.lucktry.bean.ExtractCashBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ExtractCashRequester;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.IndexCancelListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现到支付宝页面
 */
public class ExtractCashZhifubaoActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.ec_zhifubao_tips)
    TextView ecZhifubaoTips;
    @BindView(R.id.ec_zhifubao_et_account)
    EditText ecZhifubaoEtAccount;
    @BindView(R.id.ec_zhifubao_et_name)
    EditText ecZhifubaoEtName;
    @BindView(R.id.ec_zhifubao_gv)
    GridView ecZhifubaoGv;
    @BindView(R.id.ec_zhifubao_tv_cost)
    TextView ecZhifubaoTvCost;
    @BindView(R.id.ec_zhifubao_ll)
    LinearLayout ecZhifubaoLl;
    @BindView(R.id.ec_zhifubao_pb_wait)
    ProgressBar ecZhifubaoPbWait;

    /**
     * Tag for Logger output, taken from the runtime class name.
     */
    private String logTag = getClass().getName();
    private HttpManager loader;
    private ExtractCashAdapter adapter;
    private List<ExtractCashBean> extractCashBeans;
    private ToastCommon toast;
    /**
     * Index of the chosen option in extractCashBeans. It starts at 0 so that a carry without a
     * grid tap uses the first option.
     */
    private int selectedIndex = 0;
    private Gson gson;

    private PreferenceStore prefs;
    private boolean carryPending = true;
    /**
     * The order matters. ButterKnife.bind must come before initViews, which writes to bound
     * widgets, and initViews must come before loadWithdrawalInfo, whose callback uses the adapter
     * and gson that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_extract_cash_zhifubao);
        ButterKnife.bind(this);
        initViews();
        loadWithdrawalInfo();
    }

    private void initViews() {
        titleTvName.setText(R.string.zhifubao_carry);
        gson = new Gson();
        prefs = new PreferenceStore(this);

        // The extractType extra defaults to 0 when absent. Choice 0 starts the Weixin binding
        // screen and choice 1 the phone binding screen, both with request code 16, while
        // cancelling leaves this screen with result 18.
        DealTools.showUnbindTip(this, getIntent().getIntExtra("extractType", 0), new IndexCancelListener() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 0:
                        startActivityForResult(new Intent(ExtractCashZhifubaoActivity.this, BindWeixinActivity.class), 16);
                        break;
                    case 1:
                        startActivityForResult(new Intent(ExtractCashZhifubaoActivity.this, BindPhoneActivity.class), 16);
                        break;
                }
            }

            @Override
            public void onCancel() {
                setResult(18);
                finish();
            }
        });
        toast = ToastCommon.createToastConfig();
        extractCashBeans = new ArrayList<>();
        // The adapter starts with an empty list, and the real items reach it later through
        // setItems once the server answers.
        adapter = new ExtractCashAdapter(this, extractCashBeans);
        ecZhifubaoGv.setAdapter(adapter);
        // The adapter highlight, the cost text and selectedIndex are updated together, so the cost
        // shown always matches the option that will be submitted.
        ecZhifubaoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                updateCost(position);
                selectedIndex = position;
            }
        });

        // The stored account and real name fill the inputs, and an empty stored value leaves the
        // field as the layout defines it.
        String account = prefs.getString("alilpay", "");
        String realName = prefs.getString("realname", "");

        if (!account.equals("")) {
            ecZhifubaoEtAccount.setText(account);
        }

        if (!realName.equals("")) {
            ecZhifubaoEtName.setText(realName);
        }
    }

    /**
     * The cost shown is price minus privilege; for example, price 10.0 and privilege 0.5 display
     * as "9.5" through String.valueOf of the boxed Float.
     */
    private void updateCost(int position) {
        ExtractCashBean extractCashBean = extractCashBeans.get(position);
        Float loanNum = extractCashBean.getPrice() - extractCashBean.getPrivilege();
        ecZhifubaoTvCost.setText(String.valueOf(loanNum));
    }

    /**
     * 获取提现信息
     */
    private void loadWithdrawalInfo() {
        // The progress bar stays visible until one of the callbacks hides it.
        ecZhifubaoPbWait.setVisibility(View.VISIBLE);
        // The request is sent only when signed parameters come back non-null, and their first two
        // entries are passed as the final two arguments of postWithAuth.
        List<String> signedParams = DealTools.buildSignedParams(this);
        if (signedParams != null) {
            loader = HttpManager.getInstance();
            loader.postWithAuth(this,
                    "https://api.service.example/api/cash/withdrawalinfo/3", new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request call, IOException e) {
                            ecZhifubaoPbWait.setVisibility(View.GONE);
                            loadWithdrawalInfo();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            ecZhifubaoPbWait.setVisibility(View.GONE);
                            Logger.e(logTag, response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 1 means success. Any other status is passed to
                            // showErrorCodeToast, and the option panel stays hidden.
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    if (jsonObject.getString("data") != null) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // An empty data array leaves the list, the tips and the
                                        // hidden panel as they were.
                                        if (jsonArray.length() == 0) {
                                            break;
                                        }
                                        // The field is given a new list from Gson, and the same
                                        // reference is handed to the adapter, so updateCost and
                                        // the carry button read the server's items.
                                        extractCashBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<ExtractCashBean>>() {
                                        }.getType());
                                        // The rule text of the first option is used as the page's
                                        // tip.
                                        ecZhifubaoTips.setText(extractCashBeans.get(0).getRule());
                                        adapter.setItems(extractCashBeans);
                                        // The cost for option 0 is shown so it matches the initial
                                        // selectedIndex.
                                        updateCost(0);
                                        ecZhifubaoLl.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    DealTools.showErrorCodeToast(ExtractCashZhifubaoActivity.this, status);
                                    break;
                            }
                        }
                    }, signedParams.get(0), signedParams.get(1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.ec_zhifubao_btn_carry, R.id.title_ll_back})
    public void onClick(View v) {
        switch (v.getId()) {
            // The limit_time_alipay preference defaults to 0, so the first withdrawal always
            // passes. If the stored time is t, a click at t + 200000 ms shows the wait toast,
            // while one at t + 300000 ms proceeds.
            case R.id.ec_zhifubao_btn_carry:
                // at least five minutes between two Alipay withdrawals
                if (System.currentTimeMillis() - prefs.getLong("limit_time_alipay", 0l) >= 300000L) {
                    String ecZhifubaoEtAccount1 = ecZhifubaoEtAccount.getText().toString();
                    String ecZhifubaoEtName1 = ecZhifubaoEtName.getText().toString();
                    // The arguments are the type "3", the same number that ends the withdrawal
                    // info request path, then the chosen option's id, then two key and value pairs
                    // holding the typed account and name. Only onConfirm acts, by finishing with
                    // result 16, and cancelling leaves the user on this screen.
                    ExtractCashRequester.verifyWithdrawInput(ExtractCashZhifubaoActivity.this, new CancelActionListener() {
                        @Override
                        public void onConfirm() {
                            carryPending = false;
                            setResult(16);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, "3", extractCashBeans.get(selectedIndex).getId(),
                            "alilpay", ecZhifubaoEtAccount1,
                            "realname", ecZhifubaoEtName1);
                } else {
                    DealTools.showShortToast(this, getString(R.string.extract_success_wait_tip));
                }
                break;
            // The title back row uses result 18, the same code as the system back key below.
            case R.id.title_ll_back:
                setResult(18);
                finish();
                break;
        }
    }

    /**
     * setResult runs before super, because super.onBackPressed finishes the activity and the
     * result must already be set.
     */
    @Override
    public void onBackPressed() {
        setResult(18);
        super.onBackPressed();
    }
}
