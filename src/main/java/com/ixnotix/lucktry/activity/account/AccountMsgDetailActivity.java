/*
 * Shows and edits the signed-in user's profile: the nickname, the WeChat binding and the phone
 * binding. onCreate binds the views, then initViews reads the stored profile through loadUserInfo
 * and registers a broadcast receiver that redraws the binding rows when they change elsewhere. The
 * cached fields nickname, phone, unionId and headImageUrl are shared by the click handler, the
 * receiver and loadUserInfo, and they decide whether a bind button opens its bind screen or only
 * shows a toast. A nickname change is posted to the server; on success the cache, the local
 * database and shared preferences are updated and a broadcast is sent. The crop helpers load a
 * cropped picture into the head image.
 */
package com.ixnotix.lucktry.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.application.SysApplication;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.IndexListener;
import com.ixnotix.lucktry.receiver.AccountMsgReceiver;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMsgDetailActivity extends SuperActivity {

    /**
     * The view fields below are assigned by the generated AccountMsgDetailActivity_ViewBinding
     * when ButterKnife.bind runs in onCreate, and they are null before that.
     */
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.account_detail_head)
    ImageView accountDetailHead;
    @BindView(R.id.account_detail_et_name)
    EditText accountDetailEtName;
    @BindView(R.id.account_detail_iv_weixin)
    ImageView accountDetailIvWeixin;
    @BindView(R.id.account_detail_tv_weixin)
    TextView accountDetailTvWeixin;
    @BindView(R.id.account_detail_iv_phone)
    ImageView accountDetailIvPhone;
    @BindView(R.id.account_detail_tv_phone)
    TextView accountDetailTvPhone;
    private String logTag = "testLucktry";
    /**
     * Request codes told apart in onActivityResult, so each must differ from the others.
     */
    private static final int REQUEST_PICK_IMAGE = 131;
    private static final int REQUEST_CROP_IMAGE = 132;
    private static final int REQUEST_BIND_PHONE = 133;
    private SharedPreferences prefs;
    private ToastCommon toast;
    private BpSqliteUtils userStore;
    private HttpManager httpClient;
    /**
     * nickname holds the saved nickname and is the value the edit button compares against;
     * wxNickname is shown only when nickname is empty or the text "null".
     */
    private String nickname;
    private String wxNickname;
    /**
     * Set by startCrop and read when the crop result arrives, so the crop result must reach the
     * same instance that started it.
     */
    private File croppedAvatarFile;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private AccountMsgReceiver accountMsgReceiver;
    private PreferenceStore appConfig;
    private InputMethodManager inputMethodManager;
    /**
     * unionId, phone and headImageUrl come from the stored profile; an empty value or the text
     * "null" counts as not bound.
     */
    private String unionId;
    private String phone;
    private String headImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_account_detail);
        // Binding must come before initViews, which writes into the bound views.
        ButterKnife.bind(this);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews, so it relies on initViews having run in
        // onCreate.
        unregisterReceiver(accountMsgReceiver);
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initViews() {
        // The same preferences file gets the new nickname after a successful rename.
        prefs = getSharedPreferences("lucktry_app", MODE_PRIVATE);
        userStore = BpSqliteUtils.getInstance(this);
        toast = com.ixnotix.lucktry.view.ToastCommon.createToastConfig();
        titleTvName.setText("资料修改");
        // Runs before the receiver exists, so the first draw comes from the database and not from
        // a broadcast.
        loadUserInfo();
        // Index 2 redraws the WeChat binding and index 3 the phone binding. Index 2 reads the
        // stored profile again first; index 3 redraws from the cached fields.
        accountMsgReceiver = new AccountMsgReceiver(new IndexListener() {
            @Override
            public void onSelect(int index) {
                switch (index) {
                    case 2://修改微信绑定
                        loadUserInfo();
                        if (!TextUtils.isEmpty(unionId) && !TextUtils.equals(unionId, "null")) {
                            if (!TextUtils.isEmpty(headImageUrl)) {
                                ImageLoader2.with(AccountMsgDetailActivity.this).load(headImageUrl).
                                        placeholder(R.drawable.user).error(R.drawable.user).circle(true).into(accountDetailHead).display();
                            }
                            accountDetailIvWeixin.setImageResource(R.drawable.weixin_icon_ok);
                            accountDetailTvWeixin.setText("已绑定");
                            accountDetailTvWeixin.setTextColor(getResources().getColor(R.color.black));
                            // nickname comes from the profile re-read just above; it keeps its
                            // earlier value if that read threw before reaching the nickname key.
                            if (!nickname.equals("")) {
                                accountDetailEtName.setText(nickname);
                                accountDetailEtName.setSelection(nickname.length());
                            }
                        }
                        break;
                    case 3://修改手机绑定
                        if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null")) {
                            accountDetailIvPhone.setImageResource(R.drawable.shouji_icon_ok);
                            accountDetailTvPhone.setText(phone);
                            accountDetailTvPhone.setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                }
            }
        });
        // updateNickname sends on this same action after a rename, so this receiver also gets that
        // broadcast.
        IntentFilter intentFilter = new IntentFilter("com.ixnotix.lucktry.receiver.action.account.msg");
        registerReceiver(accountMsgReceiver, intentFilter);
    }

    /**
     * Reads the profile of the current uuid from the local store and redraws the name field and
     * both binding rows. Drawing only moves a row toward the bound state: when a value is empty or
     * "null", the row keeps whatever it already shows.
     */
    private void loadUserInfo() {
        String logInUser = userStore.getUuid();
        JSONObject userInfoJson = userStore.getUserProfile(logInUser);
        Logger.d(logTag, "AccountMsgDetailActivity(113) :userInfoJson" + userInfoJson.toString());
        // The keys are read in this order and getString throws on the first missing key, so the
        // fields after it keep their earlier values, which are null on the first load.
        try {
            wxNickname = userInfoJson.getString("wxnickname");
            Logger.d(logTag, "AccountMsgDetailActivity(119) userId:" + wxNickname);
            nickname = userInfoJson.getString("nickname");
            phone = userInfoJson.getString("phone");
            Logger.d(logTag, "AccountMsgDetailActivity(119) phone:" + phone);
            unionId = userInfoJson.getString("unionid");
            headImageUrl = userInfoJson.getString("headimgurl");
        } catch (JSONException e) {
            Logger.d(logTag, "AccountMsgDetailActivity(116) initData JSONException: " + e);
            e.printStackTrace();
        }
        //设置昵称
        if (!TextUtils.isEmpty(nickname) && !TextUtils.equals("null", nickname)) {
            accountDetailEtName.setText(nickname);
        } else {
            accountDetailEtName.setText(wxNickname);
        }
        // Moves the cursor to the end of the text so typing appends to the name.
        accountDetailEtName.setSelection(accountDetailEtName.getText().length());
        // Fetched here so the edit handler can hide the keyboard; the handler checks it for null.
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        //设置手机绑定
        if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null")) {
            accountDetailIvPhone.setImageResource(R.drawable.shouji_icon_ok);
            accountDetailTvPhone.setText(phone);
            accountDetailTvPhone.setTextColor(getResources().getColor(R.color.black));
        }
        //设置微信绑定
        if (!TextUtils.isEmpty(unionId) && !TextUtils.equals(unionId, "null")) {
            // Without a head image URL the view keeps its current picture even when WeChat is
            // bound.
            if (!TextUtils.isEmpty(headImageUrl)) {
                ImageLoader2.with(AccountMsgDetailActivity.this).load(headImageUrl).
                        placeholder(R.drawable.user).error(R.drawable.user).circle(true).into(accountDetailHead).display();
            }
            accountDetailIvWeixin.setImageResource(R.drawable.weixin_icon_ok);
            accountDetailTvWeixin.setText("已绑定");
            accountDetailTvWeixin.setTextColor(getResources().getColor(R.color.black));
        }
    }


    @OnClick({R.id.title_ll_back, R.id.account_detail_head, R.id.account_detail_btn_edit, R.id.account_detail_bind_weixin, R.id.account_detail_bind_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                // The back control and onBackPressed both set result 19, so the caller gets the
                // same code either way.
                setResult(19);
                finish();
                break;
            case R.id.account_detail_btn_edit://修改昵称
                MobclickAgent.onEvent(this, "gainicheng");
                String _nickname = accountDetailEtName.getText().toString();
                // Sameness is checked before emptiness, against the cached nickname: with cached
                // "Tom", typing "Tom" shows the same-name toast and typing nothing shows the
                // empty-name toast. The keyboard is hidden only when a request is sent.
                if (nickname.equals(_nickname)) {
                    toast.ToastShowText(AccountMsgDetailActivity.this, R.layout.toast_task_msg_small, 0, "     昵称相同     ");
                } else if (TextUtils.isEmpty(_nickname)) {
                    toast.ToastShowText(AccountMsgDetailActivity.this, R.layout.toast_task_msg_small, 0, "   昵称不能为空   ");
                } else {
                    updateNickname(_nickname);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
                break;
            case R.id.account_detail_bind_weixin://绑定微信
                MobclickAgent.onEvent(this,"bangdingweixin");
                if (!TextUtils.isEmpty(unionId) && !TextUtils.equals(unionId, "null")) {
                    toast.ToastShowText(AccountMsgDetailActivity.this, R.layout.toast_task_msg_small,
                            0, "   已绑定微信   ");
                } else {
                    // Started without a request code, so its return does not reach
                    // onActivityResult; the WeChat row is redrawn by the receiver's index 2 or by
                    // a later loadUserInfo call.
                    Intent bindWX = new Intent(this, BindWeixinActivity.class);
                    startActivity(bindWX);
                }
                break;
            case R.id.account_detail_bind_phone://绑定手机
                MobclickAgent.onEvent(this,"bangdingshouji");
                if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null")) {
                    toast.ToastShowText(AccountMsgDetailActivity.this, R.layout.toast_task_msg_small,
                            0, "   已绑定手机号   ");
                } else {
                    Intent bindPhone = new Intent(this, BindPhoneActivity.class);
                    // Started for a result so that onActivityResult can reload the profile.
                    startActivityForResult(bindPhone, REQUEST_BIND_PHONE);
                }
                break;
        }
    }

    /**
     * Posts the new nickname with signed parameters. The parameter shadows the field, so the field
     * is written through AccountMsgDetailActivity.this.
     */
    private void updateNickname(final String nickname) {
        try {
            // Element 1 of the list is JSON text that gets the nickname added; element 0 is passed
            // to postWithAuth beside the body. When the list is null nothing is sent and no toast
            // is shown.
            List<String> timeAndParams = DealTools.buildSignedParams(this, new String[]{nickname});
            if (null != timeAndParams) {
                JSONObject jsonObject = new JSONObject(timeAndParams.get(1));
                jsonObject.put("nickname", nickname);
                httpClient = HttpManager.getInstance();
                httpClient.postWithAuth(this, "https://api.service.example/api/user/setnickname", new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Each failure calls this method again with the same name, which builds
                        // fresh signed parameters and a new request, and this repeats for as long
                        // as requests fail.
                        updateNickname(nickname);//重新请求
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Logger.e(logTag, response);
                        JSONObject vJson = new JSONObject(response);
                        // Status 1 is the only success case; any other code goes to the shared
                        // error-code toast and leaves the caches unchanged. A missing status key
                        // throws JSONException out of onSuccess.
                        int status = vJson.getInt("status");
                        switch (status) {
                            case 1:
                                toast.ToastShowText(AccountMsgDetailActivity.this, R.layout.toast_task_msg_small, 0, "     修改成功     ");
                                // The cache, the database row and the prefs entry are all updated,
                                // so the next same-name check and other screens see the new name.
                                AccountMsgDetailActivity.this.nickname = nickname;//修改缓存中的昵称
                                String uid = userStore.getUuid();//修改数据库中的昵称
                                userStore.updateNickname(uid, nickname);
                                prefs.edit().putString("nickname", nickname).apply();
                                //发送广播通知昵称修改
                                Intent intent1 = new Intent("com.ixnotix.lucktry.receiver.action.account.msg").putExtra("type", 1);
                                sendBroadcast(intent1);
                                break;
                            default:
                                DealTools.showErrorCodeToast(AccountMsgDetailActivity.this, status);
                                break;
                        }
                    }
                }, timeAndParams.get(0), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(19);
        super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick and crop results count only with RESULT_OK. The phone-bind branch runs only when
        // that screen returns a code other than RESULT_OK; a RESULT_OK from it matches neither
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // getData is the URI of the chosen image, which becomes the crop input.
                startCrop(data.getData());
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                // startCrop sets an output file and return-data false, so the cropped picture is
                // read from croppedAvatarFile rather than from the result intent.
                ImageLoader2.with(this)
                        .load(croppedAvatarFile)
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .circle(true)
                        .into(accountDetailHead)
                        .display();
            }
        } else if (requestCode == REQUEST_BIND_PHONE) {//重新加载用户资料
            loadUserInfo();
        }


    }

    /**
     * Asks a crop activity to cut the image to a 1:1 square and write it to a fixed file under
     * external storage, so each crop overwrites the one before it.
     */
    public void startCrop(Uri data) {
        File cacheFolder = new File(Environment.getExternalStorageDirectory() + "/lucktry/cache");
        // mkdirs also creates any missing parent folders.
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        croppedAvatarFile = new File(cacheFolder, "user_cache.jpg");

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.fromFile(croppedAvatarFile));
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Opens the media picker; its result returns to onActivityResult under REQUEST_PICK_IMAGE and
     * leads on to startCrop.
     */
    private void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), AccountMsgDetailActivity.REQUEST_PICK_IMAGE);
    }
}
