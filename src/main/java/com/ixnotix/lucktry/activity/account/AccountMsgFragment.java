/*
 * Shows the signed-in user's profile page. Once the view is bound and the fragment is visible, it
 * reads the user record from the local database by the stored uuid and reads counters from the
 * "lucktry_app" preferences. It then fills the name, id, bind icons, avatar, update badge and
 * message count, and registers a broadcast receiver for later partial refreshes. The context is
 * held from onAttach to onDetach and is used by every load and click handler. Clicks on the rows
 * open the related screens, or start an update check through a DeviceGuard built from the first
 * active info file.
 */
package com.ixnotix.lucktry.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.UserBean;
import com.ixnotix.lucktry.fragment.BaseFragment;
import com.ixnotix.lucktry.helper.DeviceFactory;
import com.ixnotix.lucktry.helper.DeviceGuard;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.StorageFileManager;
import com.ixnotix.lucktry.listener.IndexListener;
import com.ixnotix.lucktry.receiver.AccountMsgReceiver;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息详情页 Fragment
 */
public class AccountMsgFragment extends BaseFragment {

    @BindView(R.id.title_tv_button)
    TextView titleTvButton;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.account_tv_name)
    TextView accountTvName;
    @BindView(R.id.account_tv_msg_id)
    TextView accountTvMsgId;
    @BindView(R.id.account_iv_weixin)
    ImageView accountIvWeixin;
    @BindView(R.id.account_iv_phone)
    ImageView accountIvPhone;
    @BindView(R.id.account_iv_edit)
    ImageView accountIvEdit;
    @BindView(R.id.account_tv_update)
    TextView accountTvUpdate;
    @BindView(R.id.account_tv_msg_sign)
    TextView accountTvMsgSign;
    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.account_ll_tips)
    LinearLayout account_ll_tips;
    @BindView(R.id.account_tv_bindPhone)
    TextView account_tv_bindPhone;
    private String userId;
    /**
     * Filled by loadUserData and read by the show methods and by the broadcast handler. A key
     * missing from a later record leaves the earlier value in place.
     */
    private String avatarUrl, nickname, wxNickname, phone, unionId;
    private AccountMsgReceiver msgReceiver;
    /**
     * Assigned on each loadUserData, so the show methods and the receiver callback depend on a
     * load having run first.
     */
    private SharedPreferences prefs;
    /**
     * Stays null when no active info file exists at load time; the update click checks for that.
     */
    private DeviceGuard updateManager;
    private Context context;
    /**
     * Set only after ButterKnife has bound the views, so refreshIfReady never writes to unbound
     * view fields.
     */
    private boolean viewReady = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that loads, the receiver registration and the click handlers can reach the
        // Activity context.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onClick returns early on null instead of starting activities without
        // a context.
        this.context = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {

        final View view = layoutInflater.inflate(R.layout.aty_account, viewGroup, false);
        // Binding must come before refreshIfReady, because loadUserData writes straight into the
        // bound views.
        ButterKnife.bind(this, view);

        viewReady = true;
        // Loads at once only if the fragment is already visible; visibleToUser comes from
        // BaseFragment.
        refreshIfReady();

        return view;
    }

    @Override
    protected void onLoadStart() {

    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    protected void refreshIfReady() {
        // Both must hold: the views exist and the user can see the page. Otherwise nothing is
        // read.
        if (visibleToUser && viewReady) {
            loadUserData();
        }
    }

    private void loadUserData() {
        // Re-read on every load so that the badge and counters reflect the latest stored values.
        prefs = context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);

        BpSqliteUtils bp = BpSqliteUtils.getInstance(context);
        titleTvName.setText(R.string.my_msg);
        // The page shows no back button, and the title button is reused as the settings entry.
        title_ll_back.setVisibility(View.GONE);
        titleTvButton.setText(R.string.setting);

        String uuid;
        UserBean userBean;

        List<File> files = StorageFileManager.getInstance().getActiveInfoFiles();
        // Only the first active file is used. With none, updateManager keeps its previous value,
        // which is null on the first load.
        if (files.size() > 0) {
            File file = files.get(0);
            DeviceBean deviceBean = DeviceFactory.fromFile(file);
            Logger.d("testLucktry", "AccountMsgFragment(125) deviceBean:" + deviceBean.toString());
            updateManager = new DeviceGuard(context, deviceBean);
        }
        uuid = bp.getUuid();
        JSONObject userObj = bp.getUserInfo(uuid);
        // The same JSON object is parsed by Gson for the typed fields and read directly below for
        // phone and unionid.
        userBean = new Gson().fromJson(userObj.toString(), UserBean.class);

        nickname = userBean.getNickname();
        wxNickname = userBean.getWxnickname();
        // The id's text form doubles as the fallback display name in showName.
        userId = String.valueOf(userBean.getId());
        avatarUrl = userBean.getHeadimgurl();
        // A missing "phone" keeps its previous value (null on first load). getString throws when
        // "unionid" is missing, which keeps its previous value as well.
        try {
            phone = userObj.optString("phone", phone);
            unionId = userObj.getString("unionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These run after all fields are set, since each reads the fields rather than the record.
        showUpdateBadge();

        showName();

        showBindStatus();

        loadAvatar();

        showMsgCount();

        registerMsgReceiver();
    }

    private void showUpdateBadge() {
        // Example: target 12, installed version 10 and update_type 1 shows the badge, while an
        // update_type of -1 (key missing) or 2 leaves it untouched. If the version lookup fails,
        // code stays 0, so any positive target counts as newer. The badge is never hidden here.
        int target = prefs.getInt("target", 0);
        int code = 0;
        try {
            code = DealTools.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (code < target) {
            switch (prefs.getInt("update_type", -1)) {
                case 0:
                case 1:
                    accountTvUpdate.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The literal text "null" counts as empty. For example, nickname "null" with wxNickname "Tom"
     * shows "Tom", and with both empty the id is shown. The id row always shows the id.
     */
    private void showName() {
        if (!TextUtils.isEmpty(nickname) && !TextUtils.equals("null", nickname)) {
            accountTvName.setText(nickname);
        } else if (!TextUtils.isEmpty(wxNickname) && !TextUtils.equals("null", wxNickname)) {
            accountTvName.setText(wxNickname);
        } else {
            accountTvName.setText(String.valueOf(userId));
        }

        accountTvMsgId.setText(String.valueOf(userId));
    }

    private void showBindStatus() {
        if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null")) {//已绑定手机
            accountIvPhone.setImageResource(R.drawable.shouji_icon_binded);
        }
        if (!TextUtils.isEmpty(unionId) && !TextUtils.equals(unionId, "null")) {//已绑定微信
            accountIvWeixin.setImageResource(R.drawable.weixin_icon_binded);
        }
        // Only one prompt is shown, and phone takes priority. With no phone, the phone prompt and
        // the tips appear whatever the WeChat state. With a phone but no unionId, the WeChat
        // prompt appears and the tips are left as they are. With both bound, prompt and tips are
        // hidden. The icons above are only ever switched to the bound state.
        if (TextUtils.isEmpty(phone) || TextUtils.equals(phone, "null")) {//未绑定手机
            account_tv_bindPhone.setText("点击绑定手机>");
            account_tv_bindPhone.setVisibility(View.VISIBLE);
            account_ll_tips.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(unionId) || TextUtils.equals(unionId, "null")) {//未绑定微信
            account_tv_bindPhone.setText("点击绑定微信>");
            account_tv_bindPhone.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null") && !TextUtils.isEmpty(unionId) && !TextUtils.equals(unionId, "null")) {
            account_tv_bindPhone.setVisibility(View.GONE);
            account_ll_tips.setVisibility(View.GONE);
        }//已绑定
    }

    private void loadAvatar() {
        // With no URL the avatar view keeps whatever image it already has. On a failed load it
        // falls back to the default user drawable, cropped to a circle.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader2.with(context)
                    .load(avatarUrl)
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .circleCrop(true)
                    .into(accountIvEdit)
                    .show();
        }
    }

    private void showMsgCount() {
        int msgNum = prefs.getInt("msgNum", 0);
        // Zero hides the badge; any other stored value, negative included, is shown as its number.
        if (msgNum != 0) {
            accountTvMsgSign.setVisibility(View.VISIBLE);
            accountTvMsgSign.setText(String.valueOf(msgNum));
        } else {
            accountTvMsgSign.setVisibility(View.GONE);
        }
    }

    /**
     * The broadcast flag selects what to refresh: 1 the name, 2 the avatar plus the WeChat bound
     * icon, 3 the phone bound icon. Other flags are ignored. Case 1 takes the nickname the profile
     * screen stored in the preferences; the other refreshes use the field values from the last
     * load. Case 1 does not treat "null" as empty.
     */
    private void registerMsgReceiver() {
        msgReceiver = new AccountMsgReceiver(new IndexListener() {
            @Override
            public void onSelect(int flag) {
                switch (flag) {
                    case 1://昵称刷新
                        // Falls back to the current field when the preference key is absent, and
                        // the result replaces the field for later reads.
                        nickname = prefs.getString("nickname", nickname);
                        if (TextUtils.isEmpty(nickname)) {
                            accountTvName.setText(wxNickname);
                        } else {
                            accountTvName.setText(nickname);
                        }

                        break;
                    case 2://头像刷新
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            ImageLoader2.with(context)
                                    .load(avatarUrl)
                                    .placeholder(R.drawable.user)
                                    .error(R.drawable.user)
                                    .circleCrop(true)
                                    .into(accountIvEdit)
                                    .show();
                        }
                        //微信已绑定 和 头像刷新组合
                        accountIvWeixin.setImageResource(R.drawable.weixin_icon_binded);
                        break;
                    case 3://手机已绑定
                        accountIvPhone.setImageResource(R.drawable.shouji_icon_binded);
                        break;
                }
            }
        });
        // The action string must match what the senders broadcast. Registration uses the stored
        // context, and onDestroyView unregisters it through the same context.
        context.registerReceiver(msgReceiver,
                new IntentFilter("com.ixnotix.lucktry.receiver.action.account.msg"));
    }

    @Override
    public void onDestroyView() {
        // A receiver exists only after a load, so a view destroyed before any load has nothing to
        // unregister. Nulling the field stops a second unregister call.
        if (msgReceiver != null) {
            context.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        super.onDestroyView();
    }

    @OnClick({R.id.title_tv_button, R.id.account_ll_edit, R.id.account_ll_detail, R.id.account_rl_msgCenter
            , R.id.account_ll_question, R.id.account_ll_online_service, R.id.account_ll_update, R.id.account_ll_about})
    public void onClick(View v) {
        // Clicks delivered after onDetach are ignored.
        if (context == null)
            return;
        switch (v.getId()) {
            case R.id.title_tv_button://设置
                MobclickAgent.onEvent(context, "shezhi");
                // Request code 16 is shared by most of the screens opened here; the message center
                // uses 0.
                startActivityForResult(new Intent(context, SettingActivity.class),
                        16);
                break;
            case R.id.account_ll_edit://个人信息修改
                MobclickAgent.onEvent(context, "ziliaoxiug");
                // Passes the name as displayed, which may be the WeChat name or the id when no
                // nickname is set.
                String name = accountTvName.getText().toString();
                Intent intent = new Intent(context, AccountMsgDetailActivity.class);
                intent.putExtra("nickname", name);
                startActivityForResult(intent, 16);
                break;
            case R.id.account_ll_detail://收支明细
                MobclickAgent.onEvent(context, "shouzhimingxi");
                startActivityForResult(new Intent(context, AccountInExActivity.class),
                        16);
                break;
            case R.id.account_rl_msgCenter:
                MobclickAgent.onEvent(context, "xiaoxizhongxin");
                startActivityForResult(new Intent(context, MsgCenterActivity.class), 0);
                break;
            case R.id.account_ll_question://常见问题
                MobclickAgent.onEvent(context, "changjianwenti");
                startActivityForResult(new Intent(context, FAQActivity.class),
                        16);
                break;
            case R.id.account_ll_online_service://在线客服
                MobclickAgent.onEvent(context, "zaixiankefu");
                startActivityForResult(new Intent(context, OnlineServiceActivity.class),
                        16);
                break;
            case R.id.account_ll_update://版本更新
                MobclickAgent.onEvent(context, "banbengengxin");
                // Null when loadUserData found no active info file, in which case the click only
                // logs.
                if (updateManager != null)
                    updateManager.checkUpdate();
                else
                    Logger.d("testLucktry", "AccountMsgFragment(299) :manager null");
                break;
            case R.id.account_ll_about://关于我们

                MobclickAgent.onEvent(context, "guanyuwomen");
                startActivityForResult(new Intent(context, AboutUsActivity.class), 16);
                break;

        }
    }
}
