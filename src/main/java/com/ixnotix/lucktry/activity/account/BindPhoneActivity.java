/*
 * Runs a phone-binding screen: the user enters a mainland number, requests a voice or text code
 * through SMSSDK, then submits the code. When SMSSDK reports the code as correct (result -1), the
 * number is bound through the app's server. On load the activity asks the server which code
 * channel to use, and it resumes any send countdown that is still under a minute old. The verify
 * callback starts bindPhone, which fetches the server time and posts a signed device record. It
 * then either finishes with a result code or, when the server returns an existing account, stores
 * that account and offers a restart. SMSSDK error text goes through errorHandler, so toasts appear
 * on the thread that built the activity.
 */
package com.ixnotix.lucktry.activity.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.application.SysApplication;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.UserBean;
import com.ixnotix.lucktry.dialog.FindPhoneDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.SmsDialog;
import com.ixnotix.lucktry.helper.CountDownButtonTimer;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.ClickListener;
import com.ixnotix.lucktry.listener.SingleActionListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;

    @BindView(R.id.bind_phone_et_num)
    EditText bindPhoneEtNum;

    @BindView(R.id.bind_phone_et_code)
    EditText bindPhoneEtCode;

    @BindView(R.id.bind_phone_btn_obtain)
    Button bindPhoneBtnObtain; //获取验证码

    /**
     * App-wide private preferences "lucktry_app": they hold the last send time, the stored account
     * fields, the public key and the bound phone.
     */
    private SharedPreferences prefs;
    private HttpManager httpClient;
    private Dialog loadingDialog;
    private ToastCommon toast;
    private BpSqliteUtils sessionManager;

    private String logTag = "testLucktry";
    private boolean smsCodeSent = false;
    /**
     * Code channel read from the server: 0 requests a voice code and 1 a text code. Any other
     * value leaves the button text unchanged and makes sendSmsCode send nothing.
     */
    private int smsPlatform;
    /**
     * Counts down on the obtain button; it is kept so that onDestroy can cancel it.
     */
    private CountDownButtonTimer codeTimer;
    /**
     * The current send callback, kept so that the next send can unregister it before registering a
     * new one.
     */
    private EventHandler sendCodeHandler;
    /**
     * Device UUID read at bind time; the same value keys the local phone update after a successful
     * bind.
     */
    private String deviceUnicode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_bind_phone);
        ButterKnife.bind(this);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued error message, so no toast is shown for a destroyed activity.
        errorHandler.removeCallbacksAndMessages(null);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        //注册监听器销毁
        SMSSDK.unregisterAllEventHandler();
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initViews() {
        titleTvName.setText(R.string.bind_phone_1);
        // Entry mode from the caller, 18 when absent; only the value 1 changes the result codes
        // set on back and on success.
        inType = getIntent().getIntExtra("inType", 18);
        Logger.d("testLucktry","BindPhoneActivity(116) inType:"+inType);
        toast = ToastCommon.createToastConfig();
        prefs = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        httpClient = HttpManager.getInstance();
        sessionManager = BpSqliteUtils.getInstance(this);
        loadingDialog = new LoadingDialog(this).createLoadingDialog(getString(R.string.binding));
        // Example: if a code was sent 20 s ago, diffTime is 20000 and the button resumes counting
        // down from 40000 ms in 1000 ms steps. A missing key gives 0, so diffTime is far above a
        // minute and no timer starts.
        long saveTime = prefs.getLong("sms_time", 0);
        long diffTime = System.currentTimeMillis() - saveTime;
        if (diffTime < 60 * 1000) {
            codeTimer = new CountDownButtonTimer(bindPhoneBtnObtain, 60 * 1000 - diffTime, 1000);
            codeTimer.start();
        }
        loadSettings();
    }

    private Integer inType;
    private void loadSettings() {
        // Asks the settings endpoint for the code channel and expects the body to be a bare
        // integer. On a network failure it calls itself again, so the request repeats until a
        // response arrives.
        httpClient.get(this, "https://api.service.example/api/setting/get/50", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadSettings();
            }

            @Override
            public void onSuccess(String info) throws JSONException {
                Logger.d(getLocalClassName(),"获取验证方式(BindPhoneActivity.java:140)："+info);
                smsPlatform = Integer.parseInt(info);
                if (smsPlatform == 0) {
                    bindPhoneBtnObtain.setText(getResources().getString(R.string.obtain_void_code));
                }
                else if (smsPlatform == 1) {
                    bindPhoneBtnObtain.setText(getResources().getString(R.string.obtain_msg_code));
                }
            }
        });
    }


    /**
     * 短信发送
     */
    public void sendSmsCode(String countyCode, String telphone) {
        // The previous send callback is replaced on every call. Result -1 means sent; any other
        // value goes to handleError as data.toString().
        if (sendCodeHandler != null) {
            SMSSDK.unregisterEventHandler(sendCodeHandler);
        }
        sendCodeHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The answer to a typed code is the verify handler's.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) return;
                // -1 表示请求成功
                if (result == -1) {
                    Logger.d(logTag, "请求验证码成功");
                    smsCodeSent = true;
                } else {
                    String info = data.toString();
                    Logger.d(logTag, "请求验证码失败结果,result： " + result + ",data: " + info + ",event: " + event);
                    handleError(info);
                }
            }
        };
        SMSSDK.registerEventHandler(sendCodeHandler);

        // The country code and number are passed straight through; the outcome arrives later in
        // sendCodeHandler.
        switch (smsPlatform) {
            case 0:
                SMSSDK.getVoiceVerifyCode(countyCode, telphone);
                break;
            case 1:
                SMSSDK.getVerificationCode(countyCode, telphone, "12163472", null);
                break;
        }

    }


    /**
     * 短信效验
     */
    public void verifySmsCode(String countyCode, String telphone, String smsCode) {
        // This handler is not kept in a field; it is removed by the unregister-all call inside it
        // or by the one in onDestroy.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only the answer to this submission counts, and only once.
                if (event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) return;
                // Removes every registered handler, the send handler included, so the next send
                // registers a fresh one.
                SMSSDK.unregisterAllEventHandler();
                // -1 表示校验成功
                if (result == -1) {
                    Logger.d(logTag, "开始绑定手机");
                    // The bind starts from this SMSSDK callback, not from the click, so it only
                    // happens after the code is accepted.
                    bindPhone();
                } else {
                    String info = data.toString();
                    Logger.d(logTag, "提交验证码失败结果,result： " + result + ",data: " + info + ",event: " + event);
                    handleError(info);
                }
            }
        });
        SMSSDK.submitVerificationCode(countyCode, telphone, smsCode);
    }

    /**
     * 异常处理
     */
    private void handleError(String info) {
        try {
            // The loading dialog is shown only for a bind attempt, so it is closed before any
            // error message appears.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            //解析info
            String[] split = info.split(": ");
            if (split.length >= 2) {
                String jsonObj = split[1];
                JSONObject object = new JSONObject(jsonObj);
                int status = object.getInt("status");
                String errorStr = "";
                switch (status) {
                    case 400:
                        errorStr = "无效请求";
                        break;
                    case 458:
                        errorStr = "该手机号码在黑名单中，请更换手机号码重试";
                        break;
                    case 467:
                        errorStr = "该手机号码请求校验验证码请求频繁";
                        break;
                    case 468:
                        errorStr = "验证码错误";
                        break;
                    case 477:
                        errorStr = "手机号验证操作过于频繁，请明天再来!";
                        break;

                }
                // The message carries only the text; errorHandler shows the toast.
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("errorStr", errorStr);
                msg.setData(b);
                errorHandler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String itemName = data.getString("errorStr");
            Logger.d(logTag, "error: " + itemName);
            toast.ShowToastWithStr(BindPhoneActivity.this,itemName);
            super.handleMessage(msg);
        }
    };


    /**
     * 绑定手机
     */
    private void bindPhone() {
        // The server time is fetched first because it goes into the signed record; a failed time
        // request repeats this step.
        httpClient.get(this, "https://api.service.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                bindPhone();
            }

            @Override
            public void onSuccess(String time) throws JSONException {
                try {
                    BpSqliteUtils sessionManager = BpSqliteUtils.getInstance(BindPhoneActivity.this);
                    deviceUnicode = sessionManager.getUuid();
                    DeviceBean deviceBean = new DeviceBean();
                    // Record fields: the entered phone, the device UUID, the server time, the
                    // stored public key, the stored user id (0 when absent) and the username.
                    deviceBean.setPhone(bindPhoneEtNum.getText().toString()).setUnicode(deviceUnicode).setTime(time).setPublickey(prefs.getString("public_key", ""));
                    deviceBean.setUserid(prefs.getLong("app_id", 0)).setUsername(prefs.getString("username", ""));
                    // DealTools turns the record into the signed JSON body that is posted below;
                    // the app version code is appended to the bind path.
                    String information = DealTools.deviceBeanToSignedJson(deviceBean);
                    Logger.a(getLocalClassName(),"绑定手机加密数据(BindPhoneActivity.java:220)："+information);
                    //获取版本号
                    int versionCode = DealTools.getVersionCode(BindPhoneActivity.this);
                    httpClient.postBody(BindPhoneActivity.this, "https://api.service.example/api/v2/user/bind/phone/" + versionCode, new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A failed bind post closes the dialog and restarts from the time
                            // request, so each retry signs a fresh time.
                            loadingDialog.dismiss();
                            //网络请求失败
                            bindPhone();
                        }

                        @Override
                        public void onSuccess(String info) throws JSONException {
                            Logger.e(getLocalClassName(), info);
                            loadingDialog.dismiss();
                            //解析info
                            JSONObject object = new JSONObject(info);
                            int status = object.getInt("status");
                            // Only status 1 counts as success; any other status shows the server's
                            // msg text.
                            switch (status) {
                                case 1: // 操作--成功
                                    String ohNo = object.getString("data");
                                    Logger.d(getLocalClassName(),"绑定手机返回数据: " + ohNo);
                                    //如果data不为空，手机号已被绑定,直接登录
                                    if (!TextUtils.isEmpty(ohNo) && !TextUtils.equals("null", ohNo)) {
                                        Logger.d(getLocalClassName(),"绑定手机返回数据不为空: " + ohNo);
                                        JSONObject jsonObject = object.getJSONObject("data");
                                        handleOldAccount(jsonObject);
                                    }
                                    //绑定成功
                                    else {
                                        Logger.d(getLocalClassName(),"绑定手机返回数据为空: " + ohNo);
                                        // New binding: the phone is saved, a broadcast with type 3
                                        // announces the account change, and the local database row
                                        // for this device gets the phone.
                                        prefs.edit().putString("phone", bindPhoneEtNum.getText().toString()).apply();
                                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.account.msg").putExtra("type", 3));
                                        toast.ToastShowText(BindPhoneActivity.this, R.layout.toast_task_msg_small, 0, getString(R.string.verify_success));
                                        sessionManager.updatePhone(deviceUnicode,bindPhoneEtNum.getText().toString());
                                        Logger.d("testLucktry","BindPhoneActivity(295) 绑定成功inType:"+String.valueOf(inType));
                                        // Result is 3 when inType is 1, otherwise 133.
                                        setResult(inType == 1 ? 3 : 133);
                                        finish();
                                    }
                                    break;
                                default: //失败
                                    DealTools.showShortToast(BindPhoneActivity.this, object.getString("msg"));
                                    break;
                            }
                        }
                    }, information);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showAccountExistsDialog() {
        // The dialog has one button; pressing it starts the app's launch intent with CLEAR_TOP
        // added.
        String msg = "您已经找回手机号为" + bindPhoneEtNum.getText().toString() + "绑定的账户，3秒后自动重启红包试客。";
        final FindPhoneDialog mDialog = new FindPhoneDialog.Builder(this)
                .setVersion(msg)
                .setTitle("温馨提示")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);
                    }
                }).create();
        // Avoids showing a dialog on a window that is already going away.
        if (!isFinishing()) {
            mDialog.show();
        }
    }


    /**
     * 处理已经存在的账户
     */
    private void handleOldAccount(JSONObject jsonObject) {
        // The server's data object is read into a UserBean, and the raw JSON is passed along as
        // well for the signature check.
        final UserBean user = new Gson().fromJson(jsonObject.toString(), UserBean.class);
        try {
            // verifyServerSign decides whether onAction runs; only then are the account and phone
            // stored locally.
            DealTools.verifyServerSign(BindPhoneActivity.this, user, jsonObject, new SingleActionListener() {
                @Override
                public void onAction() {
                    Logger.a(getLocalClassName(),"获取旧账号信息(BindPhoneActivity.java:314)："+user.toString());
                    String uuid = sessionManager.getUuid();
                    sessionManager.updateUser(user, uuid);
                    // saveUserInfo only fills an editor; this apply is what writes it.
                    saveUserInfo(user).apply();
                    // Phone and an "ok" flag go in a separate edit after the account fields.
                    prefs.edit().putString("phone", bindPhoneEtNum.getText().toString()).putString("ok","ok").apply();
                    showAccountExistsDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存用户信息
     */
    private SharedPreferences.Editor saveUserInfo(UserBean user) {
        // Writes nothing itself: the caller must apply or commit the returned editor.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_id", user.getId())
                .putString("wxnickname", user.getWxnickname())
                .putString("nickname", user.getNickname())
                .putString("username", user.getUsername())
                .putInt("level", user.getLevel())
                .putString("sex", user.getSex())
                .putString("province", user.getProvince())
                .putString("city", user.getCity())
                .putString("headimgurl", user.getHeadimgurl());
        return editor;
    }


    @OnClick({R.id.bind_phone_btn_obtain, R.id.title_ll_back, R.id.bind_phone_btn_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            // A code is requested only after the number passes validatePhone; the dialog then
            // sends the request.
            case R.id.bind_phone_btn_obtain://获取验证码
                if (validatePhone())
                    showObtainCodeDialog();
                break;
            case R.id.bind_phone_btn_bind://绑定手机
                if (validatePhone()) {
                    // Both the number and the code must be present before the loading dialog opens
                    // and the code is submitted.
                    if (TextUtils.isEmpty(bindPhoneEtCode.getText().toString())) {
                        toast.ToastShowText(this, R.layout.toast_task_msg_small, 0, getString(R.string.input_code_1));
                        return;
                    }
                    loadingDialog.show();
                    //验证短信
                    verifySmsCode("+86", bindPhoneEtNum.getText().toString(), bindPhoneEtCode.getText().toString());
                }
                break;
            case R.id.title_ll_back:
                // Back returns 3 when inType is 1, otherwise 18, which matches the default read in
                // initViews.
                setResult(inType == 1 ? 3 : 18);
                finish();
                break;
        }
    }


    /**
     * 验证手机录入
     */
    private boolean validatePhone() {
        // Empty input is checked before format, so each failure gets its own message and only one
        // toast is shown.
        boolean valid = true;
        String info = "";
        if (bindPhoneEtNum.getText().toString().equals("")) {
            info = getString(R.string.input_phone_num);
            valid = false;
        } else if (!DealTools.isPhoneNumber(bindPhoneEtNum.getText().toString())) {
            info = getString(R.string.input_right_phone);
            valid = false;
        }
        if (!valid)
            toast.ToastShowText(this, R.layout.toast_task_msg_small, 0, info);
        return valid;
    }


    /**
     * 通知短信验证码
     */
    private void showObtainCodeDialog() {
        // The tips shown depend on smsPlatform; the code is requested only when the user confirms.
        final SmsDialog dialog = new SmsDialog(BindPhoneActivity.this).showSmsTips(smsPlatform);
        dialog.show();
        dialog.setListener(new ClickListener() {
            @Override
            public void onClickEvent() {
                dialog.dismiss();
                // The send time is stored so that a reopened screen resumes the countdown for the
                // rest of the minute.
                prefs.edit().putLong("sms_time", System.currentTimeMillis()).apply();
                codeTimer = new CountDownButtonTimer(bindPhoneBtnObtain, 60 * 1000, 1000);
                codeTimer.start();
                // Sends to +86 with the entered number, then locks the number field so that the
                // number later verified and bound is the one the code went to.
                sendSmsCode("+86", bindPhoneEtNum.getText().toString());
                //编辑框不可编辑
                bindPhoneEtNum.setEnabled(false);
            }
        });
    }
}
