/*
 * Lets the user top up a phone from their balance. It loads the available amounts from the server
 * into a grid, shows the price after any discount for the chosen amount, and submits a withdrawal
 * for that amount and the typed number. onCreate binds the views; initViews then sets up the bind
 * prompt, the adapter and the saved number; loadCashList then fills cashList. selectedIndex is set
 * by grid taps and indexes into that list on submit. Leaving by back or the title button sets
 * result 18, while a confirmed request sets 16.
 */
package com.ixnotix.lucktry.activity.carry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.ixnotix.lucktry.listener.IndexCancelListener;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ExtractCashRequester;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//提现充话费：ExtractCashPhoneActivity
public class ExtractCashPhoneActivity extends SuperActivity {
    /**
     * Used as the log tag for the raw server response.
     */
    private String className = getClass().getName();
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.ec_phone_tv_tips)
    TextView ecPhoneTvTips;
    @BindView(R.id.ec_phone_et_num)
    EditText ecPhoneEtNum;
    @BindView(R.id.ec_phone_tv_unit)
    TextView ecPhoneTvUnit;
    @BindView(R.id.ec_phone_tv_privilege)
    TextView ecPhoneTvPrivilege;
    @BindView(R.id.ec_phone_tv_cost)
    TextView ecPhoneTvCost;
    @BindView(R.id.ec_phone_gv)
    GridView ecPhoneGv;
    @BindView(R.id.ec_phone_ll)
    LinearLayout ecPhoneLl;
    @BindView(R.id.ec_phone_pb_wait)
    ProgressBar ecPhonePbWait;

    private ExtractCashAdapter cashAdapter;//充话费适配器
    private List<ExtractCashBean> cashList;
    private Gson gson;
    /**
     * Index into cashList. It stays 0 until a grid tap, which matches the entry preselected after
     * loading.
     */
    private int selectedIndex = 0;
    private PreferenceStore prefs;
    private ToastCommon toast;
    private boolean needsRefresh = true;

    private HttpManager httpClient;


    /**
     * Views must be bound before initViews uses them, and the adapter created there must exist
     * before loadCashList's response calls setItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_extract_cash_phone);
        ButterKnife.bind(this);
        initViews();
        loadCashList();
    }

    private void initViews() {
        titleTvName.setText(R.string.phone_pay);
        toast = ToastCommon.createToastConfig();
        prefs = new PreferenceStore(this);
        int extractType = getIntent().getIntExtra("extractType", 0);
        // The prompt gets extractType from the launching intent, 0 if absent. Choosing index 0 or
        // 1 opens the matching bind screen with request code 16; cancelling leaves with result 18.
        DealTools.showUnbindTip(this, extractType, new IndexCancelListener() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 0://微信
                        startActivityForResult(new Intent(ExtractCashPhoneActivity.this, BindWeixinActivity.class),16);
                        break;
                    case 1://手机
                        startActivityForResult(new Intent(ExtractCashPhoneActivity.this, BindPhoneActivity.class),16);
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
        // The grid starts with an empty list so that it has an adapter before the response
        // arrives.
        cashList = new ArrayList<ExtractCashBean>();
        cashAdapter = new ExtractCashAdapter(this, cashList);
        ecPhoneGv.setAdapter(cashAdapter);
        ecPhoneGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the cell, the price labels follow it, and the index is
                // stored for the submit button.
                cashAdapter.setSelectedPosition(position);
                updatePrivilegeDisplay(position);
                selectedIndex = position;
            }
        });

        //获取曾经保存的手机号码
        String phone = prefs.getString("phone", "");
        // A saved value of the literal text "null" is skipped, as well as an empty one.
        if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
            ecPhoneEtNum.setText(phone);
        }
    }

    /**
     * Shows price minus privilege as the cost. Example: price 10 and privilege 0.5 give 9.5 under
     * the 优惠价 label with the privilege view hidden. Privilege 0 gives the plain price under 原价
     * with the privilege view shown.
     */
    private void updatePrivilegeDisplay(int position) {
        ExtractCashBean cashBean = cashList.get(position);
        Float privilege = cashBean.getPrivilege();
        if (privilege != 0) {//优惠价
            ecPhoneTvPrivilege.setVisibility(View.GONE);
            ecPhoneTvUnit.setText("优惠价");
        } else {//原价
            ecPhoneTvPrivilege.setVisibility(View.VISIBLE);
            ecPhoneTvUnit.setText("原价");
        }
        Float cost = cashBean.getPrice() - privilege;
        ecPhoneTvCost.setText(String.valueOf(cost));
    }

    /**
     * The spinner is shown first; if buildSignedParams returns null, no request is sent and the
     * spinner stays visible. Otherwise its first two entries are sent with the authenticated post,
     * and a failure hides the spinner and sends the request again at once.
     */
    private void loadCashList() {
        ecPhonePbWait.setVisibility(View.VISIBLE);
        List<String> signedParams = DealTools.buildSignedParams(this, new String[0]);
        if (signedParams != null) {
            httpClient = HttpManager.getInstance();
            httpClient.postWithAuth(this, "https://api.rewardhub.example/api/cash/withdrawalinfo/2", new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ecPhonePbWait.setVisibility(View.GONE);
                    loadCashList();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    ecPhonePbWait.setVisibility(View.GONE);
                    Logger.e(className, result);
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    Log.e("testRewardHub", "status: " + status);
                    switch (status) {
                        case 1:
                            String data = jsonObject.getString("data");
                            // An empty data array keeps the previous list and leaves ecPhoneLl
                            // hidden, since it is only shown after a non-empty parse.
                            if (data != null) {
                                JSONArray cashArray = jsonObject.getJSONArray("data");
                                if (cashArray.length() == 0) {
                                    break;
                                }
                                // cashList is replaced by the parsed list and handed to the
                                // adapter, so grid positions and cashList indexes refer to the
                                // same items. The tips text comes from the first entry's rule.
                                cashList = gson.fromJson(cashArray.toString(), new TypeToken<List<ExtractCashBean>>() {
                                }.getType());
                                ecPhoneTvTips.setText(cashList.get(0).getRule());
                                cashAdapter.setItems(cashList);
                                updatePrivilegeDisplay(0);
                                ecPhoneLl.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            DealTools.showErrorCodeToast(ExtractCashPhoneActivity.this, status);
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

    /**
     * Uses the same result code as the title back button, so the caller sees both exits the same
     * way.
     */
    @Override
    public void onBackPressed() {
        setResult(18);
        super.onBackPressed();
    }

    @OnClick({R.id.title_ll_back, R.id.ec_phone_btn_carry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                setResult(18);
                finish();
                break;
            case R.id.ec_phone_btn_carry:
                // Example: if the stored time is 120000 ms ago, elapsed is 120000, below the
                // 300000 ms limit, so only the wait toast appears. With no stored time the default
                // 0 makes elapsed the full current time, so the check passes.
                long currentTime = System.currentTimeMillis();
                long lastTime = prefs.getLong("limit_time_phone", Long.valueOf(0));
                long elapsed = currentTime - lastTime;
                long limit = 300000;
                if (elapsed < limit) {//5分钟取现限制
                    DealTools.showShortToast(ExtractCashPhoneActivity.this, getString(R.string.extract_success_wait_tip));
                    return;
                }
                String num = ecPhoneEtNum.getText().toString();
                // Submits type "2", the id of the selected amount, the channel name "phone" and
                // the typed number. Confirming clears needsRefresh, sets result 16 and closes the
                // screen; cancelling leaves the user on this screen.
                ExtractCashRequester.requestExtract(this, new CancelActionListener() {
                    @Override
                    public void onConfirm() {
                        needsRefresh = false;
                        setResult(16);
                        finish();
                    }
                    @Override
                    public void onCancel() {

                    }
                }, "2", cashList.get(selectedIndex).getId(), "phone", num);
                break;
        }
    }
}
