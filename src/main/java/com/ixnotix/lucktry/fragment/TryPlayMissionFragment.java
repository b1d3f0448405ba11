/*
 * Shows a list of trial-play tasks fetched from the task server, lets the user claim one, and
 * opens a detail screen for the claimed task. loadContent starts the alliance-entry request and
 * the task-list request side by side. A successful list response fills list_tasks, then handler
 * messages step through CREATE_TRY_PLAY_ADAPTER, LOAD_SPECIAL_ENTRY (header and footer entries),
 * ADD_FOOTER and SHOW_LIST_VIEW; reload skips the entry steps. Row clicks go through acceptTask,
 * which may first pass through a give-up dialog and giveUpMission when another task is in
 * progress. The isClick flag and a CountDownTimer block repeated clicks, and claimed tasks are
 * recorded in the local breakpoint database.
 */
package com.ixnotix.lucktry.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.TryPlayAdapter;
import com.ixnotix.lucktry.activity.mission.AllianceTaskActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtListActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;
import com.ixnotix.lucktry.bean.AllianceInfo;
import com.ixnotix.lucktry.bean.ExListBean;
import com.ixnotix.lucktry.bean.TryPlayBean;
import com.ixnotix.lucktry.bean.TryPlayDetailBean;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugs into BaseFragment through loadContent, cancelTimer and resetState; visibleToUser comes
 * from the base class.
 */
public class TryPlayMissionFragment extends BaseFragment {

    /**
     * Message codes for the handler below. A first load runs 4 → 1 → 2 → 3 in that order, while a
     * reload runs 4 straight to the list display.
     */
    private static final int LOAD_SPECIAL_ENTRY = 1;
    private static final int ADD_FOOTER = 2;
    private static final int SHOW_LIST_VIEW = 3;
    private static final int CREATE_TRY_PLAY_ADAPTER = 4;
    private static final int SHOW_LOADING_DIALOG = 5;
    private static final int DISMISS_LOADING_DIALOG = 6;
    /**
     * Set in onAttach and cleared in onDetach; the LOAD_SPECIAL_ENTRY case, loadSpecialEntry and
     * addFooter check it for null, so late responses after detach add no views there.
     */
    private Context context;
    private final String TAG = "testLucktry";
    /**
     * Becomes true at the end of initViews, once every field used by the loaders exists;
     * loadContent and reload do nothing before that.
     */
    private boolean isViewCreated = false;
    @BindView(R.id.try_play_loading)
    ImageView iv_loading;
    private TryPlayAdapter adapter;
    /**
     * Gate for loadTaskList. It starts true, SHOW_LIST_VIEW or the refresh branch sets it false,
     * and reload sets it true again, so later loadContent calls do not refetch the list.
     */
    private boolean isLoading = true;
    /**
     * Set by reload so that CREATE_TRY_PLAY_ADAPTER shows the new list at once instead of
     * requesting the special entries and footers again.
     */
    private boolean refresh = false;
    private ToastCommon toast;
    private ListView lv_tasks;
    /**
     * Sorted list bound to the adapter; click positions, after removing the header offset, index
     * into it.
     */
    private List<TryPlayBean> list_tasks;
    /**
     * Filtered but unsorted beans from the last list response, used only as input to sortTasks.
     */
    private List<TryPlayBean> dataBeanList_tasks;
    /**
     * Signed request parameters built once in initViews; items 0 and 1 go to postWithAuth. When
     * null, both loaders skip their requests.
     */
    private List<String> params;
    private HttpManager httpClient;
    private PromptDialog robbingDialog;
    /**
     * True once the list holds a task with status 1. Row clicks then either continue that task or
     * offer to give it up.
     */
    private boolean isRobTask = false;
    private LinearLayout ll_blank;

    /**
     * Index in list_tasks of the last status-1 task found by loadTaskList, or -1 if none has been
     * found.
     */
    private int taskPosition = -1;
    private Gson gson;

    private List<ExListBean> exlist;
    /**
     * isClick blocks further row clicks until the timer finishes, onResume runs or resetState is
     * called; count only tallies timer ticks.
     */
    private boolean isClick = false;
    private int count = 0;

    private TryPlayDetailBean taskDetailBean;
    private CountDownTimer timer;
    private BpSqliteUtils bpUtils;
    private PreferenceStore preferenceStore;

    private int versionCode;

    private List<AllianceInfo> allianceInfo;
    /**
     * Header views shift ListView positions. headerNum counts only the hall headers, because the
     * alliance entry is added as a footer.
     */
    private boolean isHeader = false;
    /**
     * Ensures the special entries are inflated only for the first successful entry response, so
     * repeated loads do not duplicate headers.
     */
    private boolean firstHead = false;
    /**
     * Keeps the bottom footer to a single instance per fragment.
     */
    private boolean isBottom = false;
    private int headerNum = 0;
    private Dialog onLoadingDialog;
    /**
     * Alliance entry view held back until allianceInfo has items; loadAllianceInfo adds it as a
     * footer and clears it.
     */
    private View pendingAllianceEntry;

    /**
     * View work triggered by network responses is routed through these messages. Returning false
     * also lets the Handler's own handleMessage run, which has no override here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SPECIAL_ENTRY:
                    if (context != null)
                        loadSpecialEntry(versionCode, context);
                    break;
                case ADD_FOOTER:
                    addFooter();
                    break;
                // The adapter is attached only here, after loadSpecialEntry and addFooter have
                // added their header and footer views.
                case SHOW_LIST_VIEW:
                    lv_tasks.setAdapter(adapter);
                    adapter.setBeans(list_tasks);
                    adapter.notifyDataSetChanged();
                    ll_blank.setVisibility(View.GONE);
                    isLoading = false;
                    refresh = false;
                    break;
                // Builds a new adapter for every list response. A reload shows it directly, while
                // a first load goes on to request the special entries.
                case CREATE_TRY_PLAY_ADAPTER:
                    adapter = new TryPlayAdapter(context, list_tasks);
                    adapter.areAllItemsEnabled();
                    if (refresh) {
                        lv_tasks.setAdapter(adapter);
                        adapter.setBeans(list_tasks);
                        adapter.notifyDataSetChanged();
                        ll_blank.setVisibility(View.GONE);
                        isLoading = false;
                        refresh = false;
                    } else {
                        handler.sendEmptyMessage(LOAD_SPECIAL_ENTRY);
                    }
                    break;
                // Only the show and hide calls are queued here; the dialog itself is created in
                // initViews.
                case SHOW_LOADING_DIALOG:
                    onLoadingDialog.show();
                    break;
                case DISMISS_LOADING_DIALOG:
                    onLoadingDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews also starts the first load, so the view must be bound before it is called.
        View view = inflater.inflate(R.layout.frg_try_play_mission, container, false);
        ButterKnife.bind(this, view);
        Logger.d(TAG, "TryPlayMissionFragment(392) :onCreateView");
        initViews(view);
        return view;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }


    @Override
    protected void loadContent() {
        if (!isViewCreated) {
            return;
        }
        if (visibleToUser) {
            loadAllianceInfo(params);
            loadTaskList(params);
            if (DealTools.isAfterByAtLeastOneMillis(System.currentTimeMillis(), preferenceStore.getLong("materialTipTime", 0L))) {
                DealTools.promptHitGoldenEgg(context);
            }
        }
    }

    @Override
    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void resetState() {
        isClick = false;
        count = 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        isClick = false;
    }

    /**
     * Order matters: every collection, helper and the loading dialog must exist before loadContent
     * runs at the end, because the loaders and handler messages use them.
     */
    private void initViews(View view) {
        preferenceStore = new PreferenceStore(context);
        bpUtils = BpSqliteUtils.getInstance(context);
        toast = ToastCommon.createToastConfig();
        lv_tasks = view.findViewById(R.id.try_play_lv);
        ll_blank = view.findViewById(R.id.try_play_ll_blank);
        gson = new Gson();
        dataBeanList_tasks = new ArrayList<>();
        allianceInfo = new ArrayList<>();
        list_tasks = new ArrayList<>();
        httpClient = HttpManager.getInstance();
        // If the package lookup fails, versionCode stays 0 and is sent as 0 in every request URL.
        try {
            versionCode = DealTools.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // May be null; in that case loadAllianceInfo returns early and loadTaskList only posts the
        // loading dialog.
        params = DealTools.buildSignedParams(context);
        lv_tasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a ListView position to a list_tasks index. For example, with two hall
                // headers, ListView position 3 maps to list index 1.
                if (isHeader) {
                    position = position - headerNum;
                }
                // Only the first click passes; later clicks are ignored until the flag is cleared.
                if (!isClick) {
                    isClick = true;
                    // With a task in progress, the in-progress row is resumed directly and any
                    // other row opens the give-up dialog. Otherwise the robbing dialog is shown
                    // and the claim is sent right away.
                    if (isRobTask) {
                        if (list_tasks.get(position).getStatus() == 1) {// 进行中的任务
                            acceptTask(position);
                        } else {// 未完成的任务，询问是否要放弃当前任务去领取新限时任务
                            showGiveUpDialog(position);
                        }
                    } else {
                        robbingDialog = new PromptDialog(context).showLayout(R.layout.dig_task_robbing);
                        robbingDialog.show();
                        acceptTask(position);
                    }

                }
            }
        });

        // Cooldown of 3050 ms ticking every 500 ms, so onTick increments count about six times.
        // acceptTask starts it when a claim is refused, and onFinish re-enables clicks.
        timer = new CountDownTimer(3050, 500) {// 连续点击倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                count++;
            }

            @Override
            public void onFinish() {
                isClick = false;
                count = 0;
            }
        };
        isViewCreated = true;
        onLoadingDialog = new LoadingDialog(context).createLoadingDialog(getString(R.string.loading_data));
        loadContent();
    }


    /**
     * 加载积分墙入口
     */
    private void loadAllianceInfo(final List<String> params) {
        // Requests the alliance list (path segment 2, where loadSpecialEntry uses 1). A failed
        // request is retried immediately with the same params, with no limit on retries.
        if (params == null) {
            return;
        }
        String url = "https://api.taskapp.example/api/task/newbie/exlist/" + 2 + "/" + versionCode;
        Logger.d(TAG, "TryPlayMissionFragment(259) url:" + url);
        Logger.d(TAG, "TryPlayMissionFragment(255) 积分墙入口加密信息:" + params.toString());
        httpClient.postWithAuth(context, url, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                loadAllianceInfo(params);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                Logger.e(TAG, "获取积分墙信息: " + result);
                switch (object.getInt("status")) {
                    case 1:
                        JSONArray data = object.getJSONArray("data");
                        // Replaces allianceInfo with the parsed list. The AllianceTaskActivity
                        // click handler reads the field at click time, so it passes along the
                        // latest response.
                        allianceInfo = gson.fromJson(data.toString(), new TypeToken<List<AllianceInfo>>() {
                        }.getType());
                        // Adds the held-back alliance entry at most once, since
                        // pendingAllianceEntry is cleared right after.
                        if (pendingAllianceEntry != null && allianceInfo.size() > 0) {
                            lv_tasks.addFooterView(pendingAllianceEntry);
                            pendingAllianceEntry = null;
                        }
                        break;
                    default:
                        String errorMsg = object.getString("msg");
                        DealTools.showShortToast(context, errorMsg);
                }
            }
        }, params.get(0), params.get(1));
    }


    /**
     * Builds fresh signed params for each call, unlike the list and alliance requests. Failures
     * retry with the same version code and context.
     */
    private void loadSpecialEntry(final int versionCode, final Context context) {
        if (context == null) {
            return;
        }
        final List<String> paramList = DealTools.buildSignedParams(context);
        if (paramList != null) {
            final String url = "https://api.taskapp.example/api/task/newbie/exlist/" + 1 + "/" + versionCode;
            httpClient.postWithAuth(this.context, url, new HttpManager.ResultCallback() {
                // 试玩特殊入口请求
                @Override
                public void onFailure(Request request, IOException e) {
                    loadSpecialEntry(versionCode, context);
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONObject object = new JSONObject(result);
                    Logger.d(TAG, "TryPlayMissionFragment(308) 获取试玩任务特殊入口:" + object.toString());
                    switch (object.getInt("status")) {
                        case 1:
                            String data = object.getString("data");
                            if (data != null) {
                                JSONArray array = object.getJSONArray("data");
                                exlist = gson.fromJson(array.toString(), new TypeToken<List<ExListBean>>() {
                                }.getType());
                                // Only the first successful response adds entry views. Type 1
                                // entries with type2 1 become hall headers; type2 2 becomes the
                                // alliance footer. Other types are ignored.
                                if (!firstHead) {
                                    firstHead = true;
                                    for (ExListBean bean : exlist) {
                                        switch (bean.getType()) {
                                            case 1:
                                                final View headView = LayoutInflater.from(context).inflate(R.layout.adt_try_play_header, null);
                                                ImageView ivi = headView.findViewById(R.id.iv_cpl_icon);
                                                TextView gold = headView.findViewById(R.id.tv_cpl_cost);
                                                TextView name = headView.findViewById(R.id.tv_cpl_title);
                                                TextView cpl_num = headView.findViewById(R.id.tv_cpl_num);
                                                Glide.with(context).load(bean.getIcon()).into(ivi);
                                                gold.setText(String.valueOf(bean.getMoney()));
                                                name.setText(bean.getAppname());
                                                cpl_num.setText(bean.getContext());
                                                switch (bean.getType2()) {
                                                    case 1:// 类型2 1大厅
                                                        headView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                startActivity(new Intent(TryPlayMissionFragment.this.context, BigCourtListActivity.class));
                                                            }
                                                        });
                                                        // Each hall header increments headerNum so that row
                                                        // clicks can subtract the offset.
                                                        isHeader = true;
                                                        headerNum++;
                                                        lv_tasks.addHeaderView(headView);
                                                        break;
                                                    case 2:// 类型2 2联盟任务
                                                        MobclickAgent.onEvent(TryPlayMissionFragment.this.context, "lianmengrenwu");
                                                        // allianceInfo is filled by a separate request
                                                        // started in loadContent; if it is still empty when
                                                        // this response arrives, the alliance footer is
                                                        // kept and added once that request returns data.
                                                        headView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Bundle bundle = new Bundle();
                                                                // The list is passed as a Serializable extra under
                                                                // "allianceInfo"; 16 is the request code for the
                                                                // alliance screen.
                                                                bundle.putSerializable("allianceInfo", (Serializable) allianceInfo);
                                                                startActivityForResult(new Intent(TryPlayMissionFragment.this.context, AllianceTaskActivity.class).putExtras(bundle),
                                                                        16);
                                                            }
                                                        });
                                                        // Using a footer keeps this entry out of the header
                                                        // offset. With no alliance data yet, the view waits
                                                        // in pendingAllianceEntry.
                                                        if (allianceInfo.size() > 0) {
                                                            lv_tasks.addFooterView(headView);
                                                        } else {
                                                            pendingAllianceEntry = headView;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                    }
                                    // getCount includes headers and footers, so the blank view
                                    // appears only when no entry view was added.
                                    if (lv_tasks.getCount() == 0) {
                                        ll_blank.setVisibility(View.VISIBLE);
                                    }
                                    handler.sendEmptyMessage(ADD_FOOTER);
                                }
                            }
                            break;
                        default:
                            // Error statuses still continue to the footer and list display, so the
                            // task list is shown even without entries.
                            handler.sendEmptyMessage(ADD_FOOTER);
                            break;
                    }
                }
            }, paramList.get(0), paramList.get(1));
        }
    }


    /**
     * Adds the bottom entry once and then shows the list; when isBottom is already set,
     * SHOW_LIST_VIEW is not sent from here. Clicking the entry sets result 17 on the host Activity
     * and finishes it, which requires the context to be an Activity.
     */
    private void addFooter() {
        if (!isBottom && context != null) {
            isBottom = true;
            final Activity activity = (Activity) this.context;
            final View bottom = LayoutInflater.from(activity).inflate(R.layout.adt_try_play_bottom, null);
            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(activity, "shiwanyaoqing");
                    activity.setResult(17);
                    activity.finish();
                }
            });
            lv_tasks.addFooterView(bottom);
            handler.sendEmptyMessage(SHOW_LIST_VIEW);
        }
    }


    /**
     * Confirm resumes the in-progress task at taskPosition. Cancel gives up that task and then
     * claims the clicked row. The dialog is skipped while the host Activity is finishing.
     */
    private void showGiveUpDialog(final int position) {
        PromptDialog tipDialog = new PromptDialog(context).showLayoutWithTips(R.layout.dig_give_up_mission, getString(R.string.running_task));
        final PromptDialog dialog = tipDialog;
        tipDialog.setCallback(new CancelableConfirmListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                acceptTask(taskPosition);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                giveUpMission(position);
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing if no stored mission 0 exists. If reading the ids fails before jobid is set,
     * all three ids fall back to the stored preferences, defaulting to 0. For example, a record
     * without "adid" sends 0/0/0 unless those preferences hold values.
     */
    private void giveUpMission(final int position) {
        final JSONObject taskHashMap = bpUtils.getMission(0);
        if (taskHashMap != null) {
            String adid = null;
            String taskid = null;
            String jobid = null;

            try {
                adid = String.valueOf(taskHashMap.getInt("adid"));
                taskid = String.valueOf(taskHashMap.getInt("taskid"));
                jobid = String.valueOf(taskHashMap.getInt("jobid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jobid == null) {
                adid = String.valueOf(preferenceStore.getInt("adid", 0));
                taskid = String.valueOf(preferenceStore.getInt("taskid", 0));
                jobid = String.valueOf(preferenceStore.getInt("jobid", 0));
            }
            List<String> pList = DealTools.buildSignedParams(context, adid, taskid, jobid);
            if (pList == null) {
                return;
            }
            String url = "https://api.taskapp.example/api/task/newbie/giveup/" + adid + "/" + taskid + "/" + jobid;
            HttpManager.getInstance().postWithAuth(context, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Retries without limit, rebuilding the ids from storage on every attempt.
                    giveUpMission(position);
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.e(TAG, "放弃任务result: " + result);
                    if (robbingDialog != null) {
                        robbingDialog.dismiss();
                    }
                    // Overwrites the stored record with zeros and an empty package. Clearing
                    // isRobTask then sends the follow-up acceptTask down its normal claim path.
                    saveTaskRecord(0, 0, 0, 0, "", 0);
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    DealTools.showShortToast(context, msg);
                    isRobTask = false;
                    robbingDialog = new PromptDialog(context).showLayout(R.layout.dig_task_robbing);
                    robbingDialog.show();
                    acceptTask(position);
                }
            }, pList.get(0), pList.get(1));
        }
    }

    /**
     * Stores one mission record with mission_type fixed at 0; giveUpMission later reads adid,
     * taskid and jobid from bpUtils.getMission(0).
     */
    private void saveTaskRecord(Integer mission_position, Integer status, Integer adid, Integer jobId, String pkg, Integer taskId) throws JSONException {
        JSONObject taskHashMap = new JSONObject();
        taskHashMap.put("mission_type", 0)
                .put("mission_position", mission_position)
                .put("status", status)
                .put("adid", adid)
                .put("jobid", jobId)
                .put("pkg", pkg)
                .put("taskid", taskId);
        bpUtils.saveMission(taskHashMap);
    }


    // 抢领任务
    private void acceptTask(final int position) {
        // 读取断点记录
        String pkgName = list_tasks.get(position).getPkg();
        // A value of 0 means no breakpoint exists, and a 0 row is inserted for the package. The
        // value is passed to the detail screen as "breakPoints".
        long breakPoints = bpUtils.getBp("bp_table", pkgName);

        if (breakPoints == 0) {// 0代表不存在断点
            bpUtils.insertBp("bp_table", pkgName, breakPoints);
        }

        taskDetailBean = new TryPlayDetailBean();

        final TryPlayBean taskbean = list_tasks.get(position);
        String adid = taskbean.getAdid();
        String id = taskbean.getId();

        List<String> param = DealTools.buildSignedParams(context, adid, id);
        if (param == null) {
            return;
        }
        String url = "https://api.taskapp.example/api/task/newbie/accept/" + adid + "/" + id;
        // Claims are refused locally, without a request, when the task has no time limit, no
        // remaining slots and is not in progress. In that case a toast is shown and the cooldown
        // timer is started so clicks come back after about 3 s.
        if (taskbean.getTimeframe() == 0 && taskbean.getRemain() <= 0 && taskbean.getStatus() == 0) {// 限时为0，剩余次数不大于0，非进行中
            if (robbingDialog != null) {
                robbingDialog.dismiss();
            }
            toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, context.getString(R.string.try_today_zero));
            if (timer != null) {
                timer.start();
            }
        } else {
            httpClient.postWithAuth(context, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (robbingDialog != null) {
                        robbingDialog.dismiss();
                    }
                    // Retries the same position after closing the robbing dialog.
                    acceptTask(position);
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    if(robbingDialog != null){
                        robbingDialog.dismiss();
                    }
                    Logger.e(TAG, "抢任务: " + result);
                    JSONObject object = new JSONObject(result);
                    switch (object.getInt("status")) {
                        case 1:
                            // 获取到参数
                            String data = object.getString("data");
                            if (data != null) {
                                JSONObject obj = object.getJSONObject("data");
                                taskDetailBean = gson.fromJson(obj.toString(), TryPlayDetailBean.class);
                                // Records taskPosition from the last list load, not the clicked
                                // position. Integer.valueOf throws NumberFormatException if an id
                                // is not numeric.
                                saveTaskRecord(taskPosition, 1, Integer.valueOf(taskDetailBean.getAdid()), Integer.valueOf(taskDetailBean.getJobid()), taskDetailBean.getPkg(), Integer.valueOf(taskDetailBean.getId()));
                                Intent intent = new Intent(context, TryPlayDetailActivity.class)
                                        .putExtra("data", taskDetailBean)
                                        .putExtra("breakPoints", breakPoints);
                                // Request code 0 for the detail screen. The success toast appears
                                // only for a fresh claim; a resumed task just clears isRobTask.
                                startActivityForResult(intent, 0);
                                if (isRobTask) {
                                    isRobTask = false;
                                } else {
                                    toast.ToastShow(context, R.layout.toast_rob_task_success, 0);
                                }
                            }
                            break;
                        default:
                            // 错误
                            String msg = object.getString("msg");
                            DealTools.showShortToast(context, msg);
                            // Server refusals restart the cooldown, because isClick is still set
                            // from the click.
                            if (timer != null) {
                                timer.start();
                            }
                            break;
                    }
                }
            }, param.get(0), param.get(1));
        }
    }

    /**
     * Refetches the list once the view exists; refresh makes CREATE_TRY_PLAY_ADAPTER show the
     * result without re-adding entries or footers.
     */
    public void reload() {
        if (isViewCreated) {
            isLoading = true;
            refresh = true;
            loadTaskList(params);
        }
    }

    // 加载任务列表
    private void loadTaskList(final List<String> params) {
        // Skipped once the list has been shown and no reload has been requested. A failed request
        // dismisses the dialog and retries, which posts SHOW_LOADING_DIALOG again.
        if (isLoading) {
            handler.sendEmptyMessage(SHOW_LOADING_DIALOG);
            if (params != null) {
                Logger.a(TAG, "获取任务列表data(TryPlayMissionFragment.java:543)：" + params.get(0));
                Logger.a(TAG, "获取任务列表data(TryPlayMissionFragment.java:543)：" + params.get(1));
                String url = "https://api.taskapp.example/api/task/newbie/list/new/" + versionCode;
                Logger.d(TAG, "TryPlayMissionFragment(608) 试玩列表url:" + url);
                // 任务列表
                httpClient.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
                        loadTaskList(params);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        handler.sendEmptyMessage(DISMISS_LOADING_DIALOG);
                        Logger.e(TAG, "任务列表: " + result);
                        JSONObject object = new JSONObject(result);
                        switch (object.getInt("status")) {
                            case 1:// 获取数据情况
                                // Both lists are cleared before parsing, so an error status keeps
                                // the previous lists.
                                if (dataBeanList_tasks != null) {
                                    dataBeanList_tasks.clear();
                                }
                                if (list_tasks != null) {
                                    list_tasks.clear();
                                }
                                String data = object.getString("data");
                                if (data != null) {
                                    JSONArray array = object.getJSONArray("data");
                                    List<TryPlayBean> beans = gson.fromJson(array.toString(), new TypeToken<List<TryPlayBean>>() {
                                    }.getType());
                                    // Drops tasks whose package bpUtils reports as active. remain
                                    // is derived as maximum minus quantity; for example, a maximum
                                    // of 10 and a quantity of 7 gives a remain of 3.
                                    for (TryPlayBean bean : beans) {
                                        if (!bpUtils.isPkgActive(bean.getPkg())) {
                                            bean.setRemain(bean.getMaximum() - bean.getQuantity());
                                            dataBeanList_tasks.add(bean);
                                        }
                                    }
                                    sortTasks();
                                    // Marks every status-1 task; taskPosition ends at the last one
                                    // found. Each is saved with jobid 0, because the list response
                                    // carries no job id.
                                    for (int i = 0; i < list_tasks.size(); i++) {
                                        TryPlayBean b = list_tasks.get(i);
                                        if (b.getStatus() == 1) {
                                            isRobTask = true;
                                            taskPosition = i;
                                            saveTaskRecord(taskPosition, 1, Integer.valueOf(b.getAdid()), 0, b.getPkg(), Integer.valueOf(b.getId()));
                                        }
                                    }

                                    handler.sendEmptyMessage(CREATE_TRY_PLAY_ADAPTER);
                                }
                                break;
                            default:// 错误
                                String msg = object.getString("msg");
                                DealTools.showShortToast(context, msg);
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            }
        }
    }

    /**
     * 试玩列表任务排序
     */
    private void sortTasks() {
        List<TryPlayBean> tasksNum = new ArrayList<>();// 剩余次数大于0的任务
        List<TryPlayBean> tasksMinute = new ArrayList<>();// 剩余次数不大于0的任务，按限时排序
        for (TryPlayBean bean : dataBeanList_tasks) {
            if (bean.getRemain() > 0) {
                tasksNum.add(bean);
            } else {
                tasksMinute.add(bean);
            }
        }
        Collections.sort(tasksNum, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int order1 = ((TryPlayBean)o1).getOrderby();
                int order2 = ((TryPlayBean)o2).getOrderby();
                return order1 - order2;
            }
        });
        // The second sort uses the same orderby key plus a tie-breaker, so its order is the one
        // that holds. Ties compare adid strings in descending order, so "20" comes before "100"
        // because '2' > '1'.
        Collections.sort(tasksNum, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int order1 = ((TryPlayBean)o1).getOrderby();
                int order2 = ((TryPlayBean)o2).getOrderby();
                if(order1 == order2) {
                    String adid1 = ((TryPlayBean) o1).getAdid();
                    String adid2 = ((TryPlayBean) o2).getAdid();
                    return adid2.compareTo(adid1);// 任务id降序
                }
                return order1 - order2;
            }
        });

        // Tasks without remaining slots are ordered by timeframe, largest first; for example, a
        // timeframe of 30 comes before 0.
        Collections.sort(tasksMinute, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int timeframe1 = ((TryPlayBean)o1).getTimeframe();
                int timeframe2 = ((TryPlayBean)o2).getTimeframe();
                return timeframe2 - timeframe1;
            }
        });
        // Appending fixes the final order: all tasks with remaining slots, then the rest.
        list_tasks.addAll(tasksNum);
        list_tasks.addAll(tasksMinute);

    }

}
