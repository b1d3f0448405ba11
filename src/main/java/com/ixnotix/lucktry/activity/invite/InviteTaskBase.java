/*
 * Runs an invite and onboarding flow. Constructing an instance requests invite info, stores its
 * flags in PreferenceStore, and then checks the newbie, high and ultimate missions in turn,
 * reporting the first one not yet finished through the abstract hooks. Each request first GETs the
 * server time, builds a signed JSON body around it and then POSTs it. Any network failure restarts
 * the request from the time fetch. The invite dialog, its countdown timer and the award dialogs
 * share the dialog fields, timeCountDown and the preference keys written by inviteTaskInfo.
 */
package com.ixnotix.lucktry.activity.invite;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.V2HpTaskEncryptBean;
import com.ixnotix.lucktry.dialog.InviteDialog;
import com.ixnotix.lucktry.helper.DeviceInfo;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.listener.ReloadListener;
import com.ixnotix.lucktry.listener.TripleActionListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the four abstract hooks, and the base class decides from the server replies
 * which hook to call and with which type.
 */
public abstract class InviteTaskBase {
    private static final int STATUS_SUCCESS = 1;
    /**
     * Passed as mtype to submitSignedTask to pick the body that carries device identifiers; any
     * other value gets the body with only time, key and user fields.
     */
    private static final int STATUS_PENDING = 2;
    //basic 事先定义的值

    public static final int TYPE_NEWBIE = 16;

    /**
     * TYPE_NEWBIE, TYPE_HIGH and TYPE_ULTIMATE are handed to the hooks by fetchNewbieMission,
     * fetchHighTask and fetchUltMission respectively.
     */
    public static final int TYPE_HIGH = 17;

    public static final int TYPE_ULTIMATE = 18;

    /**
     * Passed to onMissionStatus only when the ultimate mission reply has a status other than 1 or
     * 2, just before onMissionUnavailable.
     */
    public static final int TYPE_FALLBACK = 22;
    public static final int TYPE_EXTRA_19 = 19;
    public static final int TYPE_EXTRA_20 = 20;
    public static final int TYPE_EXTRA_21 = 21;

    /**
     * When false, onMissionStage is never called, but onMissionStatus still is.
     */
    private boolean isAutoNavigate;
    private Activity mActivity;
    private PreferenceStore mPreferenceStore;
    private DeviceInfo mDeviceInfo;
    /**
     * Version code used in the invite, newbie and accept URLs and signed as the only parameter of
     * the accept request; it stays 0 if the package lookup fails.
     */
    private int mAppId;
    private HttpManager mHttpManager;
    private BpSqliteUtils mBpSqliteUtils;
    /**
     * The invite-code dialog; the countdown cancels itself as soon as this dialog is no longer
     * showing.
     */
    private InviteDialog dialog;
    /**
     * Award dialog used when an accept with no masterId succeeds.
     */
    private InviteDialog dialog1;
    private TextView inputCodeCountDown;
    /**
     * Milliseconds left, parsed from limittime and reduced by 1000 on each tick by this code
     * rather than taken from the timer's own count.
     */
    private long timeCountDown;
    private int uncompletedCount;

    /**
     * isBigV enables the channel-code and countdown branch of the invite reply, and the invite
     * request is sent before this constructor returns.
     */
    protected InviteTaskBase(Activity activity, boolean isBigV, boolean isAutoNavigate) {
        this.mActivity = activity;
        this.isAutoNavigate = isAutoNavigate;
        mHttpManager = HttpManager.getInstance();
        mDeviceInfo = new DeviceInfo(activity);
        mPreferenceStore = new PreferenceStore(activity);
        mBpSqliteUtils = BpSqliteUtils.getInstance(activity);
        try {
            mAppId = DealTools.getVersionCode(activity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        inviteTaskInfo(isBigV);
    }

    private void inviteTaskInfo(boolean isBigV) {
        final String url = "https://api.taskapp.example/api/v2/user/invcode/" + mAppId;
        // STATUS_PENDING makes the body include the device identifiers.
        submitSignedTask(url, STATUS_PENDING, new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "LucktryMainActivity(464) 获取首次安装/邀请奖励信息:" + resultObj.toString());
                boolean overtime;
                String overtimeStr = resultObj.getString("overtime");
                // A JSON null reads back from getString as the text "null", which is treated as
                // expired; getBoolean would throw on it.
                if (TextUtils.equals("null", overtimeStr)) {
                    overtime = true;
                } else {
                    overtime = resultObj.getBoolean("overtime");
                }
                boolean installAward = resultObj.getBoolean("installAward");
                boolean bounded = resultObj.getBoolean("bounded");
                String limittime = resultObj.getString("limittime");
                String masterId = resultObj.getString("masterId");
                // startCountDown reads overtime back from here, and a successful acceptInvite
                // later overwrites installAward with true.
                mPreferenceStore.putBoolean("installAward", installAward)
                        .putBoolean("bounded", bounded)
                        .putBoolean("overtime", overtime)
                        .putString("limittime", limittime)
                        .putString("masterId", masterId);
                // The mission chain starts whatever the invite state is; installAward only decides
                // whether onMissionStage may be called for the first unfinished mission.
                fetchNewbieMission(installAward);
                if (isBigV) {
                    // A channel code that is present and not 10000 is accepted at once with no
                    // dialog; otherwise the code-entry dialog appears only while the offer has not
                    // expired.
                    if (isBigV()) {
                        //自动输入V码，并上传masterId
                        String bigvCode = getBigVCode();
                        acceptInvite(bigvCode);
                    } else if (!overtime) {
                        timeCountDown = DealTools.timeToMillis(limittime);
                        startCountDown(masterId);
                    }
                }
            }
        });
    }

    private void startCountDown(final String masterId) {
        // Ticks every 1000 ms for the whole remaining time, and onFinish does nothing.
        CountDownTimer countDownTimer = new CountDownTimer(timeCountDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops the timer once the activity is finishing or the dialog is gone, so the
                // text view is not updated after it leaves the screen.
                if (mActivity.isFinishing() || dialog == null || !dialog.isShowing()) {
                    cancel();
                    return;
                }
                // For example, 60000 ms left becomes 59000 on the first tick, and that value is
                // formatted into the countdown label.
                timeCountDown = timeCountDown - 1000;
                String duration = DealTools.formatDuration(timeCountDown);
                inputCodeCountDown.setText(duration);
            }

            @Override
            public void onFinish() {

            }
        };
        // The default of true means no dialog is shown if inviteTaskInfo has not stored the flag.
        boolean overtime = mPreferenceStore.getBoolean("overtime", true);
        if (!overtime) {
            //显示邀请码填写弹窗
            dialog = new InviteDialog(mActivity)
                    .createInviteDialog(false);
            String groupKey = mPreferenceStore.getString("SETTING_QQ_QUN_KEY", "");
            dialog.setGroupKey(groupKey);
            inputCodeCountDown = (TextView) dialog.findViewById(R.id.noviceInvite_tv_countDownTime);
            final EditText inviteNumber = (EditText) dialog.findViewById(R.id.noviceInvite_et_inviteNumber);
            // Prefills the code the server returned, skipping empty values and the text "null"
            // produced by a JSON null.
            if (!TextUtils.isEmpty(masterId) && !TextUtils.equals("null", masterId)) {
                inviteNumber.setText(masterId);
                inviteNumber.setSelection(masterId.length());
            }
            // Submit sends the typed code, the stop action sends an accept without a code and
            // stops the timer, and reset reloads the missions with navigation allowed.
            dialog.setInviteCallback(new TripleActionListener() {
                @Override
                public void onStart() {
                    String masterIdString = inviteNumber.getText().toString();
                    Logger.d("testLucktry", "HomeFragment(436) masterIdString:" + masterIdString);
                    if (!TextUtils.isEmpty(masterIdString) && !TextUtils.equals("null", masterIdString)) {
                        acceptInvite(masterIdString);
                    } else {
                        // Nothing is sent for an empty code; the user only sees a toast.
                        ToastCommon.createToastConfig().ToastShowText(mActivity, R.layout.toast_task_msg, Toast.LENGTH_SHORT, "邀请码为空");
                    }
                }

                @Override
                public void onStop() {
                    // A null masterId leaves the body unchanged, and on success the plain award
                    // dialog is shown instead of the master award dialog.
                    acceptInvite(null);
                    countDownTimer.cancel();
                }

                @Override
                public void onReset() {
                    fetchNewbieMission(true);
                }
            });
            dialog.show();
            // Started after show(), because onTick cancels the timer whenever the dialog is not
            // showing.
            countDownTimer.start();
        }
    }

    private boolean isBigV() {
        boolean flag = true;
        String bigVCode = getBigVCode();
        // Both an empty or missing channel value and the exact code 10000 count as having no code.
        if (TextUtils.isEmpty(bigVCode) || TextUtils.equals(bigVCode, "10000")) {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads the "BigV" entry from the Walle channel extra info and returns "" when the APK carries
     * no channel info.
     */
    private String getBigVCode() {
        String bigV = "";
        ChannelInfo walleChannelReader = WalleChannelReader.getChannelInfo(mActivity.getApplicationContext());
        if (walleChannelReader != null) {
            Map<String, String> map = walleChannelReader.getExtraInfo();
            bigV = map.get("BigV");
        }
        return bigV;
    }

    /**
     * 邀请码接受接口
     * 调用此接口已经领取过奖励，需要判断是否是由BigV自动调用还是主动调用，返回奖励信息弹窗不一样
     *
     * @param masterId
     */
    private void acceptInvite(@Nullable final String masterId) {
        try {
            // params.get(0) and params.get(1) are passed as the last two arguments of
            // postWithAuth, and index 1 must be JSON text.
            List<String> params = DealTools.buildSignedParams(mActivity, new String[]{String.valueOf(mAppId)});
            if (params != null) {
                // With a code, the JSON at index 1 gets a masterId field, and the original entry
                // is removed and the rewritten copy appended.
                if (!TextUtils.isEmpty(masterId)) {
                    JSONObject jsonObject = new JSONObject(params.get(1));
                    jsonObject.put("masterId", masterId);
                    params.remove(1);
                    params.add(jsonObject.toString());
                }
                HttpManager.getInstance().postWithAuth(mActivity, "https://api.taskapp.example/api/new/invite/accept/" + mAppId, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Retries with the same masterId after a network failure.
                        acceptInvite(masterId);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            // Status 1 dismisses the code dialog and shows one award dialog, the
                            // plain one when no code was sent and the master one otherwise.
                            case 1:
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (TextUtils.isEmpty(masterId)) {
                                    dialog1 = new InviteDialog(mActivity)
                                            .createAwardDialog();
                                    dialog1.setAwardCallback(new ReloadListener() {
                                        @Override
                                        public void onReload() {
                                            dialog1.dismiss();
                                            // Closing either award dialog reloads the missions
                                            // with navigation allowed and then calls
                                            // onInviteComplete.
                                            fetchNewbieMission(true);
                                            onInviteComplete();
                                        }
                                    });
                                    dialog1.show();
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    final InviteDialog masterAwardDialog = new InviteDialog(mActivity)
                                            .createMasterAwardDialog(masterId);
                                    masterAwardDialog.setAwardCallback(new ReloadListener() {
                                        @Override
                                        public void onReload() {
                                            masterAwardDialog.dismiss();
                                            fetchNewbieMission(true);
                                            onInviteComplete();
                                        }
                                    });
                                    masterAwardDialog.show();
                                }
                                // Stored for both branches, so later reads see the reward as
                                // taken.
                                mPreferenceStore.putBoolean("installAward", true);
                                break;
                            default:
                                // Any other status only shows a toast for that code.
                                DealTools.showErrorCodeToast(mActivity, status);
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            }
        } catch (JSONException e) {
            // A JSONException here is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the mission chain; isAutoCheckPoint together with isAutoNavigate decides
     * whether onMissionStage is called before onMissionStatus.
     */
    private void fetchNewbieMission(boolean isAutoCheckPoint) {
        String newbieMissionUrl = "https://api.taskapp.example/api/v2/user/firstmission/" + mAppId;
        submitSignedTask(newbieMissionUrl, STATUS_PENDING, new JsonSuccessCallback() {

            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "HomeFragment(210) 获取新手任务信息:" + resultObj.toString());
                boolean isFinish = resultObj.getBoolean("isFinish");
                mPreferenceStore.putBoolean("isFinish", isFinish);
                // For example, isFinish false with both flags true gives onMissionStage(16) and
                // then onMissionStatus(16); isFinish true moves on to the high task.
                if (!isFinish) {
                    if (isAutoCheckPoint && isAutoNavigate) {
                        onMissionStage(TYPE_NEWBIE);
                    }
                    onMissionStatus(TYPE_NEWBIE);
                } else {
                    fetchHighTask(isAutoCheckPoint);
                }
            }
        });
    }

    /**
     * 提交签名后的任务http
     */
    private void submitSignedTask(final String url, final int mtype, final JsonSuccessCallback jsonSuccessCallback) {
        // The server time from this GET becomes the time field of the signed body, so a new time
        // is fetched on every attempt, including retries.
        mHttpManager.get2(mActivity, "https://api.taskapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                submitSignedTask(url, mtype, jsonSuccessCallback);
            }

            @Override
            public void onSuccess(String result) {
                String s;
                if (mtype == STATUS_PENDING) {
                    s = buildDeviceJson(result);
                } else {
                    s = buildBasicJson(result);
                }
                mHttpManager.postBody(mActivity, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        submitSignedTask(url, mtype, jsonSuccessCallback);
                    }

                    @Override
                    public void onSuccess(String string) throws JSONException {
                        JSONObject jsonObject = new JSONObject(string);
                        Logger.d("testLucktry", "HomeFragment(270) result:" + string);
                        int status = jsonObject.getInt("status");
                        // The callback runs only for status 1; otherwise the server msg is shown
                        // as a toast and the chain stops here.
                        if (status == 1) {
                            // Reading data with getString and parsing it again works whether the
                            // server sends an object or JSON-encoded text.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            jsonSuccessCallback.onSuccess(data);
                        } else {
                            String msg = jsonObject.getString("msg");
                            DealTools.showShortToast(mActivity, msg);
                        }
                    }
                }, s);
            }
        });

    }

    /**
     * Signed body with device identifiers; missing preference values are sent as empty strings and
     * a user id of 0.
     */
    private String buildDeviceJson(String result) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAndroidid(mDeviceInfo.getAndroidId())
                .setSerialno(mDeviceInfo.getSerialNo())
                .setImsi(mDeviceInfo.getImsi())
                .setImei(mDeviceInfo.getImei())
                .setTime(result)
                .setPublickey(mPreferenceStore.getString("public_key", ""));
        deviceBean.setUserid(mPreferenceStore.getLong("app_id", 0l))
                .setUsername(mPreferenceStore.getString("username", ""));
        return DealTools.deviceBeanToSignedJson(deviceBean);
    }

    /**
     * Same signed body without the device identifiers.
     */
    private String buildBasicJson(String result) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setTime(result)
                .setPublickey(mPreferenceStore.getString("public_key", ""));
        deviceBean.setUserid(mPreferenceStore.getLong("app_id", 0l))
                .setUsername(mPreferenceStore.getString("username", ""));
        return DealTools.deviceBeanToSignedJson(deviceBean);
    }

    /**
     * Status 1 reports the high task, 2 moves on to the ultimate mission, and anything else ends
     * the chain with onMissionUnavailable.
     */
    private void fetchHighTask(boolean isAutoCheckPoint) {
        final String newbieApiUrl = "https://api.taskapp.example/api/v2/advmission/1810/detail";
        postTaskData(newbieApiUrl, new JsonSuccessCallback() {

            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "HighTaskActivity(97) resultObj:" + resultObj);
                int status = resultObj.getInt("status");
                if (status == 1) {
                    if (isAutoCheckPoint && isAutoNavigate) {
                        onMissionStage(TYPE_HIGH);
                    }
                    onMissionStatus(TYPE_HIGH);
                } else if (status == 2) {
                    fetchUltMission(isAutoCheckPoint);
                } else {
                    onMissionUnavailable();
                }
            }
        });
    }

    /**
     * Works like submitSignedTask but signs a V2HpTaskEncryptBean and passes the whole reply to
     * the callback without checking its status, so each caller reads status itself.
     */
    private void postTaskData(final String newbieApiUrl, final JsonSuccessCallback jsonSuccessCallback) {
        mHttpManager.get2(mActivity, "https://api.taskapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                postTaskData(newbieApiUrl, jsonSuccessCallback);
            }

            @Override
            public void onSuccess(String result) {
                V2HpTaskEncryptBean v2HpTaskEncryptBean = new V2HpTaskEncryptBean();
                v2HpTaskEncryptBean.setUsername(mPreferenceStore.getString("username", ""))
                        .setUserid(mPreferenceStore.getLong("app_id", 0l))
                        .setTime(result)
                        .setPublickey(mPreferenceStore.getString("public_key", ""));
                String dataJson = DealTools.hpTaskToSignedJson(v2HpTaskEncryptBean);
                Logger.d("testLucktry", "NewbieTaskActivity(125) dataJson:" + dataJson);
                Logger.d("testLucktry", "NewbieTaskActivity(125) url:" + newbieApiUrl);
                mHttpManager.postBody(mActivity, newbieApiUrl, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        postTaskData(newbieApiUrl, jsonSuccessCallback);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject resultObj = new JSONObject(result);
                        Logger.d("testLucktry", "NewbieTaskActivity(168) 请求结果resultObj:" + resultObj);
                        jsonSuccessCallback.onSuccess(resultObj);
                    }
                }, dataJson);
            }
        });
    }

    /**
     * Last link of the chain: status 1 or 2 reports the ultimate mission, and anything else
     * reports TYPE_FALLBACK and then onMissionUnavailable.
     */
    private void fetchUltMission(boolean isAutoCheckPoint) {
        final String newbieApiUrl = "https://api.taskapp.example/api/v2/ultmission/1810/detail";
        postTaskData(newbieApiUrl, new JsonSuccessCallback() {

            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "UltMissionActivity(102) resultObj:" + resultObj);
                Integer status = resultObj.getInt("status");
                if (status == 1 || status == 2) {
                    if (isAutoCheckPoint && isAutoNavigate) {
                        onMissionStage(TYPE_ULTIMATE);
                    }
                    onMissionStatus(TYPE_ULTIMATE);
                } else {
                    onMissionStatus(TYPE_FALLBACK);
                    onMissionUnavailable();
                }
            }
        });
    }

    /**
     * Called after the user closes an award dialog, right after the mission reload has been
     * started.
     */
    public abstract void onInviteComplete();

    /**
     * Called only when navigation is allowed, and always followed by onMissionStatus with the same
     * type.
     */
    public abstract void onMissionStage(int type);

    public abstract void onMissionStatus(Integer type);

    /**
     * Called when the high task reply has a status other than 1 or 2, or after TYPE_FALLBACK when
     * the ultimate reply has one.
     */
    public abstract void onMissionUnavailable();
}
