/*
 * Drives the newbie task screen. loadTaskList fetches the task list and the try-play list through
 * requestSignedUrl, which first gets the server time and then posts a signed body. The result goes
 * to the main-thread handler, which runs markFirstPending, setupTaskList and showNextGuide in that
 * order: the task views are rendered, the try-play list is sorted and shown, and a guide overlay
 * is placed on the first unfinished task. Tasks are done in child activities started with
 * REQUEST_CODE_TASK or by direct award requests, and onActivityResult or the confirm dialogs then
 * reload the list to repeat the cycle. Progress is shared through fields such as taskList, tpList,
 * isBound, tpSelectable and the play completion flags.
 */
package com.ixnotix.lucktry.activity.newbieGuide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.NewbieTpAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.activity.account.BindWeixinActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.bean.NewbieTaskBean;
import com.ixnotix.lucktry.bean.NewbieTaskListBean;
import com.ixnotix.lucktry.bean.NewbieTpBean;
import com.ixnotix.lucktry.bean.TryPlayDetailBean;
import com.ixnotix.lucktry.bean.V2NewTaskBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.DialogClickListener;
import com.ixnotix.lucktry.listener.ItemClickEventListener;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.view.NewbieGuideView;
import com.ixnotix.lucktry.view.NewbieTaskView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewbieTaskActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView tv_titleName;
    @BindView(R.id.newbie_ntv_know)
    NewbieTaskView ntv_know;
    @BindView(R.id.newbie_ntv_bind)
    NewbieTaskView ntv_bind;
    @BindView(R.id.newbie_ntv_reward)
    NewbieTaskView ntv_reward;
    @BindView(R.id.newbie_ntv_play)
    NewbieTaskView ntv_play;
    @BindView(R.id.newbie_ll_tpTask)
    LinearLayout ll_tpTask;
    @BindView(R.id.newbie_rv_tpTaskList)
    RecyclerView rv_tpTaskList;

    /**
     * setupTaskList reads this when it builds the adapter, so updateTaskState must set it first.
     * It becomes true once the know task has status 1, and false again when all three play tasks
     * are done.
     */
    private boolean tpSelectable = false;   //控制试玩任务是否可以选择
    /**
     * Taken from the bindwx field of the list response. The bind guide uses it to choose between
     * claiming at once and opening the bind screen.
     */
    private boolean isBound;    //是否绑定微信

    private static final int MSG_LOAD_LIST = 0x100;
    private static final int MSG_SHOW_GUIDE = 0x101;

    public static final int REQUEST_CODE_TASK = 16;

    /**
     * Result codes that child screens return. onActivityResult acts only on RESULT_KNOW,
     * RESULT_BIND and RESULT_PLAY, and RESULT_FINISH is what this screen returns after the reward
     * is claimed.
     */
    public static final int RESULT_KNOW = 17;
    public static final int RESULT_SIGNAL_18 = 18;
    public static final int RESULT_BIND = 19;
    public static final int RESULT_PLAY = 20;
    public static final int RESULT_BACK = 21;
    public static final int RESULT_FINISH = 30;

    public static final int TYPE_KNOW = 2;  //任务类型
    public static final int TYPE_BIND = 3;
    /**
     * The three play types share the single ntv_play view, and updateTaskState decides which of
     * them drives it.
     */
    public static final int TYPE_PLAY_4 = 4;
    public static final int TYPE_PLAY_5 = 5;
    public static final int TYPE_PLAY_18 = 18;
    public static final int TYPE_REWARD = 7;

    /**
     * canPlay lets only the first running play task bind ntv_play during one markFirstPending
     * pass. The three done flags persist between updateTaskState calls, so any play case can tell
     * whether all three are finished.
     */
    private boolean canPlay = true;
    private boolean taskFourDone = false;
    private boolean taskFiveDone = false;
    private boolean taskEighteenDone = false;

    /**
     * The order sets priority: markFirstPending marks, and showNextGuide guides, the first
     * status-0 task found in this order. For example, with know done and play type 4 pending, type
     * 4 is picked even if bind is also pending.
     */
    private int[] taskTypes = {TYPE_KNOW, TYPE_PLAY_4, TYPE_PLAY_5, TYPE_PLAY_18, TYPE_BIND, TYPE_REWARD};
    private PreferenceStore prefs;
    private HttpManager client;
    private BpSqliteUtils breakPointManager;
    private Gson gson;
    private List<NewbieTpBean> tpList;
    private List<NewbieTaskListBean> taskList;
    private LinearLayoutManager layoutManager;
    private boolean reloadFlag = false;
    private int missionPosition = 0;
    private NewbieTaskBean currentTask;
    /**
     * Kept in a field so the overlay's own click handler can remove it before starting the task.
     */
    private com.app.hubert.guide.core.Controller guideLayer;
    private com.app.hubert.guide.core.Controller tpGuideLayer;

    /**
     * Built while the activity object is constructed, so it runs on the main looper. Loaded
     * results are therefore rendered on that thread, whichever thread delivered them.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_LIST:
                    loadTaskList();
                    break;
                case MSG_SHOW_GUIDE:
                    // The order of this chain matters. markFirstPending sets tpSelectable before
                    // setupTaskList hands it to the adapter, and the list is sorted before
                    // showNextGuide may guide onto its first item.
                    markFirstPending()
                            .setupTaskList(tpList)
                            .showNextGuide();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_newbie_new);
        ButterKnife.bind(this);
        tv_titleName.setText("新手任务");
        prefs = new PreferenceStore(this);
        client = HttpManager.getInstance();
        breakPointManager = BpSqliteUtils.getInstance(this);
        gson = new Gson();
        layoutManager = new LinearLayoutManager(this);
        // The first load is called directly; later reloads go through MSG_LOAD_LIST.
        loadTaskList();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("testLucktry", "NewbieTaskActivity(101) requestCode:" + requestCode);
        Logger.d("testLucktry", "NewbieTaskActivity(101) resultCode:" + resultCode);
        // Only REQUEST_CODE_TASK results are handled. RESULT_BACK, RESULT_FINISH and any other
        // code change nothing, so backing out of a child screen leaves the list as it was.
        switch (requestCode) {
            case REQUEST_CODE_TASK:
                switch (resultCode) {
                    case RESULT_KNOW:
                        onKnowFinished();
                        break;
                    case RESULT_BIND:
                        onBindFinished();
                        break;
                    case RESULT_PLAY:
                        // Play results come from TryPlayDetailActivity and only need a fresh list,
                        // with no claim request.
                        handler.sendEmptyMessage(MSG_LOAD_LIST);
                        break;
                }
                break;
        }
    }

    private void onKnowFinished() {
        // Claims the know task. The reward dialog appears only when the response's manual flag is
        // true, and only confirming that dialog reloads the list.
        requestSignedUrl("https://api.sample.example/api/v2/firstmission/1810/detail/know", new JsonSuccessCallback() {
            @Override
            public void onSuccess(final JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "NewbieTaskActivity(146) 完成了解试客:" + resultObj);
                // money is in hundredths, so a value of 30 is shown as 0.3.
                float reward = (float) resultObj.getInt("money") / 100;
                boolean isTask = resultObj.getBoolean("manual");
                if (isTask) {
                    final PromptDialog promptDialog = new PromptDialog(NewbieTaskActivity.this)
                            .showFinishMission(R.layout.dig_finish_mission, "了解试客", String.valueOf(reward),
                                    72);
                    promptDialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            handler.sendEmptyMessage(MSG_LOAD_LIST);
                            promptDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();
                }

            }
        });
    }

    /**
     * 先访问时间接口获取服务器时间，再带签名数据请求 url，成功后把 data 交给 callback
     *
     * @param url      访问的url
     */
    private void requestSignedUrl(final String url, final JsonSuccessCallback callback) {
        // Step one is the plain time request. Its raw response text becomes the signing time, so
        // every call signs with a fresh server timestamp.
        client.get2(this, "https://api.sample.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(okhttp3.Request request, IOException e) {
                // A failure at either step restarts the whole chain at once, with no attempt limit
                // or delay.
                requestSignedUrl(url, callback);
            }

            @Override
            public void onSuccess(String resultText) throws JSONException {
                V2NewTaskBean bean = new V2NewTaskBean();
                // The signed payload combines the stored username, app_id (0 if absent), the
                // device's local IPv4 address, the server time and the stored public key.
                // newTaskToSignedJson turns it into the posted body.
                bean.setUsername(prefs.getString("username", "")).setUserid(prefs.getLong("app_id", Long.valueOf(0L)))
                        .setSignip(DealTools.getLocalIpv4Address()).setTime(resultText)
                        .setPublickey(prefs.getString("public_key", ""));

                String dataJson = DealTools.newTaskToSignedJson(bean);
                Logger.d("testLucktry", "NewbieTaskActivity(125) dataJson:" + dataJson);
                Logger.d("testLucktry", "NewbieTaskActivity(125) url:" + url);
                client.postBody(NewbieTaskActivity.this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(okhttp3.Request request, IOException e) {
                        requestSignedUrl(url, callback);
                    }

                    @Override
                    public void onSuccess(String resultText) throws JSONException {
                        JSONObject resultObj = new JSONObject(resultText);
                        Logger.d("testLucktry", "NewbieTaskActivity(168) 请求结果resultObj:" + resultObj);
                        int status = resultObj.getInt("status");
                        // Only status 1 reaches the caller, and it receives just the data object.
                        // Any other status shows the server's msg as a toast, and the callback
                        // never runs.
                        if (status == 1) {
                            JSONObject dataObj = resultObj.getJSONObject("data");
                            callback.onSuccess(dataObj);
                        } else {
                            String msg = resultObj.getString("msg");
                            DealTools.showShortToast(NewbieTaskActivity.this, msg);
                        }

                    }
                }, dataJson);
            }
        });
    }

    private void onBindFinished() {
        // Follows the same pattern as the know claim but is keyed on the bindwx flag. The bind
        // guide also calls it directly when isBound is already true.
        requestSignedUrl("https://api.sample.example/api/v2/firstmission/1810/detail/bound", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "NewbieTaskActivity(197) 绑定微信成功:" + resultObj);
                float reward = (float) resultObj.getInt("money") / 100;
                boolean isTask = resultObj.getBoolean("bindwx");
                if (isTask) {
                    final PromptDialog promptDialog = new PromptDialog(NewbieTaskActivity.this)
                            .showFinishMission(R.layout.dig_finish_mission, "绑定微信", String.valueOf(reward),
                                    72);
                    promptDialog.setCallback(new CancelableConfirmListener() {
                        @Override
                        public void onConfirm() {
                            handler.sendEmptyMessage(MSG_LOAD_LIST);
                            promptDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();
                }
            }
        });

    }

    /**
     * 领取奖励
     */
    private void claimReward() {
        requestSignedUrl("https://api.sample.example/api/v2/firstmission/1810/detail/award", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject resultObj) throws JSONException {
                Logger.d("testLucktry", "NewbieTaskActivity(206) 领取奖励成功:" + resultObj);
                float reward = (float) resultObj.getInt("money") / 100;
                // isWechat equal to 1 is passed to the reward dialog as true; any other value
                // counts as false.
                boolean isTask = resultObj.getInt("isWechat") == 1 ? true : false;
                // Stored before the dialog appears, so the finished flag is kept even if the
                // dialog is never clicked.
                prefs.putBoolean("isFinish", true);
                new BaseDialog(NewbieTaskActivity.this)
                        .showApprenticeReward(isTask, String.valueOf(reward), new DialogClickListener() {
                            @Override
                            public void onClickEvent(BaseDialog dialog) {
                                // RESULT_FINISH tells the caller that the whole newbie flow is
                                // done.
                                setResult(RESULT_FINISH);
                                finish();
                            }
                        }).show();
            }
        });
    }

    /**
     * 按状态对试玩列表排序并设置适配器
     */
    private NewbieTaskActivity setupTaskList(final List<NewbieTpBean> tpList) {
        // Sorts the list in place by ascending status, which reorders the tpList field itself. For
        // example, statuses 2, 0, 1 become 0, 1, 2, which makes tpList.get(0) in showTpGuide the
        // lowest-status entry.
        Collections.sort(tpList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = compareStatus((NewbieTpBean) lhs, (NewbieTpBean) rhs);
                return result;
            }

            public int compareStatus(NewbieTpBean lhs, NewbieTpBean rhs) {
                return lhs.getStatus().intValue() - rhs.getStatus().intValue();
            }
        });

        rv_tpTaskList.setLayoutManager(layoutManager);
        // tpSelectable is passed by value here, so later changes to the field take effect only on
        // the next setupTaskList.
        NewbieTpAdapter adapter = new NewbieTpAdapter(NewbieTaskActivity.this, tpList, tpSelectable, new ItemClickEventListener() {
            @Override
            public void onClickEvent(View view, int position) {
                NewbieTpBean tp = tpList.get(position);
                // Entries with status 2 and rapid repeat taps are ignored; any other status starts
                // acceptTpTask.
                if (tp.getStatus() != 2 && !DealTools.isFastRepeatCall()) {
                    acceptTpTask(tp);
                }
            }
        });
        rv_tpTaskList.setAdapter(adapter);
        return this;
    }

    private void acceptTpTask(final NewbieTpBean tp) {
        final String adid = String.valueOf(tp.getAdid());
        final String taskid = String.valueOf(tp.getTaskid());
        final String url = "https://api.sample.example/api/task/newbie/accept/" + adid + "/" + taskid;
        // adid and taskid go both into the URL path and, signed by buildSignedParams, into the two
        // body values taken from postList.
        final List<String> postList = DealTools.buildSignedParams(NewbieTaskActivity.this, new String[]{adid, taskid});
        client.postWithAuth(NewbieTaskActivity.this, url, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(okhttp3.Request request, IOException e) {
                // A network failure retries the same accept at once, with no attempt limit.
                acceptTpTask(tp);
            }

            @Override
            public void onSuccess(String resultText) throws JSONException {
                JSONObject resultObj = new JSONObject(resultText);
                int status = resultObj.getInt("status");
                if (status == 1) {
                    final String dataString = resultObj.getString("data");
                    if (dataString != null) {
                        final String pkg = tp.getPkg();
                        // The stored break point for this package is looked up here and handed to
                        // the detail screen as breakPoints.
                        final long breakPoints = breakPointManager.getBp("bp_table", pkg);
                        final JSONObject object = resultObj.getJSONObject("data");
                        final TryPlayDetailBean detailBean = gson.fromJson(object.toString(), TryPlayDetailBean.class);
                        // The accepted task is recorded locally with status 1 before the detail
                        // screen starts.
                        uploadTaskEvent(missionPosition, 1,
                                Integer.valueOf(detailBean.getAdid()),
                                Integer.valueOf(detailBean.getJobid()),
                                detailBean.getPkg(),
                                Integer.valueOf(detailBean.getId()));
                        // The detail screen is started with REQUEST_CODE_TASK, so a RESULT_PLAY
                        // from it leads back to a list reload in onActivityResult.
                        startActivityForResult(
                                new Intent(NewbieTaskActivity.this, TryPlayDetailActivity.class)
                                        .putExtra("in_type", REQUEST_CODE_TASK)
                                        .putExtra("data", detailBean)
                                        .putExtra("breakPoints", breakPoints),
                                REQUEST_CODE_TASK);
                    }
                } else {
                    String msg = resultObj.getString("msg");
                    DealTools.showShortToast(NewbieTaskActivity.this, msg);
                }

            }
        }, postList.get(0), postList.get(1));

    }

    /**
     * 保存任务记录
     *
     * @throws JSONException
     */
    private void uploadTaskEvent(Integer position, Integer status, Integer adid, Integer jobid, String pkg, Integer taskid) throws JSONException {
        // mission_type is always 0 for these records, and the finished JSON is passed to
        // saveMission.
        JSONObject resultObj = new JSONObject();
        resultObj.put("mission_type", 0)
                .put("mission_position", position)
                .put("status", status)
                .put("adid", adid)
                .put("jobid", jobid)
                .put("pkg", pkg)
                .put("taskid", taskid);
        breakPointManager.saveMission(resultObj);
    }

    private void loadTaskList() {
        requestSignedUrl("https://api.sample.example/api/v2/firstmission/1810/detail/list", new JsonSuccessCallback() {
            public void onSuccess(JSONObject resultObj) throws JSONException {
                // list holds the newbie tasks and listmap holds the try-play entries. If either
                // key is missing, JSONException is thrown before any field is assigned, so neither
                // list is replaced and no guide message is sent.
                JSONArray taskArray = resultObj.getJSONArray("list");
                JSONArray tpArray = resultObj.getJSONArray("listmap");
                isBound = resultObj.getBoolean("bindwx");
                taskList = gson.fromJson(taskArray.toString(), new TypeToken<List<NewbieTaskListBean>>() {
                }.getType());
                tpList = gson.fromJson(tpArray.toString(), new TypeToken<List<NewbieTpBean>>() {
                }.getType());

                // Rendering is deferred to the handler instead of being done here.
                handler.sendEmptyMessage(MSG_SHOW_GUIDE);
            }
        });
    }

    /**
     * Renders every task and marks the first status-0 task in taskTypes order as running. The
     * outer loop runs updateTaskState on every task once per type, six passes in total, so the
     * later passes see all three play done flags. Example: know has status 1 and play type 4 has
     * status 0, so the TYPE_KNOW pass marks nothing, and the TYPE_PLAY_4 pass marks that task
     * running and rebinds it.
     */
    private NewbieTaskActivity markFirstPending() {
        boolean isAlreadyPending = false;
        // Reset so that one play task can bind ntv_play again in this new round.
        canPlay = true;
        for (int taskType : taskTypes) {
            for (int i = 0; i < taskList.size(); i++) {
                NewbieTaskListBean task = taskList.get(i);
                updateTaskState(task);
                if (task.getType() == taskType) {
                    // isAlreadyPending limits the running mark to a single task across all six
                    // passes.
                    if (task.getStatus() == 0 && !isAlreadyPending) {
                        isAlreadyPending = true;
                        task.setRunning(true);
                        updateTaskState(task);
                    }
                    Logger.d("testLucktry", "NewbieTaskActivity(366) bean:" + task.toString());
                }
            }
        }
        return this;
    }

    private void updateTaskState(NewbieTaskListBean task) {

        switch (task.getType()) {
            case TYPE_KNOW:
                bindTaskView(task, ntv_know, "了解试客", true);
                // Finishing the know task is what makes try-play entries selectable.
                if (task.getStatus() == 1) tpSelectable = true;
                break;
            case TYPE_BIND:
                bindTaskView(task, ntv_bind, "绑定微信", true);
                break;
            case TYPE_PLAY_4:
                // The three play cases differ only in which flag they set. When all three flags
                // hold, the task is marked all complete, canPlay is restored and try-play
                // selection is turned off; for example, with types 4 and 5 done but 18 at status
                // 0, nothing changes.
                taskFourDone = task.getStatus() == 1;
                if (taskFourDone && taskFiveDone && taskEighteenDone) {
                    task.setAllComplete(true);
                    canPlay = true;
                    tpSelectable = false;
                }
                // Only the first running play task in a round binds ntv_play, and clearing canPlay
                // then blocks the rest. A task marked all complete binds the view whether or not
                // it is running.
                if (canPlay && task.isRunning()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                    canPlay = false;
                } else if (task.isAllComplete()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                }
                break;
            case TYPE_PLAY_5:
                taskFiveDone = task.getStatus() == 1;
                if (taskFourDone && taskFiveDone && taskEighteenDone) {
                    task.setAllComplete(true);
                    canPlay = true;
                    tpSelectable = false;
                }
                if (canPlay && task.isRunning()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                    canPlay = false;
                } else if (task.isAllComplete()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                }
                break;
            case TYPE_PLAY_18:
                taskEighteenDone = task.getStatus() == 1;
                if (taskFourDone && taskFiveDone && taskEighteenDone) {
                    task.setAllComplete(true);
                    canPlay = true;
                    tpSelectable = false;
                }
                if (canPlay && task.isRunning()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                    canPlay = false;
                } else if (task.isAllComplete()) {
                    bindTaskView(task, ntv_play, "试玩任务", false);
                }
                break;
            case TYPE_REWARD:
                bindTaskView(task, ntv_reward, "领取红包", true);
                break;
        }
    }

    /**
     * Copies status, type, name, running and completion state onto the view. The money text
     * depends only on whether the type is 7 (TYPE_REWARD), and create() ends the chain.
     */
    private void bindTaskView(NewbieTaskListBean task, NewbieTaskView taskView, String tittle, boolean showMoney) {
        taskView.setStatus(task.getStatus())
                .setTaskType(task.getType())
                .setTaskName(tittle)
                .setRunning(task.isRunning())
                .setMoney(task.getType() == 7 ? "最高10元" : "+0.2~0.4元")
                .setShowMoney(showMoney)
                .setIsBound(isBound)
                .setAllComplete(task.isAllComplete())
                .create();
    }


    /**
     * Guides onto the first status-0 task in taskTypes order and stops there; when no task is
     * pending, no overlay is shown.
     */
    private void showNextGuide() {
        for (int taskTyp : taskTypes) {
            for (int i = 0; i < taskList.size(); i++) {
                final NewbieTaskListBean task = taskList.get(i);
                if (task.getType() == taskTyp && task.getStatus() == 0) {
                    showGuideFor(task);
                    return;
                }
            }
        }
    }


    /**
     * Each case anchors an overlay on that task's view, and clicking the highlight removes the
     * overlay and then starts the task. showNextGuide passes only status-0 tasks, so the status
     * checks always hold on that path.
     */
    private void showGuideFor(NewbieTaskListBean task) {
        Logger.d("testLucktry", "NewbieTaskActivity(329) bean:" + task.toString());
        switch (task.getType()) {
            case TYPE_KNOW:
                if (task.getStatus() == 0) {
                    guideLayer = NewbieGuideView.setNewbieGuideLayer(NewbieTaskActivity.this, "know",
                            ntv_know, R.layout.guide_know, Gravity.BOTTOM,
                            new NewbieGuideView.OnHighLighClickEventListener() {
                                @Override
                                public void clickEvent(View view) {
                                    if (guideLayer != null) guideLayer.remove();
                                    Intent intent = new Intent(NewbieTaskActivity.this, NewbieGuideKnowActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_TASK);
                                }
                            });
                }
                break;
            case TYPE_BIND:
                guideLayer = NewbieGuideView.setNewbieGuideLayer(NewbieTaskActivity.this, "bind",
                        ntv_bind, R.layout.guide_bind_wx, Gravity.TOP,
                        new NewbieGuideView.OnHighLighClickEventListener() {
                            @Override
                            public void clickEvent(View view) {
                                if (guideLayer != null) guideLayer.remove();
                                // When the server already reports a bound account, the task is
                                // claimed right away instead of opening the bind screen.
                                if (isBound) {
                                    onBindFinished();
                                } else {
                                    Intent intent = new Intent(NewbieTaskActivity.this, BindWeixinActivity.class)
                                            .putExtra("newbieTask", NewbieTaskActivity.RESULT_BIND);
                                    startActivityForResult(intent, REQUEST_CODE_TASK);
                                }
                            }
                        });
                break;
            case TYPE_PLAY_4:
            case TYPE_PLAY_5:
            case TYPE_PLAY_18:
                if (task.getStatus() == 0) {
                    // All three play types lead to the same guide on the try-play list.
                    showTpGuide();
                }
                break;
            case TYPE_REWARD:
                if (task.getStatus() == 0) {
                    guideLayer = NewbieGuideView.setNewbieGuideLayer(NewbieTaskActivity.this, "reward",
                            ntv_reward, R.layout.guide_reward, Gravity.TOP,
                            new NewbieGuideView.OnHighLighClickEventListener() {
                                @Override
                                public void clickEvent(View view) {
                                    if (guideLayer != null) guideLayer.remove();
                                    claimReward();
                                }
                            });
                }
                break;
        }
    }

    private void showTpGuide() {
        // The overlay is built only after NewbieGuideView delivers an item view of the list to
        // this listener.
        NewbieGuideView.getRecyclerItemView(rv_tpTaskList,
                new NewbieGuideView.OnGetItemViewListener() {
                    @Override
                    public void getItemTodo(View view) {
                        tpGuideLayer = NewbieGuideView.setNewbieGuideLayer(NewbieTaskActivity.this, "trPlay",
                                view, R.layout.guide_detail, Gravity.TOP,
                                new NewbieGuideView.OnHighLighClickEventListener() {
                                    @Override
                                    public void clickEvent(View view) {
                                        if (tpGuideLayer != null) tpGuideLayer.remove();
                                        // Accepts the first entry, which after the sort in
                                        // setupTaskList is the one with the lowest status.
                                        acceptTpTask(tpList.get(0));
                                    }
                                });
                    }
                });
    }


    /**
     * The task views can also be tapped directly, outside the guide.
     */
    @OnClick({R.id.title_ll_back, R.id.newbie_ntv_know, R.id.newbie_ntv_bind, R.id.newbie_ntv_reward})
    public void OnClick(View view) {
        Logger.d("testLucktry", "NewbieTaskActivity(560) :" + view.getId());
        switch (view.getId()) {
            case R.id.newbie_ntv_know:
                Intent intent = new Intent(NewbieTaskActivity.this, NewbieGuideKnowActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TASK);
                break;
            case R.id.newbie_ntv_bind:
                // Unlike the bind guide, a direct tap always opens the bind screen, even when
                // isBound is true.
                intent = new Intent(NewbieTaskActivity.this, BindWeixinActivity.class)
                        .putExtra("newbieTask", RESULT_BIND);
                startActivityForResult(intent, REQUEST_CODE_TASK);
                break;
            case R.id.newbie_ntv_reward:
                // No status check happens here; the award request is sent whatever the task
                // statuses are.
                claimReward();
                break;
            case R.id.title_ll_back:
                // Back finishes without setResult, so the caller receives the default canceled
                // result rather than RESULT_BACK.
                finish();
                break;
        }
    }

}
