/*
 * Shows a task screen that loads its task list from the server, sorts it so tasks with status 0
 * come first, and switches the reward panel between an unfinished and a finished look. onCreate
 * binds the views, then init sets up the HTTP client, preferences and Gson before loadTaskDetail
 * runs, because the callbacks use them. After each load a guide layer highlights either the reward
 * view, whose click claims the reward through requestAward, or a task item, whose click opens
 * BigCourtListActivity. Returning from any started activity reloads the list, and a successful
 * claim shows a dialog that closes the screen.
 */
package com.ixnotix.lucktry.activity.ultMission;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.core.Controller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.UltMissionDetailAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtListActivity;
import com.ixnotix.lucktry.bean.UltMissionDetailBean;
import com.ixnotix.lucktry.bean.V2NewTaskBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.e.task.TaskFactory;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.DialogClickListener;
import com.ixnotix.lucktry.listener.ItemClickEventListener;
import com.ixnotix.lucktry.listener.JsonResultCallback;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.NewbieGuideView;
import com.ixnotix.lucktry.view.NewbieTaskView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终极任务主界面
 */
public class UltMissionActivity extends SuperActivity {
    //状态定义
    private static final int STATE_DEFAULT = 1;
    /**
     * Passed to postRequest so the callback gets the whole response object instead of only its
     * data part.
     */
    private static final int MODE_AWARD = 2; //领取奖励
    private static final int REQUEST_TIME = 101;
    /**
     * Used both as the request code and as the inType extra when opening BigCourtListActivity;
     * onActivityResult reloads whatever the code.
     */
    public static final int REQUEST_BIG_COURT = 201;
    public static final int REQUEST_SUB_TASK = 202;
    @BindView(R.id.ultMission_ntv_reward)
    NewbieTaskView ntv_reward;
    @BindView(R.id.title_tv_name)
    TextView tv_name;
    @BindView(R.id.ultMission_rv_taskList)
    RecyclerView rv_taskList;
    @BindView(R.id.ultMission_tv_status)
    TextView tv_status;
    @BindView(R.id.ultMission_tv_title)
    TextView tv_title;
    @BindView(R.id.ultMission_tv_sub_money)
    TextView tv_sub_money;
    @BindView(R.id.ultmission_iv_icon)
    ImageView iv_icon;
    @BindView(R.id.ultMission_ll_ultTask)
    LinearLayout ll_ultTask;
    /**
     * RecyclerView布局管理器
     */
    private LinearLayoutManager layoutManager;
    private HttpManager httpClient;
    private Gson gson;
    private Controller guideController;
    private PreferenceStore prefs;
    /**
     * Filled by loadTaskDetail and replaced on every reload; it stays null until the first load
     * succeeds, which onClick checks before reading it.
     */
    private List<UltMissionDetailBean> taskList;
    /**
     * Reset to true on each load and only set false by a status 0 task, so an empty task list
     * counts as all finished.
     */
    private boolean allFinished = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_ult_mission);
        // Binding must come after setContentView and before init, which writes to tv_name.
        ButterKnife.bind(this);
        // init returns this, so the helpers are ready before the first load starts.
        init()
                .loadTaskDetail();
    }

    /**
     * Gets the HTTP client from HttpManager.getInstance and creates the preference store and Gson
     * for this activity.
     */
    private UltMissionActivity init() {
        tv_name.setText("老手任务");
        httpClient = HttpManager.getInstance();
        prefs = new PreferenceStore(this);
        gson = new Gson();
        return this;
    }

    /**
     * A new layout manager and adapter are built on every load, so a reload replaces the whole
     * list rather than updating it.
     */
    private void setupTaskList(final List<UltMissionDetailBean> taskList) {
        layoutManager = new LinearLayoutManager(this);
        UltMissionDetailAdapter adapter = new UltMissionDetailAdapter(this, taskList, new ItemClickEventListener() {
            @Override
            public void onClickEvent(View itemView, int pos) {
                // The clicked position is not read; the extra carries the type of the list's first
                // entry, which after sorting is the one with the lowest status.
                startActivityForResult(new Intent(UltMissionActivity.this, BigCourtListActivity.class)
                                .putExtra("ultType", taskList.get(0).getType())
                                .putExtra("inType", REQUEST_BIG_COURT)
                        , REQUEST_BIG_COURT);
            }
        });
        rv_taskList.setLayoutManager(layoutManager);
        rv_taskList.setAdapter(adapter);
    }

    /**
     * 先请求服务器时间，再携带用户数据请求 url，请求失败时重新发起
     */
    private void postRequest(final String url, final int mode, final JsonSuccessCallback retry) {
        // Step one fetches the server time string that goes into the signed body. A failed request
        // calls postRequest again with the same arguments, starting over from the time request.
        httpClient.get(UltMissionActivity.this, "https://api.rewardapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(okhttp3.Request call, IOException e) {
                postRequest(url, mode, retry);
            }

            @Override
            public void onSuccess(String resultString) throws JSONException {
                V2NewTaskBean task = new V2NewTaskBean();
                // The body carries the stored username, app_id as user id, the public key and the
                // server time, with empty or 0 defaults when a preference is missing. DealTools
                // then turns it into signed JSON.
                task.setUsername(prefs.getString("username", ""))
                        .setUserid(prefs.getLong("app_id", 0L))
                        .setTime(resultString)
                        .setPublickey(prefs.getString("public_key", ""));
                final String dataJson = DealTools.newTaskToSignedJson(task);
                Logger.d("testLucktry", "NewbieTaskActivity(125) dataJson:" + dataJson);
                Logger.d("testLucktry", "NewbieTaskActivity(125) url:" + url);
                httpClient.postBody(UltMissionActivity.this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(okhttp3.Request call, IOException e) {
                        // A failed post also restarts from the time request, so each new attempt
                        // signs with a fresh time.
                        postRequest(url, mode, retry);
                    }

                    @Override
                    public void onSuccess(String resultString) throws JSONException {
                        JSONObject resultObj = new JSONObject(resultString);
                        Logger.d("testLucktry", "NewbieTaskActivity(168) 请求结果resultObj:" + resultObj);
                        // In award mode the whole response goes to the callback, which checks the
                        // status itself. Otherwise only status 1 passes the data object on, and
                        // any other status shows the server's msg as a toast.
                        if (mode == MODE_AWARD) {
                            retry.onSuccess(resultObj);
                        } else {
                            if (resultObj.getInt("status") == 1) {
                                JSONObject dataObj = resultObj.getJSONObject("data");
                                retry.onSuccess(dataObj);
                            } else {
                                DealTools.showShortToast(UltMissionActivity.this, resultObj.getString("msg"));
                            }
                        }
                    }
                }, dataJson);
            }
        });
    }

    /**
     * 加载老手任务详情
     */
    private void loadTaskDetail() {
        String url = "https://api.rewardapp.example/api/v2/ultmission/1810/detail";
        // The url and type 65 are handed to TaskFactory, whose callback receives the full
        // response; the task list is read from data.task.
        TaskFactory.create(UltMissionActivity.this)
                .setUrl(url)
                .setType(65)
                .execute(new JsonResultCallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) throws JSONException {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        Logger.d("testLucktry", "UltMissionActivity(102) resultObj:" + dataObj.getJSONArray("task").toString());
                        // Gson needs the TypeToken to keep the List element type at runtime.
                        taskList = gson.fromJson(dataObj.getJSONArray("task").toString(), new TypeToken<List<UltMissionDetailBean>>() {
                        }.getType());
                        //按状态排序，并判断是否全部完成
                        Collections.sort(taskList, new Comparator<UltMissionDetailBean>() {
                            @Override
                            public int compare(UltMissionDetailBean u1, UltMissionDetailBean u2) {
                                return compareStatus(u1, u2);
                            }

                            public int compareStatus(UltMissionDetailBean u1, UltMissionDetailBean u2) {
                                // Sorts ascending by status: statuses 2, 0, 1 become 0, 1, 2, so
                                // status 0 tasks lead the list.
                                return u1.getStatus() - u2.getStatus();
                            }
                        });
                        allFinished = true;
                        // Any task with status 0 marks the set unfinished; for example statuses 0,
                        // 1, 1 give false, while 1, 1 give true.
                        for (UltMissionDetailBean u : taskList) {
                            if (u.getStatus() == 0) {
                                allFinished = false;
                            }
                        }
                        // View updates and the guide layer are posted with runOnUiThread, so they
                        // run on the main thread whatever thread the callback uses.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupTaskList(taskList);
                                updateRewardView(allFinished);
                                //新手引导
                                if (allFinished) {
                                    // When every task is done, the reward view is highlighted
                                    // under the key reward. Clicking the highlight removes the
                                    // guide first and then claims the reward.
                                    guideController = NewbieGuideView.setNewbieGuideLayer(UltMissionActivity.this,
                                            "reward", ntv_reward, R.layout.guide_reward_ult, Gravity.TOP, new NewbieGuideView.OnHighLighClickEventListener() {
                                                @Override
                                                public void clickEvent(View view) {
                                                    if (guideController != null) {
                                                        guideController.remove();
                                                    }
                                                    requestAward();

                                                }
                                            });
                                } else {
                                    // Otherwise an item view is taken from the RecyclerView
                                    // through a listener, because items exist only after the
                                    // adapter lays them out, and that item is highlighted under
                                    // the key ultSubTask.
                                    NewbieGuideView.getRecyclerItemView(rv_taskList, new NewbieGuideView.OnGetItemViewListener() {
                                        @Override
                                        public void getItemTodo(View itemView) {
                                            guideController = NewbieGuideView.setNewbieGuideLayer(UltMissionActivity.this,
                                                    "ultSubTask", itemView, R.layout.ult_guide_detail, Gravity.TOP, new NewbieGuideView.OnHighLighClickEventListener() {
                                                        @Override
                                                        public void clickEvent(View view) {
                                                            if (guideController != null) {
                                                                guideController.remove();
                                                            }
                                                            // Opens the same list as an item click, once the
                                                            // guide has been removed.
                                                            startActivityForResult(new Intent(UltMissionActivity.this, BigCourtListActivity.class)
                                                                            .putExtra("ultType", taskList.get(0).getType())
                                                                            .putExtra("inType", REQUEST_BIG_COURT)
                                                                    , REQUEST_BIG_COURT);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        // Error messages are also shown on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DealTools.showShortToast(UltMissionActivity.this, errorMsg);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a started activity reloads the list, whatever the request or result
        // code, so status changes made there show up here.
        loadTaskDetail();
    }

    /**
     * Unfinished: a red, enabled 去完成 button and a reward view that is not running. Finished: a
     * grey, disabled 已完成 button, greyed title and money text, and a running reward view. Both
     * branches build the reward view with the same name, amount text, status 0 and type 7.
     */
    private void updateRewardView(boolean allFinished) {
        if (!allFinished) {
            iv_icon.setImageResource(R.drawable.img_newbie);
            tv_status.setText("去完成");
            tv_status.setBackgroundResource(R.drawable.bg_red_radiu_solid);
            tv_status.setEnabled(true);
            tv_status.setClickable(true);
            tv_title.setTextColor(getResources().getColor(R.color.black));
            ntv_reward.setTaskName("领取红包")
                    .setShowMoney(true)
                    .setMoney("最高30元")
                    .setRunning(false)
                    .setStatus(0)
                    .setTaskType(7)
                    .create();
        } else {
            iv_icon.setImageResource(R.drawable.img_newbie_finished);
            tv_status.setText("已完成");
            tv_status.setBackgroundResource(R.drawable.bg_grey_radiu_solid);
            // A disabled view delivers no clicks, so once every task is finished the status button
            // no longer opens the task list.
            tv_status.setEnabled(false);
            tv_status.setClickable(false);
            tv_sub_money.setTextColor(getResources().getColor(R.color.zdy_grey8));
            tv_title.setTextColor(getResources().getColor(R.color.zdy_grey8));
            ntv_reward.setTaskName("领取红包")
                    .setShowMoney(true)
                    .setMoney("最高30元")
                    .setRunning(true)
                    .setStatus(0)
                    .setTaskType(7)
                    .create();
        }
    }

    private void requestAward() {
        // Uses award mode, so this callback gets the raw response and handles each status itself.
        postRequest("https://api.rewardapp.example/api/v2/ultmission/1810/award", MODE_AWARD, new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "UltMissionActivity(329) resultObj:" + resultObj);
                Integer status = resultObj.getInt("status");
                // Only status 1 or 3 counts as success; any other status shows the server's msg.
                if (status != 1 && status != 3) {
                    DealTools.showShortToast(UltMissionActivity.this, resultObj.getString("msg"));
                } else {
                    // Status 3 sets the apprentice flag for the dialog. For example, status 3 with
                    // money 5 calls showApprenticeReward(true, "5.0"), since String.valueOf on a
                    // double keeps the decimal.
                    boolean isApprentice = status == 3;
                    double money = resultObj.getJSONObject("data").getDouble("money");
                    new BaseDialog(UltMissionActivity.this)
                            .showApprenticeReward(isApprentice, String.valueOf(money), new DialogClickListener() {
                                @Override
                                public void onClickEvent(BaseDialog baseDialog) {
                                    // Closing the reward dialog ends the screen.
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    @OnClick({R.id.title_ll_back, R.id.ultMission_ntv_reward, R.id.ultMission_tv_status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.ultMission_tv_status:
                // taskList is null before the first successful load, so a tap at that point is
                // ignored.
                if (taskList != null && !taskList.isEmpty()) {
                    startActivityForResult(new Intent(UltMissionActivity.this, BigCourtListActivity.class)
                                    .putExtra("ultType", taskList.get(0).getType())
                                    .putExtra("inType", REQUEST_BIG_COURT)
                            , REQUEST_BIG_COURT);
                }
                break;
            case R.id.ultMission_ntv_reward:
                // The award request is skipped whenever DealTools.isFastRepeatCall returns true.
                if (!DealTools.isFastRepeatCall()) {
                    requestAward();
                }
                break;
        }
    }
}
