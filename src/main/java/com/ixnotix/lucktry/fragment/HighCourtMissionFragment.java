/*
 * Fetches a list of high-value tasks, drops entries whose package the local database reports as
 * active, orders the rest and shows them in a ListView. A tap disables the adapter and calls
 * robTask. Type 1 (app) and type 2 (link) entries each post a signed accept request; on success
 * the mission record is saved to the database and a detail screen opens. When the list holds an
 * entry with status 1, a later tap on another entry offers to continue that task or give it up
 * through giveUpTask. A CountDownTimer re-enables taps after a rejected tap, and needRefresh gates
 * loadMissionList.
 */
package com.ixnotix.lucktry.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.HighCourtAdapter;
import com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtUrlActivity;
import com.ixnotix.lucktry.bean.HighCourtBean;
import com.ixnotix.lucktry.bean.HighCourtDetailBean;
import com.ixnotix.lucktry.bean.HighCourtUrlDetailBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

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
 * 高额任务列表
 */
public class HighCourtMissionFragment extends BaseFragment {

    /**
     * Log tag used by every Logger call in this class.
     */
    private final String TAG = "testTaskApp";

    /**
     * Server entries that survive the package filter, before ordering.
     */
    private List<HighCourtBean> allMissions;
    /**
     * The ordered list the adapter wraps; click positions and runningPosition index into this
     * list, not allMissions.
     */
    private List<HighCourtBean> displayList;
    private HttpManager httpHelper;
    private ImageView loadingView;
    private HighCourtAdapter adapter;
    private ListView listView;
    private PromptDialog robbingDialog;
    private Gson gson;
    private PreferenceStore prefs;
    private HighCourtDetailBean detailBean;
    private HighCourtUrlDetailBean urlDetailBean;
    /**
     * Message code for the handler, which hides loadingView.
     */
    private static final int HIDE_LOADING_MSG = 1;
    private Context context;
    /**
     * Set in onCreateView after initViews; refreshIfVisible and onTabSelected return early until
     * then because views, lists and helpers are still null.
     */
    private boolean viewCreated = false;
    /**
     * Starts true so the first load posts. loadMissionList clears it right after posting, so
     * further calls do nothing until something sets it true again.
     */
    private boolean needRefresh = true;
    /**
     * Built in initViews; started after a tap that is refused or fails, and its onFinish
     * re-enables the adapter.
     */
    private CountDownTimer countDownTimer;
    /**
     * Counts timer ticks; onFinish and resetState zero it.
     */
    private int tickCount = 0;
    /**
     * Set only by loadMissionList when an entry has status 1. onResume and onDestroy clear it, so
     * taps take the plain path until the list reloads.
     */
    private boolean hasRunningTask = false;//是否有进行中的任务
    /**
     * Index in displayList of the last status-1 entry found; stays -1 until one is seen. The
     * confirm button of showRunningTaskDialog robs this position.
     */
    private int runningPosition = -1;
    private BpSqliteUtils database;
    private ToastCommon toast;
    private LinearLayout blankLayout;
    public static final JSONObject EMPTY_JSON = new JSONObject();

    /**
     * Re-enables list taps and zeroes the tick counter.
     */
    @Override
    protected void resetState() {
        if (adapter != null) adapter.enable();
        tickCount = 0;
    }

    /**
     * Hides any toast shown by this fragment and stops the re-enable timer.
     */
    @Override
    protected void cancelPending() {
        if (toast != null) toast.ToastCancel();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * visibleToUser is inherited. Both flags must be true, so calls made before the view exists or
     * while it is hidden have no effect.
     */
    @Override
    protected void refreshIfVisible() {
        if (!viewCreated || !visibleToUser) return;

        // This posts only if needRefresh is true. The prompt shows when DealTools reports the
        // current time past the stored materialTipTime, which defaults to 0 if never stored.
        loadMissionList();
        if (DealTools.isAfterByAtLeastOneMillis(System.currentTimeMillis(), prefs.getLong
                ("materialTipTime", 0L))) {
            DealTools.promptHitGoldenEgg(context);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for helpers and dialogs. onDetach clears it, which is why the success callbacks
        // check for null before starting activities.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_high_court_mission, container, false);
        initViews(v);

        // Must be set before refreshIfVisible, or that call returns at once and the first load
        // never happens.
        viewCreated = true;

        refreshIfVisible();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the running flag and re-enables taps when the user comes back from a detail
        // screen, so the list is not left disabled.
        hasRunningTask = false;
        if (adapter != null) adapter.enable();
    }

    @Override
    public void onDestroy() {
        hasRunningTask = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that outlive the fragment then see null here.
        context = null;
    }

    private void initViews(View v) {
        // Every helper here is built from context, so onAttach must have run before onCreateView.
        prefs = new PreferenceStore(context);
        database = BpSqliteUtils.getInstance(context);
        toast = ToastCommon.createToastConfig();
        loadingView = (ImageView) v.findViewById(R.id.high_court_iv_loading);
        listView = (ListView) v.findViewById(R.id.high_court_lv);
        blankLayout = (LinearLayout) v.findViewById(R.id.high_court_ll_blank);
        gson = new Gson();
        allMissions = new ArrayList<>();
        displayList = new ArrayList<>();
        httpHelper = HttpManager.getInstance();
        // The adapter wraps displayList itself. Clearing or filling that list changes what it
        // shows once notifyDataSetChanged runs.
        adapter = new HighCourtAdapter(context, displayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Disabled first so repeat taps are ignored while a request is pending. It is
                // re-enabled by the timer's onFinish, by onResume, or when signing fails in
                // robTask.
                adapter.disable();
                Logger.d(TAG, "HighCourtMissionFragment(167) 抢夺任务 有进行中的任务:" + hasRunningTask);
                // With a running task, tapping the running entry (status 1) goes straight to
                // robTask; tapping any other entry asks first. Without one, the robbing dialog is
                // shown before the request.
                if (hasRunningTask) {
                    int status = displayList.get(position).getStatus();
                    if (status == 1) {
                        robTask(position);
                    } else {
                        showRunningTaskDialog(position);
                    }
                    Logger.d(TAG, "HighCourtMissionFragment(167) 有进行中的任务 status:" + status);
                } else {
                    robbingDialog = new PromptDialog(context).showLayout(R.layout.dig_task_robbing);
                    robbingDialog.show();
                    robTask(position);
                }
            }
        });

        // Lasts 3050 ms (6 * 500 + 50) with 500 ms ticks, about six ticks. The sixth tick hides
        // the toast, and onFinish re-enables the list about three seconds after a refused tap.
        countDownTimer = new CountDownTimer(6 * 500 + 50, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                Logger.d(TAG, "HighCourtMissionFragment(191) 计时器:" + tickCount);
                // Hides the toast on the sixth tick, shortly before the timer finishes.
                if (tickCount == 6) {
                    if (toast != null) toast.ToastCancel();
                }
            }

            @Override
            public void onFinish() {
                Logger.d(TAG, "HighCourtMissionFragment(191) 计时器:倒计时完毕");
                // Makes the list tappable again and zeroes the counter for the next run.
                adapter.enable();
                Logger.d(TAG, "HighCourtMissionFragment(191) 计时器:" + adapter.areAllItemsEnabled());
                tickCount = 0;
            }
        };

    }

    /**
     * Confirm dismisses the dialog and robs the in-progress entry at runningPosition. Cancel gives
     * up the stored task and then robs the tapped position. context is cast to Activity, so it
     * must be one.
     */
    private void showRunningTaskDialog(final int position) {
        BaseDialog dialog = new BaseDialog(context).showTips(getString(R.string.running_task), new DialogCancelListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                robTask(runningPosition);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                giveUpTask(dialog, position);
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reads the entry from displayList, signs its adid and branches on type. Types other than 1 or
     * 2 send nothing and leave the adapter disabled. The two signed params are passed as the
     * trailing arguments of postWithAuth.
     */
    private void robTask(final int position) {
        Logger.d(TAG, "HighCourtMissionFragment(238) 抢夺任务:" + position);
        Logger.d(TAG, "HighCourtMissionFragment(242) :" + allMissions.get(position).toString());
        final int type = displayList.get(position).getType();//任务类型
        final HighCourtBean highCourtBean = displayList.get(position);
        String adid = highCourtBean.getAdid();
        List<String> params = DealTools.buildSignedParams(context, new String[]{adid});
        // Signing failed: closes the robbing dialog and re-enables taps without sending anything.
        if (params == null) {
            if (robbingDialog != null) robbingDialog.dismiss();
            adapter.enable();
            return;
        }
        if (type == 1) {//应用类型
            //获取断点续传信息
            final long breakPoints_HC = database.getBp("bp_table", displayList.get(position).getPkg());
            if (breakPoints_HC == 0) database.insertBp("bp_table", displayList.get(position).getPkg(), breakPoints_HC);

            detailBean = new HighCourtDetailBean();
            String url = "https://api.taskapp.example/api/hptask/available/" + adid;
            // An entry with timeframe 0, remain at or below 0 and status 0 is treated as used up
            // for today. It shows a toast and starts the timer instead of posting.
            if (highCourtBean.getTimeframe() == 0 && highCourtBean.getRemain() <= 0 && highCourtBean
                    .getStatus() == 0) {
                if (robbingDialog != null) robbingDialog.dismiss();
                toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, context.getString(R
                        .string.try_today_zero));
                if (countDownTimer != null)
                    countDownTimer.start();
            } else {
                Logger.d(TAG, "HighCourtMissionFragment(275) url:" + url);
                httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On network failure, closes the dialog and calls robTask again for the
                        // same position, which re-signs and reposts.
                        if (robbingDialog != null) robbingDialog.dismiss();
                        robTask(position);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {

                        Logger.d(TAG, "抢夺任务(HighCourtMissionFragment.java:258)：" + response);

                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }

                        listView.setEnabled(true);
                        JSONObject rootJson = new JSONObject(response);
                        int status = rootJson.getInt("status");
                        // Status 1 parses data into detailBean, saves the mission record and opens
                        // the app detail screen. Any other status shows the error-code toast and
                        // starts the timer so the list unlocks.
                        switch (status) {
                            case 1:
                                if (rootJson.getString("data") != null) {
                                    JSONObject dataJson = rootJson.getJSONObject("data");

                                    detailBean = gson.fromJson(dataJson.toString(), HighCourtDetailBean
                                            .class);

                                    JSONObject missionObject = new JSONObject();
                                    // Record with status 1 and mission_position 0. taskid and adid
                                    // are stored through Integer.valueOf, so a non-numeric id
                                    // throws NumberFormatException here.
                                    missionObject.put("mission_type", 1).put("mission_position", 0)
                                            .put("status", 1).put("taskid", Integer.valueOf(highCourtBean
                                            .getId())).put("pkg", detailBean.getPkg())
                                            .put("mission_hc_type", highCourtBean.getType())
                                            .put("adid", Integer.valueOf(detailBean.getAdid()))
                                            .put("jobid", detailBean.getJobid());
                                    database.saveMission(missionObject);
                                    // If the fragment detached during the request, the record is
                                    // still saved but no screen opens.
                                    if (context == null) break;

                                    Intent it = new Intent(context, HighCourtDetailActivity.class).putExtra
                                            ("data_hc", detailBean).putExtra("breakPoints_HC", breakPoints_HC);
                                    startActivityForResult(it, 0);
                                }
                                break;
                            default:
                                DealTools.showErrorCodeToast(context, status);
                                if (countDownTimer != null)
                                    countDownTimer.start();
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            }
        } else if (type == 2) {//链接类型
            // Same used-up-today check as the app branch: toast and timer, no request.
            if (highCourtBean.getTimeframe() == 0 && highCourtBean.getRemain() <= 0 && highCourtBean
                    .getStatus() == 0) {
                if (robbingDialog != null) robbingDialog.dismiss();
                toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, context.getString(R.string
                        .try_today_zero));
                if (countDownTimer != null)
                    countDownTimer.start();
            } else {
                urlDetailBean = new HighCourtUrlDetailBean();
                String url = "https://api.taskapp.example/api/hptask/link/accept/" + adid;
                Logger.d(TAG, "HighCourtMissionFragment(338) url:" + url);
                httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Failure handling matches the app branch: close the dialog and retry the
                        // same position.
                        if (robbingDialog != null) robbingDialog.dismiss();
                        robTask(position);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {

                        Logger.d(TAG, "抢夺任务(HighCourtMissionFragment.java:258)：" + response);

                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }

                        listView.setEnabled(true);
                        JSONObject rootJson = new JSONObject(response);
                        int status = rootJson.getInt("status");
                        // Status 1 saves the record and opens the link screen. Any other status
                        // shows the server's msg text rather than the error-code toast, then
                        // starts the timer.
                        switch (status) {
                            case 1:
                                if (rootJson.getString("data") != null) {
                                    JSONObject dataJson = rootJson.getJSONObject("data");

                                    urlDetailBean = gson.fromJson(dataJson.toString(),
                                            HighCourtUrlDetailBean.class);

                                    JSONObject missionObject = new JSONObject();
                                    // Link records store an empty pkg and keep taskid and adid as
                                    // returned, with no Integer conversion.
                                    missionObject.put("mission_type", 1).put("mission_position", 0)
                                            .put("status", 1).put("pkg", "")
                                            .put("taskid", highCourtBean.getId())
                                            .put("mission_hc_type", highCourtBean.getType())
                                            .put("adid", urlDetailBean.getAdid())
                                            .put("jobid", urlDetailBean.getJobid());
                                    database.saveMission(missionObject);
                                    // Detached fragment: the record stays saved but the link
                                    // screen is not started.
                                    if (context == null) break;

                                    // The detail bean goes in as a Serializable extra, and the
                                    // screen is started without a result request.
                                    Intent intent = new Intent(context, HighCourtUrlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("urlDetailBean", urlDetailBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                break;
                            default:
                                DealTools.showShortToast(context, rootJson.getString("msg"));
                                if (countDownTimer != null) countDownTimer.start();
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            }
        }
    }

    //放弃任务
    private void giveUpTask(final BaseDialog dialog, final int position) {
        // Ends the stored task on the server, overwrites the local mission record with a blank
        // one, reloads the list and robs the tapped position. The record returned by getMission(1)
        // supplies adid and jobid as ints. A missing or non-int value throws JSONException, which
        // is printed, and leaves that value null.
        JSONObject giveUpMissionObj = database.getMission(1);
        Logger.d(TAG, "HighCourtMissionFragment(396) 放弃任务 giveUpMissionObj:" + giveUpMissionObj.toString());
        String adid = null;
        String jobid = null;
        try {
            adid = String.valueOf(giveUpMissionObj.getInt("adid"));
            jobid = String.valueOf(giveUpMissionObj.getInt("jobid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If either value is null, both are replaced by the saved adid_hc and jobid_hc
        // preferences, each defaulting to "0".
        if (adid == null || jobid == null) {
            String adid_i = prefs.getString("adid_hc", "0");
            String jobid_i = prefs.getString("jobid_hc", "0");
            adid = String.valueOf(adid_i);
            jobid = String.valueOf(jobid_i);
        }
        // Both ids are signed. If signing fails the method returns silently and the dialog stays
        // open.
        List<String> params = DealTools.buildSignedParams(context, new String[]{adid, jobid});
        if (params == null) {
            return;
        }
        String giveUpUrl = "https://api.taskapp.example/api/hptask/giveup/" + adid + "/" + jobid;
        Logger.d(TAG, "HighCourtMissionFragment(387) 放弃任务url:" + giveUpUrl);
        httpHelper.postWithAuth(context, giveUpUrl, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure repeats the whole give-up, re-reading the record and
                // re-signing.
                giveUpTask(dialog, position);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.d(TAG, "HighCourtMissionFragment(387) 放弃任务:" + response);
                JSONObject obj = new JSONObject(response);
                int status = obj.getInt("status");
                // A non-1 status only shows a toast; the record is still blanked and the flow
                // continues.
                if (status != 1) {
                    DealTools.showErrorCodeToast(context, status);
                }

                // Blank record: status 0 and zeros for the ids, replacing whatever running task
                // was saved.
                JSONObject missionObject = new JSONObject();
                missionObject.put("mission_type", 1).put("mission_position", 0)
                        .put("status", 0).put("pkg", "").put("taskid", 0)
                        .put("mission_hc_type", 0).put("adid", 0).put("jobid", 0);
                database.saveMission(missionObject);

                dialog.dismiss();
                // Forces a new list request, then robs the tapped position at once. robTask reads
                // displayList before the new list arrives, so it uses the old entries.
                needRefresh = true;
                loadMissionList();
                robTask(position);

            }
        }, params.get(0), params.get(1));
    }


    /**
     * Sets the refresh flag whatever the tab, but reloads only for type 1. On other tabs the flag
     * stays set, so the next refreshIfVisible reloads.
     */
    public void onTabSelected(int type) {
        if (!viewCreated) return;

        needRefresh = true;
        if (type == 1) {
            loadMissionList();
        }
    }

    /**
     * Posts a signed request for the list, shows the loading image, and on success rebuilds
     * displayList through the package filter and sortMissions. It also records any status-1 entry
     * as the running task.
     */
    private void loadMissionList() {
        Logger.d(TAG, "isRefresh: " + needRefresh);
        if (needRefresh) {
            //显示加载动画
            DealTools.showLoadingImage(context, loadingView);
            loadingView.setVisibility(View.VISIBLE);

            // Signs an empty argument array. If this fails, the method returns with the loading
            // image still showing and needRefresh still true.
            List<String> params = DealTools.buildSignedParams(context, new String[0]);
            if (params == null) {
                return;
            }
            httpHelper.postWithAuth(context, "https://api.taskapp.example/api/hptask/list", new HttpManager
                    .ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Hides the loading image, sets the flag and requests again, so failures retry
                    // until one succeeds.
                    handler.sendEmptyMessage(HIDE_LOADING_MSG);
                    needRefresh = true;
                    loadMissionList();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.e(TAG, "获取高额列表： " + response);

                    handler.sendEmptyMessage(HIDE_LOADING_MSG);
                    // Both lists are cleared before the status is checked. For -7 and error
                    // statuses the adapter is left with an empty list.
                    allMissions.clear();
                    displayList.clear();
                    adapter.setBeans(displayList);
                    JSONObject rootJson = new JSONObject(response);
                    int status = rootJson.getInt("status");
                    switch (status) {
                        case 1:
                            if (rootJson.getString("data") != null) {
                                JSONArray missionsJson = rootJson.getJSONArray("data");
                                List<HighCourtBean> tmpList = gson.fromJson(missionsJson
                                        .toString(), new TypeToken<List<HighCourtBean>>() {
                                }.getType());

                                // An entry with a non-empty pkg is kept only if isPkgActive
                                // returns false; entries with no pkg are always kept.
                                for (HighCourtBean bean : tmpList) {

                                    String pkg = bean.getPkg();
                                    if (!TextUtils.isEmpty(pkg)) {
                                        boolean isPkgDownload = database.isPkgActive(pkg);
                                        if (!isPkgDownload) {
                                            allMissions.add(bean);
                                        }
                                    } else {
                                        allMissions.add(bean);
                                    }
                                }

                                // displayList was cleared above, which sortMissions needs because
                                // it only appends.
                                sortMissions();
                                // Reset, then rescan. If several entries have status 1, the last
                                // one sets runningPosition, but each is saved with its own index
                                // and jobid 0.
                                hasRunningTask = false;

                                for (int i = 0; i < displayList.size(); i++) {
                                    HighCourtBean tempBean = displayList.get(i);
                                    if (tempBean.getStatus() == 1) {//进行中的任务
                                        hasRunningTask = true;
                                        Logger.e(TAG, "进行中的任务信息: " + tempBean
                                                .toString());
                                        runningPosition = i;

                                        JSONObject missionObject = new JSONObject();
                                        missionObject.put("mission_type", 1).put
                                                ("mission_position", runningPosition)
                                                .put("status", 1)
                                                .put("pkg", tempBean.getPkg())
                                                .put("mission_hc_type", tempBean.getType
                                                        ())
                                                .put("taskid", tempBean.getId
                                                        ())
                                                .put("adid", tempBean.getAdid
                                                        ())
                                                .put("jobid", 0);
                                        database.saveMission(missionObject);
                                    }
                                }

                                // Passes the same list object again and redraws. The blank layout
                                // shows only when nothing survived the filter.
                                adapter.setBeans(displayList);
                                adapter.notifyDataSetChanged();
                                blankLayout.setVisibility(View.GONE);
                                if (displayList.size() == 0) {
                                    blankLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        // Status -7 shows the no_try_play_app toast and the blank layout over the
                        // now-empty list.
                        case -7:
                            toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, context.getString(R.string
                                    .no_try_play_app));
                            blankLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            DealTools.showErrorCodeToast(context, status);
                            break;
                    }
                }
            }, params.get(0), params.get(1));
            // Cleared as soon as the request is posted, so calls made while it is in flight post
            // nothing.
            needRefresh = false;
        }
    }

    /**
     * Hides the loading image from the network callbacks. The no-argument Handler binds to the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_LOADING_MSG:
                    loadingView.setVisibility(View.GONE);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Appends to displayList every entry with remain above 0, then every other entry. The first
     * group ends ordered by orderby ascending, the second by timeframe descending.
     */
    private void sortMissions() {
        List<HighCourtBean> remindList = new ArrayList<>();
        List<HighCourtBean> zeroList = new ArrayList<>();
        for (HighCourtBean bean : allMissions) {
            int remain = bean.getRemain();
            if (remain > 0) {
                remindList.add(bean);
            } else {
                zeroList.add(bean);
            }
        }

        // Orders by orderby ascending; the next sort orders the same list again with a stricter
        // rule.
        Collections.sort(remindList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareBeans((HighCourtBean) o1, (HighCourtBean) o2);
            }

            public int compareBeans(HighCourtBean bean1, HighCourtBean bean2) {
                int seniority1 = bean1.getOrderby();
                int seniority2 = bean2.getOrderby();
                return seniority1 - seniority2;
            }
        });

        // Collections.sort is stable, so this pass decides the order. Ties on orderby are broken
        // by adid compared as strings, descending. Example: (1,"5"), (2,"3"), (1,"9") becomes
        // (1,"9"), (1,"5"), (2,"3"). As strings "9" sorts after "10", so "9" comes first.
        Collections.sort(remindList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareBeans((HighCourtBean) o1, (HighCourtBean) o2);
            }

            public int compareBeans(HighCourtBean bean1, HighCourtBean bean2) {
                int bt = bean1.getOrderby() - bean2.getOrderby();
                if (bean1.getOrderby() == bean2.getOrderby()) {
                    bt = bean2.getAdid().compareTo(bean1.getAdid());
                }
                return bt;
            }
        });

        List<HighCourtBean> tempList = new ArrayList<>();
        tempList.addAll(zeroList);
        // Entries with no remaining count, sorted by timeframe descending: timeframes 3, 0, 5 come
        // out as 5, 3, 0.
        Collections.sort(tempList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareBeans((HighCourtBean) o1, (HighCourtBean) o2);
            }

            public int compareBeans(HighCourtBean bean1, HighCourtBean bean2) {
                int seniority1 = bean2.getTimeframe();
                int seniority2 = bean1.getTimeframe();
                return seniority1 - seniority2;
            }
        });

        // Entries with remaining count always come before used-up ones in what the adapter shows.
        displayList.addAll(remindList);
        displayList.addAll(tempList);
    }
}
