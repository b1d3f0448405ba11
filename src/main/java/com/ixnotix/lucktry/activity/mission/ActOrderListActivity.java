/*
 * Collects the delivery details for claiming a physical prize and submits them to the server. The
 * launching intent supplies the goods image, the name, the maximum quantity ("amount"), the
 * per-unit score and the goods id. loadGoodsInfo wires the quantity field and the plus and minus
 * buttons so the displayed total score follows quantity times unit score. A region picker fills
 * the address text, and the submit button runs submitExchange, which validates the form, builds a
 * UserGoodBean and hands it to requestExchange for the signed POST. The back button and a
 * successful claim both finish with result code 69.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.UserGoodBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.util.Md5Signer;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取实物奖品 的填写信息页面
 **/

public class ActOrderListActivity extends SuperActivity {
    /**
     * Log tag passed to Logger when the server response is printed.
     */
    private static final String TAG = "testLucktry";

    /**
     * Launching intent, cached in initViews; it is read for the goods extras and passed whole to
     * the image dialog.
     */
    private Intent intent;
    private Gson gson;
    /**
     * App preferences holding app_id, which is sent as the user id and signed, and public_key,
     * which feeds the request signature.
     */
    private SharedPreferences prefs;
    /**
     * Built in submitExchange just before requestExchange runs; a failed request reuses this same
     * object when it is sent again.
     */
    private UserGoodBean userGood;
    private PreferenceStore dialogHelper;
    private ToastCommon toastCommon;

    @BindView(R.id.inKind_et_Receiver)
    EditText et_receiver;
    @BindView(R.id.inKind_et_accountNum)
    EditText tvAccount;
    @BindView(R.id.inKind_et_phone)
    EditText etPhone;
    @BindView(R.id.inKind_et_myStreet)
    EditText etDetailAddress;
    @BindView(R.id.inKind_tv_goodsName)
    TextView tvGoodName;
    @BindView(R.id.inKind_tv_detailAddress)
    TextView tvAddress;
    /**
     * Starts as the unit score from the intent and is then rewritten as quantity multiplied by
     * unit score.
     */
    @BindView(R.id.inKind_tv_total_account)
    TextView tvGoodScore;//兑换所需总积分
    @BindView(R.id.iv_jianhao)
    ImageView ivCut;//减号
    @BindView(R.id.iv_jiahao)
    ImageView ivPlus;//加号
    @BindView(R.id.inKind_iv_imgGoods)
    ImageView ivPicture;//奖品图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderlist);
        // Binding has to happen before initViews and loadGoodsInfo, because both dereference the
        // bound views.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because it reads the intent field that initViews assigns.
        loadGoodsInfo();

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPicker();//调用联动三级菜单UI
            }
        });
    }

    /**
     * 填填写信息页面的初始化
     */
    private void initViews() {
        toastCommon = ToastCommon.createToastConfig();
        dialogHelper = new PreferenceStore(this);
        gson = new Gson();
        intent = getIntent();
        // The same preference file is read by the other screens for app_id.
        prefs = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.title_tv_name)).setText("领奖信息");
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.title_ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 69 is the same code that a successful claim returns, so the caller
                // cannot tell the two exits apart by code.
                setResult(69);
                finish();
            }
        });
    }

    /**
     * 设置领奖信息中商品信息的初始值
     */
    private void loadGoodsInfo() {
        //得到传过来的数据,设置为初始值
        String url = intent.getStringExtra("imgGoods");
        // The image is loaded only when the extra is present and non-empty; otherwise the layout's
        // default image stays.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.with(this).load(url).into(ivPicture).display();
        }

        final String goodsName = intent.getStringExtra("nameGoods");
        // amount (the maximum quantity) and score (the unit score) stay strings and are parsed
        // with Integer.parseInt inside each listener, so a missing or non-numeric extra throws
        // NumberFormatException there.
        final String amount = intent.getStringExtra("amount");
        final String score = intent.getStringExtra("score");

        tvGoodName.setText(goodsName);//兑换商品名称
        // tvGoodScore first holds the unit score; the calculation at the end of this method
        // multiplies it by the initial quantity.
        tvGoodScore.setText(score);//单份所需积分

        tvAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvAccount.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvAccount.clearFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // num stays 0 when the field is blank or not an integer, so the total shown for
                // such input is 0.
                int num = 0;
                try {
                    num = Integer.parseInt(tvAccount.getText().toString().trim());
                } catch (NumberFormatException e) {
                }
                //兑换数量不能超过可兑换的最大数量
                if (num > Integer.parseInt(amount)) {
                    toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "最大数量为" + amount + ",请输入不大于" + amount + "的份数呦~");

                    // Clamping, e.g. with amount 5 and input 8: num becomes 5 and the field is
                    // rewritten to "5", which re-enters this watcher with a value in range.
                    num = Integer.parseInt(amount);
                    tvAccount.setText(amount);
                }
                // A cleared field is replaced with "0", which fires this watcher again and shows a
                // total of 0.
                if (TextUtils.equals("", s.toString())) {
                    toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "兑换份数不能为空");
                    tvAccount.setText("0");
                }

                //输入数量后兑换的实际积分
                String result = String.valueOf(num * Integer.parseInt(score));
                // For example, 3 units at a unit score of 200 show 600.
                tvGoodScore.setText(result);
            }
        });

        //点击加号(+)
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputNum = Integer.parseInt(String.valueOf(tvAccount.getText()));//得到输入框中已有的数字
                int restNum = Integer.parseInt(amount);//得到可兑换的最大数量

                // Increments only below the maximum; with amount 3, clicks go 1, 2, 3 and later
                // clicks leave 3.
                if (inputNum >= 0 && inputNum < restNum) {
                    inputNum++;
                }
                int total = Integer.parseInt(score) * inputNum;//设置兑换商品所需要的总积分
                tvGoodScore.setText(String.valueOf(total));

                //输入兑换份数已经到达最大值时
                if (inputNum == restNum) {
                    // This is reached both when the increment lands on the maximum and when the
                    // value was already there, so the message repeats on every click at the limit.
                    toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "已达到最大数量");
                    inputNum = restNum;
                }
                // Setting the text also fires the watcher, which recomputes the same total from
                // the new text.
                tvAccount.setText(String.valueOf(inputNum));
            }
        });

        //点击减号(-)
        ivCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inputNum = Integer.parseInt(String.valueOf(tvAccount.getText()));//得到输入框中已有的数字
                // Decrements only while the value is above 1, so the button stops at 1; a 0 left
                // by clearing the field stays 0.
                if (inputNum > 1 && inputNum <= Integer.parseInt(amount)) {
                    inputNum--;
                }
                int total = Integer.parseInt(score) * inputNum;
                tvGoodScore.setText(String.valueOf(total));

                tvAccount.setText(String.valueOf(inputNum));
            }
        });

        //设置初始的兑换所需总积分
        int initNum = Integer.parseInt(tvAccount.getText().toString()) * Integer.parseInt(tvGoodScore.getText().toString());
        // Multiplies the quantity field's initial text by the unit score just written to
        // tvGoodScore; e.g. an initial quantity of 1 and a score of 200 show 200.
        tvGoodScore.setText(String.valueOf(initNum));
    }

    /**
     * 使用联动的三级菜单，选择收货地址
     */
    private void showAddressPicker() {
        // The picker opens preset on a default province, city and district and shows 7 rows; only
        // the province wheel wraps around.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .titleTextColor("#696969")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("广东省").city("广州市").district("天河区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySel) {
                // Takes province, city and district from the first three selection values, trims
                // each and formats them with the address_info string resource.
                String pro = citySel[0];
                String city = citySel[1];
                String dis = citySel[2];

                //地址信息
                String getAdd = String.format(getString(R.string.address_info), pro.trim(), city.trim(), dis.trim());
                tvAddress.setText(getAdd);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 点击奖品图片或领取按钮
     */
    @OnClick({R.id.inKind_iv_imgGoods, R.id.inKind_btn_getGoods})
    public void onClick(View v) {
        // One handler serves both bound views and is dispatched by view id.
        switch (v.getId()) {
            case R.id.inKind_btn_getGoods:
                submitExchange();
                break;
            case R.id.inKind_iv_imgGoods:
                // The whole launching intent is handed to the image dialog, which reads its own
                // extras from it.
                ImageUtils.showImageDialog(ActOrderListActivity.this, intent);
                break;
        }
    }


    /**
     * 检查获取的兑换信息是否正确，并将它们封装成对象，请求后台处理兑换申请
     */
    private void submitExchange() {
        // emptyIfNull turns null or empty text into "", so the emptiness checks below see one
        // form.
        String receiver = emptyIfNull(et_receiver.getText().toString());
        String phone = emptyIfNull(String.valueOf(etPhone.getText()));
        Long appId = prefs.getLong("app_id", 0L);
        String goodsName = emptyIfNull(tvGoodName.getText().toString());
        String myAddress = emptyIfNull(etDetailAddress.getText().toString());
        // Picker text and street are joined with "-"; e.g. a picked region plus "Road 1" becomes
        // "<region>-Road 1".
        String address = emptyIfNull(tvAddress.getText().toString()) + "-" + myAddress;

        // This is the computed total shown on screen, not the unit score from the intent.
        int score = Integer.parseInt(emptyIfNull(tvGoodScore.getText().toString()));
        // The quantity is held as a Byte for the bean; Byte.parseByte accepts only -128 to 127.
        Byte amount = Byte.parseByte(emptyIfNull(tvAccount.getText().toString()));
        // 0 is used when the intent carries no goods id.
        int goodsId = intent.getIntExtra("goodsid", 0);

        //对兑换信息进行检查
        if (TextUtils.isEmpty(tvAccount.getText().toString()) || amount <= 0) {
            // The checks run in order: quantity first, then phone format via DealTools, then the
            // required fields (including a non-zero app_id). The first failure shows its toast and
            // nothing is sent.
            Toast.makeText(this, R.string.input_right_award, Toast.LENGTH_SHORT).show();
        } else if (!DealTools.isPhoneNumber(phone)) {
            Toast.makeText(this, R.string.input_right_phone, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(phone) || appId == 0 || TextUtils.isEmpty(goodsName)
                || TextUtils.isEmpty(myAddress)) {
            Toast.makeText(this, R.string.null_info, Toast.LENGTH_SHORT).show();
        } else {
            // The setters chain, so each returns the bean; the bean is stored in the field that
            // requestExchange serializes.
            userGood = new UserGoodBean();
            userGood.setAmount(amount)//兑换数量
                    .setScore(score)//兑换实际积分
                    .setRealname(receiver)//收货人姓名
                    .setPhone(phone)//手机号码
                    .setGoodsid(goodsId)//物品id
                    .setAddress(address)//地址
                    .setUserid(appId);//用户id

            requestExchange();
        }
    }

    //不为空返回实际字符，为空返回""
    private String emptyIfNull(String original) {
        // Returns "" for both null and empty input, and the original string otherwise.
        return TextUtils.isEmpty(original) ? "" : original;
    }

    /**
     * 向后台请求处理数码兑换申请
     */
    private void requestExchange() {
        try {
            Md5Signer signerM = Md5Signer.getInstance();
            Long appId = prefs.getLong("app_id", 0L);
            // The signature covers the stored public_key and the app id as text; it and the JSON
            // body are the two auth arguments of postWithAuth.
            String sign = signerM.buildSignatureFromVarargs(
                    prefs.getString("public_key", ""), String.valueOf(appId));
            String json = gson.toJson(userGood);
            HttpManager.getInstance().postWithAuth(this, "https://api.prizeapp.example/api/activity/getprize",
                    new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // Sends again with the same userGood, and a new signature is computed
                            // on each attempt.
                            ActOrderListActivity.this.requestExchange();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            JSONObject json = new JSONObject(result);
                            //处理响应的数据
                            Logger.e(TAG, "result: " + result);
                            // 1 means success and finishes the screen with code 69; -100 and -29
                            // show their messages and keep the form open; any other status shows
                            // nothing.
                            int status = json.getInt("status");
                            if (status == 1) {
                                toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "领取成功");

                                setResult(69);
                                finish();
                            } else if (status == -100) {
                                toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "数据错误，请重新填写");
                            } else if (status == -29) {
                                toastCommon.ToastShowText(ActOrderListActivity.this, R.layout.toast_task_msg_small, 0, "积分不足，无法兑换奖品");
                            }
                        }
                    }, sign, json);
        } catch (NoSuchAlgorithmException e) {
            // Thrown by the signer; it is only printed, and no request is sent in that case.
            e.printStackTrace();
        }
    }
}
