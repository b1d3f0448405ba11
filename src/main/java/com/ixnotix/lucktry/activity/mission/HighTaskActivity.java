/*
 * Shows a list of missions and a three-step newbie track (finish high-value tasks, bind a phone,
 * claim a reward), and drives each step through server requests. onCreate sets up helpers and
 * default step states, then calls loadMissionDetail. That call goes through requestSignedData,
 * which first fetches the server time, then builds a signed body from stored user data and posts
 * it. parseMissionDetail merges the two returned arrays into missionList, updates the step views,
 * builds the list adapter and then shows one guide overlay, chosen by finishTryTask and
 * isBindPhone. Tapping a mission claims it through handleAppMission or handleLinkMission and opens
 * a child screen under REQUEST_DETAIL; onActivityResult then reports completion or reloads.
 */
package com.ixnotix.lucktry.activity.mission;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.AdvMissionAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.activity.account.BindPhoneActivity;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.bean.AdvMissionBean;
import com.ixnotix.lucktry.bean.HighCourtDetailBean;
import com.ixnotix.lucktry.bean.HighCourtUrlDetailBean;
import com.ixnotix.lucktry.bean.V2HpTaskEncryptBean;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.listener.DialogClickListener;
import com.ixnotix.lucktry.listener.ItemClickEventListener;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.NewbieGuideView;
import com.ixnotix.lucktry.view.NewbieTaskView;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高手任务页：展示高手任务列表及新手任务进度
 */

public class HighTaskActivity extends SuperActivity {

    /**
     * The request code for every child screen started here, including the phone-binding screen;
     * onActivityResult handles only this code.
     */
    public static final int REQUEST_DETAIL = 0x001;
    public static final int RESULT_TASK_FINISHED = 0x002;
    public static final int RESULT_REFRESH = 0x003;
    /**
     * With TYPE_COMPLETE_HP, requestSignedData passes the whole response to the callback without
     * checking status. Any other type, such as TYPE_DETAIL (11), gets only "data", and only when
     * status is 1.
     */
    public static final int TYPE_COMPLETE_HP = 10;
    public static final int TYPE_DETAIL = 11;
    public static final int STATE_RESERVED_20 = 20;
    /**
     * Set as this activity's result when the user dismisses the reward dialog, just before the
     * activity finishes.
     */
    public static final int RESULT_REWARDED = 30;

    @BindView(R.id.hptask_ntv_play)
    NewbieTaskView ntv_play;

    @BindView(R.id.hptask_ntv_bindPhone)
    NewbieTaskView ntv_bindPhone;

    @BindView(R.id.hptask_ntv_reward)
    NewbieTaskView ntv_reward;

    @BindView(R.id.hptask_rv_advTaskList)
    RecyclerView rv_advTaskList;

    @BindView(R.id.title_tv_name)
    TextView tv_name;

    /**
     * A single Gson instance shared by all parsing in this activity.
     */
    private Gson gson;
    /**
     * Created once in initViews and reused by showLoading and dismissLoading for every request.
     */
    private Dialog loadingDialog;

    //网络请求帮助类
    private HttpManager httpHelper;
    //参数存取帮助类
    private PreferenceStore prefsHelper;
    //高手任务数据
    private List<AdvMissionBean> missionList;
    //高手任务适配器
    private AdvMissionAdapter missionAdapter;
    //列表任务记录存储类
    private BpSqliteUtils missionRecorder;
    /**
     * Hold the detail of the most recently claimed mission; each claim overwrites them before
     * passing them to the detail screen.
     */
    private HighCourtUrlDetailBean urlDetail;
    private HighCourtDetailBean detail;
    /**
     * Replaced, together with the adapter, each time parseMissionDetail runs.
     */
    private LinearLayoutManager layoutManager;

    //新手任务数据全局数据
    //是否完成试玩任务，即是否展示绑定手机
    private boolean finishTryTask = false;
    //是否绑定手机
    private boolean isBindPhone = false;

    //新手指引框架帮助类
    private com.app.hubert.guide.core.Controller guideHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_hptask_mission);
        // Binding must happen before initViews, which writes to tv_name. The chain order also
        // ensures that httpHelper, prefsHelper and loadingDialog exist before loadMissionDetail
        // uses them.
        ButterKnife.bind(this);
        initViews()
            .initTaskViews()
            .loadMissionDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("testRewardApp", "HighTaskActivity(300) requestCode:" + requestCode);
        Logger.d("testRewardApp", "HighTaskActivity(300) resultCode:" + resultCode);
        // Only REQUEST_DETAIL is handled; results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_DETAIL: {
                if (resultCode == RESULT_TASK_FINISHED) {
                    // A child reporting RESULT_TASK_FINISHED supplies hpAdid and taskId, which
                    // finishMission uses as segments of the completion URL.
                    String hpAdid = data.getStringExtra("hpAdid");
                    String taskId = data.getStringExtra("taskId");
                    finishMission(hpAdid, taskId);
                }
                if (resultCode == RESULT_REFRESH) {
                    // RESULT_REFRESH only repeats the detail request, which rebuilds the list and
                    // the step views.
                    loadMissionDetail();
                }
                break;
            }
        }
    }

    /**
     * Returns this so that onCreate can chain the setup calls.
     */
    private HighTaskActivity initViews() {
        httpHelper = HttpManager.getInstance();
        gson = new Gson();
        prefsHelper = new PreferenceStore(this);
        tv_name.setText("高手红包详情");
        missionRecorder = BpSqliteUtils.getInstance(this);
        loadingDialog = new LoadingDialog(this).createLoadingDialog("读取数据ing……");
        return this;
    }

    /**
     * 根据新手任务完成状态显示新手指引引导
     */
    private void showNewbieGuide(View target) {
        Logger.d("testRewardApp", "HighTaskActivity(125) finishTryTask:" + finishTryTask);
        Logger.d("testRewardApp", "HighTaskActivity(125) isBindPhone:" + isBindPhone);
        //是否完成试玩任务
        if (!finishTryTask) {
            //引导试玩任务
            guideHelper = NewbieGuideView.setNewbieGuideLayer(
                HighTaskActivity.this,
                "highPlay",
                target,
                R.layout.adv_guide_detail,
                    Gravity.TOP,
                new NewbieGuideView.OnHighLighClickEventListener() {
                    @Override
                    public void clickEvent(View view) {
                        if (guideHelper != null) {
                            guideHelper.remove();
                        }
                        onMissionClick(0);
                    }
                }
            );
            // Each early return means only one guide is shown per call, checked in the order play,
            // bind phone, reward.
            return;
        }
        //是否绑定手机
        if (!isBindPhone) {
            // The play step is done but no phone is bound: highlight the bind step. Tapping it
            // opens BindPhoneActivity with inType 1 under REQUEST_DETAIL, as onClick does.
            guideHelper = NewbieGuideView.setNewbieGuideLayer(
                    HighTaskActivity.this,
                    "bindPhone",
                    ntv_bindPhone,
                    R.layout.guide_bind_phone,
                    Gravity.TOP,
                    new NewbieGuideView.OnHighLighClickEventListener() {
                        @Override
                        public void clickEvent(View view) {
                            if (guideHelper != null) {
                                guideHelper.remove();
                            }
                            startActivityForResult(new Intent(HighTaskActivity.this,
                                            BindPhoneActivity.class)
                                            .putExtra("inType", 1),
                                    REQUEST_DETAIL);
                        }
                    }
            );
            return;
        }
        // Both earlier steps are done: highlight the reward step, and tapping it claims the reward
        // directly.
        guideHelper = NewbieGuideView.setNewbieGuideLayer(
                HighTaskActivity.this,
                "reward",
                ntv_reward,
                R.layout.guide_reward_twenty,
                Gravity.TOP,
                new NewbieGuideView.OnHighLighClickEventListener() {
                    @Override
                    public void clickEvent(View view) {
                        if (guideHelper != null) {
                            guideHelper.remove();
                        }
                        receiveReward();
                    }
                }
        );
    }

    /**
     * 初始化新手任务视图的默认状态
     */
    private HighTaskActivity initTaskViews() {
        // Defaults shown before the server answers: only the play step is running and the reward
        // step shows its amount; the status and task type numbers are passed to NewbieTaskView as
        // they stand.
        ntv_play
                .setTaskName("完成高额任务")
                .setShowMoney(false)
                .setRunning(true)
                .setStatus(0)
                .setTaskType(4)
                .create();
        ntv_bindPhone
                .setTaskName("绑定手机")
                .setShowMoney(false)
                .setRunning(false)
                .setStatus(1)
                .setTaskType(3)
                .create();
        ntv_reward
                .setTaskName("领取红包")
                .setShowMoney(true)
                .setRunning(false)
                .setMoney("最高20元")
                .setStatus(0)
                .setTaskType(7)
                .create();
        return this;
    }

    /**
     * 请求高手任务签名数据
     */
    private void requestSignedData(String url, Integer type, JsonSuccessCallback callback) {
        // A two-stage request: the body of the time response becomes the time field of the signed
        // body, so each post carries a time freshly obtained from the server.
        showLoading();
        httpHelper.get2(this, "https://api.rewardapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(okhttp3.Request call, IOException e) {
                // On failure the whole call restarts with the same arguments, and showLoading runs
                // again.
                requestSignedData(url, type, callback);
            }

            @Override
            public void onSuccess(final String response) throws JSONException {
                V2HpTaskEncryptBean bean = new V2HpTaskEncryptBean();
                // Missing preferences fall back to "" and 0L, so a signed body is still built.
                bean.setUsername(prefsHelper.getString("username", ""))
                        .setUserid(prefsHelper.getLong("app_id", 0L))
                        .setTime(response)
                        .setPublickey(prefsHelper.getString("public_key", ""));
                // The signed JSON string is sent as the raw request body through postBody.
                final String dataJson = DealTools.hpTaskToSignedJson(bean);
                Logger.d("testRewardApp", "NewbieTaskActivity(125) dataJson:" + dataJson);
                Logger.d("testRewardApp", "NewbieTaskActivity(125) url:" + url);
                httpHelper.postBody(HighTaskActivity.this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(okhttp3.Request call, IOException e) {
                        // Dismissed before retrying because the retry shows the dialog again.
                        dismissLoading();
                        requestSignedData(url, type, callback);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        JSONObject resultObj = new JSONObject(response);
                        Logger.d("testRewardApp", "NewbieTaskActivity(168) 请求结果resultObj:" + resultObj);
                        // Completion and reward calls get the full response because their
                        // callbacks read status and msg themselves: finishMission treats status 0
                        // as success, while receiveReward accepts 1 or 2.
                        if (type == TYPE_COMPLETE_HP) {
                            dismissLoading();
                            callback.onSuccess(resultObj);
                        } else {
                            // For the detail request, only status 1 reaches the callback, carrying
                            // "data"; any other status shows msg as a toast and the callback is
                            // never called.
                            int status = resultObj.getInt("status");
                            if (status == 1) {
                                JSONObject dataObj = resultObj.getJSONObject("data");
                                callback.onSuccess(dataObj);
                            } else {
                                DealTools.showShortToast(HighTaskActivity.this, resultObj.getString("msg"));
                            }
                            dismissLoading();
                        }
                    }
                }, dataJson);
            }
        });
    }

    /**
     * requests the latest mission detail from the server
     */
    private HighTaskActivity loadMissionDetail() {
        // 11 equals TYPE_DETAIL, so requestSignedData's status check and "data" unwrapping apply.
        // The method returns at once for chaining, and the result arrives later through the
        // callback.
        requestSignedData(
                "https://api.rewardapp.example/api/v2/advmission/1810/detail",
                11,
                new JsonSuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject dataObj) throws JSONException {
                        Logger.d("testRewardApp", "HighTaskActivity(97) resultObj:" + dataObj);
                        parseMissionDetail(dataObj);
                    }
                }
        );
        return this;
    }

    private void parseMissionDetail(JSONObject resultObj) throws JSONException {
        // Ordinary tasks from resultTasks are marked status 0. Entries from hpAdvertisements are
        // marked 1 and appended after them, so adapter positions index this combined order.
        String JSONTaskList = resultObj.getJSONArray("resultTasks").toString();
        missionList = gson.fromJson(JSONTaskList, new TypeToken<List<AdvMissionBean>>(){}.getType());
        for (AdvMissionBean hcBean : missionList) {
            hcBean.setStatus(0);
        }
        JSONArray hpTaskArray = resultObj.getJSONArray("hpAdvertisements");
        // An empty array, which prints as "[]", skips this block, and both step flags keep their
        // previous values.
        if (!TextUtils.equals("[]", hpTaskArray.toString())) {
            List<AdvMissionBean> hpTaskList = gson.fromJson(hpTaskArray.toString(), new TypeToken<List<AdvMissionBean>>(){}.getType());
            for (AdvMissionBean hcBean : hpTaskList) {
                hcBean.setStatus(1);
            }
            missionList.addAll(hpTaskList);
            // Three or more hp entries count as the play step being done. For example, 3 entries
            // set finishTryTask and read "phone" into isBindPhone, while 2 entries leave both
            // flags as they were.
            if (hpTaskList.size() >= 3) {
                finishTryTask = true;
                isBindPhone = resultObj.getBoolean("phone");
                updateTaskStatus(isBindPhone);
            }
        }
        // RecyclerView setup is posted to the UI thread, where Android requires view changes to
        // happen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                missionAdapter = new AdvMissionAdapter(HighTaskActivity.this, missionList,
                        true, new ItemClickEventListener() {
                    @Override
                    public void onClickEvent(View anchor, int position) {
                        // Taps that follow an earlier tap too quickly are dropped before any claim
                        // request starts.
                        if (DealTools.isFastRepeatCall()) {
                            return;
                        }
                        onMissionClick(position);
                    }
                });
                layoutManager = new LinearLayoutManager(HighTaskActivity.this);
                rv_advTaskList.setLayoutManager(layoutManager);
                rv_advTaskList.setAdapter(missionAdapter);
                //列表项视图就绪后显示新手指引
                NewbieGuideView.getRecyclerItemView(rv_advTaskList,
                        new NewbieGuideView.OnGetItemViewListener() {
                            @Override
                            public void getItemTodo(View view) {
                                showNewbieGuide(view);
                            }
                        });
            }
        });
    }

    /**
     * 根据完成任务进度刷新赚钱任务
     *
     * @param isBind 是否绑定手机
     */
    private void updateTaskStatus(boolean isBind) {
        // The play step always becomes done. Without a bound phone only the bind step is running;
        // with one, the bind step is done and the reward step is running. ntv_reward is left
        // untouched in the unbound case.
        ntv_play
                .setTaskName("完成高额任务")
                .setShowMoney(false)
                .setRunning(false)
                .setStatus(1)
                .setTaskType(4)
                .create();
        if (!isBind) {
            ntv_bindPhone
                    .setTaskName("绑定手机")
                    .setShowMoney(false)
                    .setRunning(true)
                    .setStatus(0)
                    .setTaskType(3)
                    .create();
        } else {
            ntv_bindPhone
                    .setTaskName("绑定手机")
                    .setShowMoney(false)
                    .setRunning(false)
                    .setStatus(1)
                    .setTaskType(3)
                    .create();
            ntv_reward
                    .setTaskName("领取红包")
                    .setShowMoney(true)
                    .setMoney("最高20元")
                    .setRunning(true)
                    .setStatus(0)
                    .setTaskType(7)
                    .create();
        }
    }

    /**
     * position indexes missionList. Type 1 is claimed as an app mission and type 2 as a link
     * mission; any other type only closes the loading dialog. If buildSignedParams returns null
     * for the signed adid, the click stops; otherwise its first two entries become the last two
     * arguments of postWithAuth.
     */
    private void onMissionClick(final int position) {
        Logger.d("testRewardApp", "HighTaskActivity(167) bean:" + missionList.get(position));
        showLoading();
        final int missionType = missionList.get(position).getType();
        final AdvMissionBean bean = missionList.get(position);
        final Long adid = bean.getAdid();
        List<String> encryptedData = DealTools.buildSignedParams(
                HighTaskActivity.this,
                new String[]{String.valueOf(adid)}
        );
        if (encryptedData == null) {
            dismissLoading();
            return;
        }
        if (missionType == 1) {
            handleAppMission(position, adid, bean, encryptedData);
        } else if (missionType == 2) {
            handleLinkMission(position, adid, bean, encryptedData);
        } else {
            dismissLoading();
        }
    }

    /**
     * 抢夺application高手任务
     */
    private void handleAppMission(final Integer position,
                                  final Long adid,
                                  final AdvMissionBean bean,
                                  final List<String> encryptedData) {
        String pkg = missionList.get(position).getPkg();
        // The stored progress for this package is read from "bp_table" before the request and
        // forwarded to the detail screen as "breakPoints_HC".
        long breakPoints = missionRecorder.getBp("bp_table", pkg);
        detail = new HighCourtDetailBean();
        String postUrl = "https://api.rewardapp.example/api/hptask/available/" + adid;
        Logger.d("testRewardApp", "HighCourtMissionFragment(275) url:" + postUrl);
        httpHelper.postWithAuth(
                HighTaskActivity.this,
                postUrl,
                new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(okhttp3.Request call, IOException e) {
                        // A failure reruns onMissionClick for the same position, which signs and
                        // sends the claim again.
                        onMissionClick(position);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Logger.d("testRewardApp", "抢夺任务(HighCourtMissionFragment.java:258)：" + response);
                        rv_advTaskList.setEnabled(true);
                        JSONObject hcResultObj = new JSONObject(response);
                        int status = hcResultObj.getInt("status");
                        switch (status) {
                            case 1:
                                if (hcResultObj.getString("data") != null) {
                                    JSONObject hcDataObj = hcResultObj.getJSONObject("data");
                                    detail = gson.fromJson(hcDataObj.toString(), HighCourtDetailBean.class);
                                    // Before the detail screen opens, a local record is saved:
                                    // taskid is the list entry's adid, while pkg, adid and jobid
                                    // come from the server's detail.
                                    JSONObject hcTaskObj = new JSONObject();
                                    hcTaskObj.put("mission_type", 1)
                                            .put("mission_position", 0)
                                            .put("status", 1)
                                            .put("taskid", bean.getAdid())
                                            .put("pkg", detail.getPkg())
                                            .put("mission_hc_type", bean.getType())
                                            .put("adid", Integer.valueOf(detail.getAdid()))
                                            .put("jobid", detail.getJobid());
                                    missionRecorder.saveMission(hcTaskObj);
                                    // The detail screen's outcome returns through onActivityResult
                                    // under REQUEST_DETAIL.
                                    startActivityForResult(new Intent(HighTaskActivity.this,
                                            HighCourtDetailActivity.class)
                                            .putExtra("data_hc", detail)
                                            .putExtra("breakPoints_HC", breakPoints)
                                            .putExtra("adv_type", 1), REQUEST_DETAIL);
                                }
                                dismissLoading();
                                break;
                            default: {
                                // For any status other than 1, the toast is chosen from the error
                                // code.
                                DealTools.showErrorCodeToast(HighTaskActivity.this, status);
                                dismissLoading();
                                break;
                            }
                        }
                    }
                },
                encryptedData.get(0),
                encryptedData.get(1)
        );
    }

    /**
     * Posted to the UI thread because it is called from network callbacks.
     */
    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the dialog directly on the calling thread, unlike dismissLoading.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 抢夺link高手任务
     */
    private void handleLinkMission(final Integer position,
                                   final Long adid,
                                   final AdvMissionBean bean,
                                   final List<String> encryptedData) {
        // Link missions have no package, so "" is saved as pkg. The detail travels in a Bundle as
        // a Serializable under "urlDetailBean".
        urlDetail = new HighCourtUrlDetailBean();
        String postUrl = "https://api.rewardapp.example/api/hptask/link/accept/" + adid;
        Logger.d("testRewardApp", "HighCourtMissionFragment(338) url:" + postUrl);
        httpHelper.postWithAuth(HighTaskActivity.this, postUrl,
                new HttpManager.ResultCallback() {

                    @Override
                    public void onFailure(okhttp3.Request call, IOException e) {
                        onMissionClick(position);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Logger.d("testRewardApp", "抢夺任务(HighCourtMissionFragment.java:258)：" + response);
                        rv_advTaskList.setEnabled(true);
                        JSONObject hcResultObj = new JSONObject(response);
                        int status = hcResultObj.getInt("status");
                        switch (status) {
                            case 1:
                                if (hcResultObj.getString("data") != null) {
                                    JSONObject hcDataObj = hcResultObj.getJSONObject("data");
                                    urlDetail = gson.fromJson(hcDataObj.toString(), HighCourtUrlDetailBean.class);
                                    JSONObject hcTaskObj = new JSONObject();
                                    hcTaskObj.put("mission_type", 1)
                                            .put("mission_position", 0)
                                            .put("status", 1)
                                            .put("pkg", "")
                                            .put("taskid", bean.getAdid())
                                            .put("mission_hc_type", bean.getType())
                                            .put("adid", urlDetail.getAdid())
                                            .put("jobid", urlDetail.getJobid());
                                    missionRecorder.saveMission(hcTaskObj);
                                    Intent intentLink = new Intent(HighTaskActivity.this,
                                            HighCourtUrlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("urlDetailBean", urlDetail);
                                    intentLink.putExtras(bundle)
                                            .putExtra("adv_type", 1);
                                    startActivityForResult(intentLink, REQUEST_DETAIL);
                                    dismissLoading();
                                }
                                break;
                            default: {
                                // Unlike app-mission failures, which use the error code, this
                                // shows the server's msg.
                                DealTools.showShortToast(HighTaskActivity.this, hcResultObj.getString("msg"));
                                dismissLoading();
                                break;
                            }
                        }
                    }
                },
                encryptedData.get(0),
                encryptedData.get(1)
        );
    }

    /**
     * hpAdid and taskId become path segments of the completion URL. A response status of 0 counts
     * as done and triggers a full reload; any other status shows msg.
     */
    private void finishMission(String hpAdid, String taskId) {
        //完成高手任务请求;
        requestSignedData(
                "https://api.rewardapp.example/api/v2/advmission/1810/hptask/" + hpAdid + "/" + taskId,
                TYPE_COMPLETE_HP,
                new JsonSuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) throws JSONException {
                        Logger.d("testRewardApp", "HighTaskActivity(288) 完成高手任务resultObj:" + resultObj);
                        if (resultObj.getInt("status") == 0) {
                            loadMissionDetail();
                        } else {
                            DealTools.showShortToast(HighTaskActivity.this, resultObj.getString("msg"));
                        }
                    }
                }
        );
    }

    /**
     * Wired by ButterKnife. The bind and reward taps pass through isFastRepeatCall, and the back
     * row finishes the activity without setting a result.
     */
    @OnClick({R.id.hptask_ntv_bindPhone, R.id.hptask_ntv_reward, R.id.title_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hptask_ntv_bindPhone: {
                if (!DealTools.isFastRepeatCall()) {
                    startActivityForResult(new Intent(HighTaskActivity.this,
                                    BindPhoneActivity.class)
                                    .putExtra("inType", 1),
                            REQUEST_DETAIL);
                }
                break;
            }
            case R.id.hptask_ntv_reward: {
                if (!DealTools.isFastRepeatCall()) {
                    receiveReward();
                }
                break;
            }
            case R.id.title_ll_back: {
                finish();
                break;
            }
        }
    }

    /**
     * 高手任务奖励
     */
    private void receiveReward() {
        requestSignedData(
                "https://api.rewardapp.example/api/v2/advmission/1810/award",
                TYPE_COMPLETE_HP,
                new JsonSuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) throws JSONException {
                        Logger.d("testRewardApp", "HighTaskActivity(374)领取高手任务奖励 resultObj :" + resultObj);
                        Integer receiveStatus = resultObj.getInt("status");
                        Logger.d("testRewardApp", "HighTaskActivity(441) receiveStatus:" + receiveStatus);
                        // Statuses 1 and 2 both show the reward dialog, and isCallOut is true only
                        // for 1. For example, status 2 with money 20 gives isCallOut false and the
                        // text "20.0" from String.valueOf(Double).
                        if (receiveStatus == 1 || receiveStatus == 2) {
                            boolean isCallOut = receiveStatus == 1;
                            JSONObject dataObj = resultObj.getJSONObject("data");
                            Double getMoney = dataObj.getDouble("money");
                            new BaseDialog(HighTaskActivity.this).showApprenticeReward(isCallOut, String.valueOf(getMoney), new DialogClickListener() {
                                @Override
                                public void onClickEvent(BaseDialog dialog) {
                                    // Dismissing the dialog reports RESULT_REWARDED to the caller
                                    // and closes this screen.
                                    setResult(RESULT_REWARDED);
                                    finish();
                                }
                            }).show();
                        } else {
                            DealTools.showShortToast(HighTaskActivity.this, resultObj.getString("msg"));
                        }
                    }
                }
        );
    }
}
