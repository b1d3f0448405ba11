/*
 * Lists the withdrawal options for one payout channel and submits the chosen option with a typed
 * name. onCreate binds the views, sets up the option grid, an unbind prompt and the preference
 * store, then fetches the option list; a successful reply replaces extractCashList, feeds the
 * adapter and shows the first option's rule and cost. Grid clicks update selectedIndex and the
 * cost line, which also switches the unit caption and privilege view by whether the option has a
 * privilege. The carry button, handled inside onClick, refuses to send while the stored
 * last-withdrawal time is under five minutes old, and otherwise calls ExtractCashRequester. Back
 * exits set result 18 and a confirmed withdrawal sets 16.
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
import com.ixnotix.lucktry.helper.ExtractCashRequester;
import com.ixnotix.lucktry.helper.HttpManager;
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

public class ExtractCashWeixinActivity extends SuperActivity {
    /**
     * Log tag for the raw server reply.
     */
    private String className = getClass().getName();
    private HttpManager httpHelper;
    private ToastCommon toast;
    /**
     * Created once in initView and read by the carry button for the "limit_time_wx" timestamp.
     */
    private PreferenceStore prefsHelper;
    private Gson gson;

    /**
     * Empty until a reply arrives; afterwards it is the parsed list shared with the adapter, and
     * clicks and submission index into it.
     */
    private List<ExtractCashBean> extractCashList;
    private ExtractCashAdapter adapter;
    /**
     * Index of the tapped option; 0 until a cell is clicked, so an immediate submit uses the first
     * option.
     */
    private int selectedIndex = 0;
    private boolean keepOpen = true;

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.ec_weixin_tips)
    TextView ecWeixinTips;

    @BindView(R.id.ec_weixin_et_name)
    EditText ecWeixinEtName;
    @BindView(R.id.ec_weixin_gv)
    GridView ecWeixinGv;
    @BindView(R.id.ec_weixin_tv_cost)
    TextView ecWeixinTvCost;
    @BindView(R.id.ec_weixin_ll)
    LinearLayout ecWeixinLl;
    @BindView(R.id.ec_weinxin_pb_wait)
    ProgressBar ecWeinxinPbWait;
    @BindView(R.id.ec_weixin_tv_unit)
    TextView ecWeixinTvUnit;
    @BindView(R.id.ec_weixin_tv_privilege)
    TextView ecWeixinTvPrivilege;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_extract_cash_weixin);
        // Binding must follow setContentView, and initView must run before loadWithdrawalInfo
        // because the reply handler uses gson and the adapter created there.
        ButterKnife.bind(this);

        initView();
        loadWithdrawalInfo();
    }


    private void initView() {
        titleTvName.setText(R.string.weixin_carry);

        // Passes the extractType extra (0 when absent) to DealTools.showUnbindTip; index 0 opens
        // BindWeixinActivity and index 1 BindPhoneActivity with request code 16, while cancelling
        // closes with result 18.
        DealTools.showUnbindTip(this, getIntent().getIntExtra("extractType", 0), new IndexCancelListener() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 0:
                        startActivityForResult(new Intent(ExtractCashWeixinActivity.this, BindWeixinActivity.class), 16);
                        break;
                    case 1:
                        startActivityForResult(new Intent(ExtractCashWeixinActivity.this, BindPhoneActivity.class), 16);
                        break;
                }
            }

            @Override
            public void onCancel() {
                setResult(18);
                finish();
            }
        });

        gson = new Gson();
        toast = ToastCommon.createToastConfig();
        prefsHelper = new PreferenceStore(this);

        extractCashList = new ArrayList<>();

        // The adapter holds the initial empty list until setItems hands it the parsed one.
        adapter = new ExtractCashAdapter(this, extractCashList);
        ecWeixinGv.setAdapter(adapter);
        ecWeixinGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Highlight, cost line and selectedIndex are all updated from the same position so
                // they stay in step.
                adapter.setSelectedPosition(pos);
                updateCost(pos);
                selectedIndex = pos;
            }
        });
    }

    /**
     * Computes price minus privilege for the option at pos and adjusts the caption around it; pos
     * must index into extractCashList.
     */
    private void updateCost(int pos) {
        ExtractCashBean data = extractCashList.get(pos);
        Float price = data.getPrice();
        Float privilege = data.getPrivilege();

        // A nonzero privilege hides the privilege view and sets the first caption; zero shows the
        // view with the second caption. For price 10.0 and privilege 0 the view is shown and the
        // cost reads "10.0"; with privilege 1.5 it is hidden and the cost reads "8.5".
        if (privilege != 0f) {
            ecWeixinTvPrivilege.setVisibility(View.GONE);
            ecWeixinTvUnit.setText("优惠价");
        } else {
            ecWeixinTvPrivilege.setVisibility(View.VISIBLE);
            ecWeixinTvUnit.setText("原价");
        }

        Float cost = price - privilege;
        ecWeixinTvCost.setText(String.valueOf(cost));
    }

    /**
     * 加载提现信息
     */
    private void loadWithdrawalInfo() {
        // Shown for the duration of the request and hidden at the start of either callback.
        ecWeinxinPbWait.setVisibility(View.VISIBLE);
        // Indexes 0 and 1 of the returned list become postWithAuth's last two arguments; a null
        // result means no request and the spinner stays up.
        List<String> resultList = DealTools.buildSignedParams(this, new String[0]);
        if (resultList != null) {
            httpHelper = HttpManager.getInstance();
            String reqUrl = "https://api.shop.example/api/cash/withdrawalinfo/1";
            httpHelper.postWithAuth(this, reqUrl, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request response, IOException e) {
                    ecWeinxinPbWait.setVisibility(View.GONE);
                    // A failure restarts the load, showing the spinner and issuing a fresh
                    // request.
                    loadWithdrawalInfo();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    ecWeinxinPbWait.setVisibility(View.GONE);
                    Logger.e(className, response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 carries the option array; every other status goes to
                    // DealTools.showErrorCodeToast.
                    switch (status) {
                        case 1:
                            String data = jsonObject.getString("data");
                            if (data != null) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // An empty array keeps the previous list, grid contents and
                                // container visibility.
                                if (dataArray.length() == 0) {
                                    break;
                                }

                                // The parsed list replaces extractCashList and is passed to the
                                // adapter, so grid positions match list indexes.
                                extractCashList = gson.fromJson(dataArray.toString(), new TypeToken<List<ExtractCashBean>>() {
                                }.getType());

                                ExtractCashBean bean = extractCashList.get(0);
                                // Only the first option's rule fills the tips text.
                                ecWeixinTips.setText(bean.getRule());

                                adapter.setItems(extractCashList);
                                // The cost line starts on the first option, in line with
                                // selectedIndex while it is still 0.
                                updateCost(0);
                                ecWeixinLl.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            DealTools.showErrorCodeToast(ExtractCashWeixinActivity.this, status);
                            break;
                    }
                }
            }, resultList.get(0), resultList.get(1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller sees 18 and not the
        // default canceled result.
        setResult(18);
        super.onBackPressed();
    }

    @OnClick({R.id.title_ll_back, R.id.ec_weixin_btn_carry})
    public void onClick(View view) {
        // The title back area leaves with result 18; the carry button runs the time check and the
        // request.
        switch (view.getId()) {
            case R.id.title_ll_back:
                setResult(18);
                finish();
                break;
            case R.id.ec_weixin_btn_carry:
                long time = (long) 0;
                // Timestamp in milliseconds; with no stored value the default 0 makes the
                // difference large enough to pass. One stored 60000 ms ago gives 60000 < 300000,
                // so only the wait toast appears.
                long limitTime = prefsHelper.getLong("limit_time_wx", time);
                // a new withdrawal is allowed only five minutes after the last one
                if (System.currentTimeMillis() - limitTime < 300000L) {
                    DealTools.showShortToast(this, getString(R.string.extract_success_wait_tip));
                    return;
                }

                // The name text is sent as typed, with no local check.
                String account = ecWeixinEtName.getText().toString();
                // The type "1" matches the info request's path suffix; onConfirm clears keepOpen
                // and finishes with result 16, while onCancel keeps the screen open.
                ExtractCashRequester.requestExtract(this, new CancelActionListener() {
                    @Override
                    public void onConfirm() {
                        keepOpen = false;
                        setResult(16);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "1", extractCashList.get(selectedIndex).getId(), "realname", account);
                break;
        }
    }
}
