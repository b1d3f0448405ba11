/*
 * Shows the server's list of beginner tasks, lets the user open or claim each one, and claims a
 * random cash reward once every task is done. onCreate binds the views and then runs initData,
 * which sets up state, the item-click handler and a broadcast receiver, before loadTasks fills
 * taskList. The receiver reloads the list when its listener gets index 4. Tapping an unfinished
 * task starts the activity class named in the task's param JSON, tapping a finished one calls
 * submitTask, and the button runs requestRandomMoney only when allTasksFinished holds. Each
 * request calls itself again from onFailure, and the back paths set result code 16.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.NewbieTaskAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.NewBieTaskInfoBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.IndexListener;
import com.ixnotix.lucktry.receiver.MissionReceiver;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ListViewForScrollView;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 新手任务页面
 */

public class NewbieActivity extends SuperActivity {

    private String className;
    private HttpManager httpHelper;
    private ToastCommon toast;
    /**
     * App version name read as a number; tasks whose param version is higher than this are left
     * out of the list.
     */
    private double versionCode;
    /**
     * Tasks in ascending sort order. Each successful load clears and refills this list, and the
     * click handler reads it by position, so positions match what the adapter shows.
     */
    private List<NewBieTaskInfoBean> taskList;
    private NewbieTaskAdapter adapter;
    private Gson gson;
    private boolean isFinished;
    /**
     * Registered in initData and unregistered in onDestroy, so initData must run exactly once for
     * each instance.
     */
    private MissionReceiver missionReceiver;
    /**
     * Gives the user id for the reward URL and stores the isFinish flag once the reward is
     * claimed.
     */
    private PreferenceStore prefs;
    @BindView(R.id.newbie_btn_get)
    Button newbieBtnGet;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.newbie_pb_wait)
    ProgressBar newbiePbWait;
    @BindView(R.id.newbie_ll)
    LinearLayout newbieLl;
    @BindView(R.id.newbie_iv_top)
    ImageView newbieIvTop;
    @BindView(R.id.newbie_lv_task)
    ListViewForScrollView newbie_lv_task;

    public NewbieActivity() {
        className = getClass().getName();
        isFinished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_newbie);
        ButterKnife.bind(this);

        // initData must come first because the load callback uses taskList, gson and versionCode,
        // which initData creates.
        initData();
        loadTasks();
    }

    private void initData() {
        titleTvName.setText(R.string.red_task);
        toast = ToastCommon.createToastConfig();
        taskList = new ArrayList();
        gson = new Gson();
        prefs = new PreferenceStore(this);

        // The header image is a file on external storage under lucktry/img, named by entry 6 of
        // shareImageNames.
        String s = Environment.getExternalStorageDirectory()
                + "/lucktry/img/" + DealTools.shareImageNames[6];
        ImageLoader2.with(this).load(new File(s)).into(newbieIvTop).show();

        // The version name is parsed as a double, so "2.5" gives 2.5. loadTasks compares each
        // task's version against this value.
        versionCode = Double.parseDouble(DealTools.getVersionName(this));

        newbie_lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("testLucktry","onItemClick position: "+position);
                try {
                    // An unfinished task opens its own screen and a finished one is submitted.
                    // Items with status 1 are ignored in both branches.
                    if (!taskList.get(position).isFinish() && taskList.get(position).getStatus() != 1) {
                        String param = taskList.get(position).getParam();
                        // param is a JSON object. Its key field is a string that holds a JSON
                        // array, and element 0 of that array is itself a JSON object string that
                        // carries taskType.
                        JSONObject jsonObject = new JSONObject(param);
                        String keyString = jsonObject.getString("key");
                        JSONArray keyJsonArray = new JSONArray(keyString);
                        JSONObject jsonObject1 = new JSONObject(keyJsonArray.getString(0));
                        String taskType = jsonObject1.getString("taskType");
                        Logger.e("testLucktry","taskType: "+taskType);

                        int missionId = taskList.get(position).getId();
                        int type = taskList.get(position).getType();
                        Logger.e("testLucktry","type: "+type);
                        int sort = taskList.get(position).getSort();

                        // The target screen is loaded by the full class name stored in param.
                        // Malformed JSON or an unknown class is caught below, and the tap then
                        // does nothing more.
                        Class targetClass = Class.forName(jsonObject.getString("class"));
                        startActivity(new Intent(NewbieActivity.this,targetClass).putExtra("type", type).putExtra("taskType",taskType).putExtra("missionid",missionId).putExtra("sort",sort));
                    } else if (taskList.get(position).isFinish() && taskList.get(position).getStatus() != 1) {
                        submitTask(taskList.get(position).getType(), taskList.get(position).getId(), taskList.get(position).getSort(), taskList.get(position).getCost());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

      //接收广播
        missionReceiver = new MissionReceiver(new IndexListener() {
            @Override
            public void onSelect(int position) {
                Logger.d("testLucktry", "新手任务刷新 type: " + position);
                // Only index 4 triggers a reload. Other indices pass through with no effect.
                switch (position) {
                    case 4:
                        Logger.d("testLucktry", "新手任务完成 onRefresh: ");
                        //刷新
                        loadTasks();
                        break;
                }
            }
        });
        // This action is the same one submitTask broadcasts after a successful claim, so a claim
        // made here can refresh this list.
        registerReceiver(missionReceiver, new IntentFilter("com.ixnotix.lucktry.receiver.action.refresh.newbie"));

    }

//提交新手基础任务
    private void submitTask(final int type, final int id, final int sort, final int cost) {
        // Returns two signed strings that become the last two arguments of request. A null result
        // means no request is sent.
        List<String> list = DealTools.buildSignedParams(this, String.valueOf(sort),String.valueOf(id),String.valueOf(sort));
        if (list != null) {
            // The path carries type, id and sort in that order.
            String url = "https://api.rewardapp.example/api/task/newbie/finishNoviceTask/"+type + "/" + id+"/"+sort;
            Logger.e("url", url);
            Logger.e("testLucktry","submitNewbie:url "+url);
            HttpManager.getInstance().request(this, url, new HttpManager.ResultCallback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    Logger.e("testLucktry","submitNewbie:result "+data);
                    Logger.e("testLucktry",data);
                    if (data != null) {
                        JSONObject res = new JSONObject(data);
                        int status = res.getInt("status");

                        switch (status) {
                            case 1:
                                final PromptDialog promptDialog = new PromptDialog(NewbieActivity.this)
                                        .showFinishMissionCost(R.layout.dig_finish_mission, String.valueOf(cost/100.0f));
                                promptDialog.show();
                                promptDialog.setConfirmListener(new CancelableConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming asks other screens to refresh (targetType 65)
                                        // and to update counts before the dialog closes.
                                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 65));
                                        sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                        promptDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                // These broadcasts go out as soon as the dialog is shown, without
                                // waiting for confirm. The first one matches missionReceiver's
                                // filter.
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.newbie").putExtra("targetType", 4));
                                sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                break;
                            default:
                                DealTools.showErrorCodeToast(NewbieActivity.this, status);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Request response, IOException e) {
                    // A failed request is sent again at once with the same arguments, and this
                    // repeats until some response arrives.
                    submitTask(type, id, sort, cost);
                }
            }, list.get(0), list.get(1));
        }
    }

//获取基础任务的数据
    private void loadTasks() {
        // The progress bar is hidden again in both callbacks. On success it is hidden before the
        // response is parsed.
        newbiePbWait.setVisibility(View.VISIBLE);
        List<String> list = DealTools.buildSignedParams(this);
        if (list != null) {
            httpHelper = HttpManager.getInstance();
            httpHelper.request(this, "https://api.rewardapp.example/api/task/newbie/getNoviceTask", new HttpManager.ResultCallback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    Logger.e("testLucktry", "获取新手任务内容: " + data);
                    newbiePbWait.setVisibility(View.GONE);
                    JSONObject res = new JSONObject(data);
                    int status = res.getInt("status");
                    switch (status) {
                        case 1:
                            // The list is cleared before it is refilled, so a reload never leaves
                            // duplicate entries.
                            taskList.clear();
                            List<NewBieTaskInfoBean> tempTaskList;
                            if (res.getString("data") != null) {
                                JSONArray jsonArray = res.getJSONArray("data");
                                String string = jsonArray.toString();
                                tempTaskList = gson.fromJson(string, new TypeToken<List<NewBieTaskInfoBean>>() {
                                }.getType());

                                List<NewBieTaskInfoBean> taskInfoBeanList = new ArrayList<>();
                                // Keeps only tasks whose param version is at most versionCode.
                                // With app version 2.5, tasks at 2.0 and 2.5 stay and a task at
                                // 3.0 is dropped.
                                for (NewBieTaskInfoBean taskInfoBean : tempTaskList) {
                                    String param = taskInfoBean.getParam();
                                    JSONObject jsonObject = new JSONObject(param);
                                    double scanVersion = jsonObject.getDouble("version");
                                    Logger.e("testLucktry", "获取新手任务内容 bean: " + taskInfoBean.toString());
                                    Logger.e("testLucktry", "getVersion : " + scanVersion);
                                    Logger.e("testLucktry", "versionCode: " + versionCode);
                                    if (versionCode >= scanVersion) {
                                        taskInfoBeanList.add(taskInfoBean);
                                    }
                                }

                                newbieLl.setVisibility(View.VISIBLE);
                                // Sorts in ascending order of getSort by subtraction, so sorts 3
                                // and 1 give a positive result and 1 comes first.
                                Collections.sort(taskInfoBeanList, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return this.compareBySort((NewBieTaskInfoBean) o1, (NewBieTaskInfoBean) o2);
                                    }

                                    public int compareBySort(NewBieTaskInfoBean tp1, NewBieTaskInfoBean tp2) {
                                        return tp1.getSort() - tp2.getSort();
                                    }
                                });
                                taskList.addAll(taskInfoBeanList);
                            }
                            // Every load creates a new adapter over the same taskList object.
                            adapter = new NewbieTaskAdapter(taskList, NewbieActivity.this);
                            newbie_lv_task.setAdapter(adapter);

                            break;
                        default:
                            DealTools.showErrorCodeToast(NewbieActivity.this, status);
                            break;
                    }
                }

                @Override
                public void onFailure(Request response, IOException e) {
                    newbiePbWait.setVisibility(View.GONE);
                    // On failure the load starts again right away, which also shows the progress
                    // bar again.
                    loadTasks();
                }
            }, list.get(0), list.get(1));
        }
    }

    @OnClick({R.id.newbie_btn_get, R.id.title_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newbie_btn_get:
                // allTasksFinished is true for an empty list, for example before the first load
                // finishes, so the reward request is sent in that case too.
                if (allTasksFinished()){
                    MobclickAgent.onEvent(this,"xinshou5");
                    requestRandomMoney();
                }else{
                    toast.ToastShowText(this, R.layout.toast_task_msg_small, 0, "请先完成上方任务");
                }
                break;
            case R.id.title_ll_back:
                // Result code 16 is set on every exit path, including onKeyDown and confirming the
                // reward.
                setResult(16);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only status 0 counts as unfinished. Any other status value passes the check.
     */
    private boolean allTasksFinished() {
        for (NewBieTaskInfoBean taskInfoBean : taskList) {
            if (taskInfoBean.getStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 领取幸运金请求,完成任务，随机金额
     */
    public void requestRandomMoney() {
        // The user id is the long stored under app_id, or 0 if it is absent. The URL ends with the
        // fixed segment 7.
        String randomMoneyUserId = String.valueOf(prefs.getLong("app_id", Long.valueOf(0L)));
        List<String> list = DealTools.buildSignedParams(this);
        if (list != null) {
            String url = "https://api.rewardapp.example/api/task/newbie/noviceRandomMoney/" + randomMoneyUserId + "/7";
            HttpManager.getInstance().request(NewbieActivity.this, url, new HttpManager.ResultCallback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    Logger.e("TAG", data);
                    JSONObject res = new JSONObject(data);
                    int status = res.getInt("status");
                    switch (status) {
                        case 1://领取成功
                            // These broadcasts are sent before the dialog is built, so they go out
                            // even if the dialog is never confirmed.
                            sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.account.msg").putExtra("type", 10));
                            sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                            //显示对话框
                            JSONObject jsonObject = res.getJSONObject("data");
                            String randomMoney = jsonObject.getString("randomMoney");
                            PromptDialog promptDialog = new PromptDialog(NewbieActivity.this)
                                    .showFinishNewbie(R.layout.dig_finish_newbie, randomMoney);
                            promptDialog.show();
                            promptDialog.setConfirmListener(new CancelableConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming stores isFinish as true and closes the screen
                                    // with result 16. Cancel leaves the screen open.
                                    isFinished = false;
                                    prefs.putBoolean("isFinish", true);
                                    setResult(16);
                                    finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        default:
                            DealTools.showErrorCodeToast(NewbieActivity.this, status);
                            break;
                    }
                }

                @Override
                public void onFailure(Request response, IOException e) {
                    // Retries at once with no delay, the same as the other two requests.
                    requestRandomMoney();
                }
            }, list.get(0), list.get(1));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(missionReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, sets result 16 before the default handling runs.
        setResult(16);
        return super.onKeyDown(keyCode, event);
    }

}
