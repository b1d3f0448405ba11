/*
 * Lets the user link a messaging account by typing a verification code. On start it fetches a
 * display name from a settings endpoint and shows it. A long press copies that name and opens the
 * app with package com.tencent.mm when it is installed. The bind button sends the code in a signed
 * request. Success stores the returned profile fields in preferences and the local database,
 * broadcasts an account update and closes. A rejection remembers the code and status, so
 * resubmitting the same code shows the stored error without a new request. Every exit path calls
 * finishWithResult before closing.
 */
package com.ixnotix.lucktry.activity.account;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWeixinActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.bind_weixin_et_code)
    EditText bindWeixinEtCode;
    @BindView(R.id.bind_weixin_tv_point_one_wx)
    TextView bind_weixin_tv_point_one_wx;
    /**
     * Code and status of the last rejected bind. Empty input is refused before the comparison, so
     * the initial empty value never matches and the first real code is always sent.
     */
    private String lastCode = "";
    private int lastStatus;
    /**
     * Shown and copied until loadWeixinName replaces it with the raw response body, which is used
     * as-is rather than parsed as JSON.
     */
    private String weixinName = "Prizeapp";
    private ToastCommon toast;
    private PreferenceStore userPrefs;
    /**
     * Taken from the launching intent with default 0; it only decides the result code in
     * finishWithResult.
     */
    private int newbieTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_bind_weixin);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Writes the whole response text into weixinName and the text view. On a network failure it
     * calls itself again, so the request repeats until one succeeds.
     */
    private void loadWeixinName() {
        HttpManager.getInstance().get2(this, "https://api.prizeapp.example/api/setting/get/73", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request call, IOException e) {
                loadWeixinName();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testPrizeapp", "BindWeixinActivity(80) 绑定微信result:" + result);
                weixinName = result;
                bind_weixin_tv_point_one_wx.setText(weixinName);
            }
        });
    }

    /**
     * Needs the views bound by ButterKnife.bind, so onCreate calls it only after binding.
     */
    private void initView() {
        titleTvName.setText(R.string.bind_weixin_1);
        toast = ToastCommon.createToastConfig();
        userPrefs = new PreferenceStore(this);
        newbieTask = getIntent().getIntExtra("newbieTask", 0);
        bindWeixinEtCode.clearFocus();
        loadWeixinName();
        // Copies whatever weixinName holds at that moment, which is the default if the settings
        // request has not returned yet.
        bind_weixin_tv_point_one_wx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("WEIXIN", weixinName);
                // 将ClipData内容放到系统剪贴板里。
                if (clipboard != null) {
                    clipboard.setPrimaryClip(mClipData);
                }
                toast.ShowToastWithStr(BindWeixinActivity.this, "     复制成功,现在去微信搜索关注公众号吧     ");
                //跳转
                if (DealTools.isAppInstalled(BindWeixinActivity.this, "com.tencent.mm")) {
                    DealTools.launchApp(BindWeixinActivity.this, "com.tencent.mm");
                } else {
                    DealTools.showShortToast(BindWeixinActivity.this, "请先安装微信");
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @OnClick({R.id.title_ll_back, R.id.bind_weixin_btn_bind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                // The result must be set before finish, or the caller would not receive it.
                finishWithResult();
                finish();
                break;
            case R.id.bind_weixin_btn_bind:
                final String code = bindWeixinEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    toast.ToastShowText(this, R.layout.toast_task_msg_small, 0, "   请输入验证码   ");
                    return;
                }

                // Example: if "1234" was rejected with status 5, entering "1234" again shows the
                // status-5 error locally, while "1235" sends a new request.
                if (TextUtils.equals(code, lastCode)) {
                    DealTools.showErrorCodeToast(BindWeixinActivity.this, lastStatus);
                } else {
                    bindCode(code);
                }
                break;
        }
    }

    /**
     * buildSignedParams returns two strings: the first goes as the extra argument to postWithAuth,
     * and the second is a JSON body to which the code is added as "coder". A null list sends
     * nothing and shows no dialog.
     */
    private void bindCode(final String code) {
        try {
            List<String> list = DealTools.buildSignedParams(this, new String[]{code});
            if (list != null) {
                JSONObject jsonObject = new JSONObject(list.get(1));
                jsonObject.put("coder", code);
                final HttpManager httpClient = HttpManager.getInstance();
                final Dialog loadingDialog = new LoadingDialog(this).createLoadingDialog("正在绑定");
                loadingDialog.show();
                httpClient.postWithAuth(this, "https://api.prizeapp.example/api/bound/whatchat", new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request call, IOException e) {
                        loadingDialog.dismiss();
                        // Each retry rebuilds the signed parameters and shows a fresh loading
                        // dialog, because the current one was just dismissed.
                        bindCode(code);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Logger.e("testPrizeapp", result);
                        loadingDialog.dismiss();
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        Logger.d("testPrizeapp", "status: " + status);
                        // Only status 1 counts as success; any other value is remembered for the
                        // duplicate-code check.
                        switch (status) {
                            case 1:
                                JSONObject data = json.getJSONObject("data");
                                // getString throws if a key is missing, which aborts the rest of
                                // this branch before the broadcast and the database update.
                                userPrefs.putString("unionid", data.getString("unionid"));
                                userPrefs.putString("headimgurl", data.getString("headimgurl"));
                                userPrefs.putString("wxnickname", data.getString("wxnickname"));
                                // The broadcast with type 2 tells other components that listen for
                                // this action that the account changed.
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.account.msg").putExtra("type", 2));
                                ToastCommon.createToastConfig().ToastShowText(BindWeixinActivity.this, R.layout.toast_task_msg_small, 0, "绑定微信成功");
                                BpSqliteUtils utils = BpSqliteUtils.getInstance(BindWeixinActivity.this);
                                String uuid = utils.getUuid();
                                // Writes the new unionid against the current uuid in the local
                                // database, keeping it in step with the preferences written above.
                                utils.updateUnionid(uuid, data.getString("unionid"));
                                finishWithResult();
                                finish();
                                break;
                            default:
                                lastCode = code; //标记当前code和错误码,标记后在下次发送码之前进行query,相同情况不发送请求
                                lastStatus = status;
                                DealTools.showErrorCodeToast(BindWeixinActivity.this, status);
                                break;
                        }
                    }
                }, list.get(0), jsonObject.toString());
            }
        } catch (JSONException e) {
            // A JSON error while building the body is only printed; no request is sent and no
            // dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Example: launched with newbieTask 19 the result is 19; with 0 or 5 the result is 133.
     */
    private void finishWithResult() {
        Logger.d("testPrizeapp", "BindWeixinActivity(175) :" + newbieTask);
        if (newbieTask == 19) {
            setResult(newbieTask);
        } else {
            setResult(133);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed closes the activity.
        finishWithResult();
        super.onBackPressed();
    }
}
