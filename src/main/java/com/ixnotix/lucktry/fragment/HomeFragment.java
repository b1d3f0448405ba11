/*
 * Drives the app's home screen. It fills the earnings header, an auto-scrolling list of recent
 * withdrawals, a carousel banner, feature tiles and a two-column task grid, and it opens the
 * matching screen when one of them is tapped. Most loads go through loadFacadeTasksInternal, which
 * first fetches the server time, signs with it and then posts, or through loadCarouselData, which
 * posts pre-signed parameters. Most failed requests are reissued from inside their own failure
 * callback. Network callbacks either touch views directly or send a code to MessageHandler, which
 * runs the update on the main thread. Accepted tasks are recorded through reportTaskStatus, and a
 * later tap on the same task type reads that record back to offer resuming or giving the task up.
 * onCreateView must run initComponents before any loader, because every loader uses the helpers,
 * handler and version fields that initComponents sets.
 */
package com.ixnotix.lucktry.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TmListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ExtractRecordInfoAdapter;
import com.ixnotix.lucktry.adapter.FacadeListAdapter;
import com.ixnotix.lucktry.activity.LucktryMainActivity;
import com.ixnotix.lucktry.activity.MyWebViewActivity;
import com.ixnotix.lucktry.activity.RedPacketActivity;
import com.ixnotix.lucktry.activity.invite.InviteTaskBase;
import com.ixnotix.lucktry.activity.mission.AllianceTaskActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.BigCourtListActivity;
import com.ixnotix.lucktry.activity.mission.CPCTaskListActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtDetailActivity;
import com.ixnotix.lucktry.activity.mission.HighCourtUrlActivity;
import com.ixnotix.lucktry.activity.mission.HighTaskActivity;
import com.ixnotix.lucktry.activity.mission.HitGoldenEggActivity;
import com.ixnotix.lucktry.activity.mission.MissionActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyRecordActivity;
import com.ixnotix.lucktry.activity.mission.TryPlayDetailActivity;
import com.ixnotix.lucktry.activity.newbieGuide.NewbieTaskActivity;
import com.ixnotix.lucktry.activity.ultMission.UltMissionActivity;
import com.ixnotix.lucktry.bean.AccountBean;
import com.ixnotix.lucktry.bean.AllianceInfo;
import com.ixnotix.lucktry.bean.BigCourtDetailBean;
import com.ixnotix.lucktry.bean.BigCourtListBean;
import com.ixnotix.lucktry.bean.CarouselInfoBean;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.ExtractRecordInfoBean;
import com.ixnotix.lucktry.bean.FacadeListBean;
import com.ixnotix.lucktry.bean.HighCourtDetailBean;
import com.ixnotix.lucktry.bean.HighCourtUrlDetailBean;
import com.ixnotix.lucktry.bean.TryPlayDetailBean;
import com.ixnotix.lucktry.bean.UnreadMessageBean;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.ItemClickEventListener;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.dialog.InviteDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.NewbieGuideDialog;
import com.ixnotix.lucktry.helper.DeviceInfo;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.receiver.MissionFinishReceiver;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.GlideImageLoader;
import com.ixnotix.lucktry.view.MainTaskView;
import com.ixnotix.lucktry.view.RunTextView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
  首页
 */

public class HomeFragment extends BaseFragment {

    /**
     * Message codes for MessageHandler. INCOME refreshes the earnings header and SIGN_COUNT
     * refreshes the sign-in tile. CAROUSEL starts image caching, BANNER builds the banner once
     * every image is on disk, and UNREAD_MESSAGE shows the next unread message.
     */
    private static final int MSG_INCOME = 0;
    private static final int MSG_SIGN_COUNT = 1;
    private static final int MSG_CAROUSEL = 3;
    private static final int MSG_BANNER = 4;
    private static final int MSG_RESERVED_5 = 5;
    private static final int MSG_UNREAD_MESSAGE = 6;
    /**
     * Task types as carried by FacadeListBean.getType and stored as mission_type. NEWBIE and HP
     * tasks are accepted here and can later be resumed or given up. LINK entries open a detail
     * screen instead.
     */
    private static final int TASK_TYPE_NEWBIE = 0;
    private static final int TASK_TYPE_HP = 1;
    private static final int TASK_TYPE_CHAIN = 1;
    private static final int TASK_TYPE_LINK = 2;
    /**
     * Passed as the mode of loadFacadeTasksInternal. Only this value makes it sign with the full
     * device fields; any other mode uses the basic ones.
     */
    private static final int PAGE_STATE_READY = 2;
    private static final int FACADE_TYPE_RESERVED = 3;
    /**
     * Type of the closing entry that loadFacadeTasks appends to the grid. Tapping it opens
     * MissionActivity with type 0.
     */
    private static final int FACADE_TYPE_MORE = 4;

    /**
     * These views are bound by ButterKnife.bind in onCreateView and are null until that call.
     */
    @BindView(R.id.main_banner) Banner main_banner;
    @BindView(R.id.main_TMAw1) TMAwView main_TMAw1;
    @BindView(R.id.main_tv_today_earn_str_cost) RunTextView tv_today_earn_str_cost;
    @BindView(R.id.main_tv_balance_cost) TextView tv_balance_cost;
    @BindView(R.id.main_lv_earn_info) ListView lv_earn_info;
    @BindView(R.id.main_mtv_signIn) MainTaskView main_mtv_signIn;
    @BindView(R.id.main_mtv_forwarding) MainTaskView main_mtv_forwarding;
    @BindView(R.id.main_mtv_robRedPackage) MainTaskView mainMtvRobRedPackage;
    @BindView(R.id.main_mtv_hitGoldenEgg) MainTaskView main_mtv_hitGoldenEgg;

    @BindView(R.id.main_mtv_alliance) MainTaskView main_mtv_alliance;
    @BindView(R.id.main_mtv_lottery) MainTaskView main_mtv_lottery;

    /**
     * Each placeholder is shown in place of its matching tile when applySwitches or
     * loadAllianceTasks hides that tile.
     */
    @BindView(R.id.main_mtv_placeHolder_alliance) MainTaskView main_mtv_placeHolder_alliance;
    @BindView(R.id.main_mtv_placeHolder_lottery) MainTaskView main_mtv_placeHolder_lottery;
    @BindView(R.id.main_mtv_placeHolder_hitGoldenEgg) MainTaskView main_mtv_placeHolder_hitGoldenEgg;
    @BindView(R.id.main_mtv_placeHolder_robRedPackage) MainTaskView main_mtv_place_holder_robRedPackage;
    @BindView(R.id.main_rv_facade) RecyclerView main_rv_facade;

    /**
     * Set in onCreateView. loadIfReady loads only when this flag and the user-visible flag are
     * both true, so no refresh runs before the views are bound.
     */
    private boolean viewCreated = false;
    /**
     * Counts the carousel images present on disk for the current load. cacheCarouselImages resets
     * it to 0 and builds the banner once it reaches carouselCount.
     */
    private int loadedCarouselCount = 0;
    /**
     * The version name read as a float; for example, a name of 2.1 gives 2.1f. applySwitches hides
     * a feature when that feature's stored version is above this value.
     */
    private float localAppVersion;
    private List<AllianceInfo> allianceList;
    private List<CarouselInfoBean> carouselList;
    private List<ExtractRecordInfoBean> extractRecords;
    private TextView headerText;
    /**
     * Drives the withdrawal list's auto-scroll. It is replaced in initComponents and cancelled in
     * onDetach; a fresh instance is needed because a cancelled Timer rejects new tasks.
     */
    private Timer scrollTimer;
    private ExtractRecordInfoAdapter earnInfoAdapter;

    private InviteDialog hintDialog;
    private BaseDialog runningTaskDialog;
    private MessageHandler messageHandler;
    /**
     * Holds the app version code. It is appended to several request paths and is passed to
     * loadAllianceTasks.
     */
    private int channelId;
    private List<UnreadMessageBean> unreadMessages;
    /**
     * unreadIndex points at the message currently shown. After each successful mark,
     * markMessageRead moves it forward and lowers unreadCount by one.
     */
    private int unreadCount, unreadIndex;
    /**
     * True while a mark-as-read request is pending. Repeated taps on the message dialog therefore
     * send only one request.
     */
    private boolean markingRead;
    /**
     * User id read from preferences, 0 when none is stored. It is sent as user_id when marking
     * messages read and when opening the red-packet page.
     */
    private long appId;

    /**
     * Set in onAttach and cleared in onDetach. Callbacks that may arrive after detaching check it
     * for null.
     */
    private Context context;
    private HttpManager httpHelper;

    private int carouselCount;
    private DeviceInfo deviceInfo;
    private PreferenceStore prefs;
    private BpSqliteUtils cacheStore;
    private String userToken;
    private Dialog loadingDialog;
    private PromptDialog messageDialog, robbingDialog;
    private Gson gson;
    /**
     * Type of the last tapped grid entry. showRunningTaskDialog and giveUpTask read it to choose
     * the newbie or HP branch, so it must be set before either of them runs.
     */
    private int taskType;
    private long lastRefreshTime;
    private Integer cachedCode;
    private InviteDialog tipDialog;
    private AccountBean account;
    /**
     * The last today-earnings value shown. updateIncomeView animates only when the new value
     * differs from this one.
     */
    private float cachedEarn = 0f;

    /**
     * Reports the page start to the analytics agent each time the fragment becomes visible.
     */
    @Override protected void onVisible() {
        MobclickAgent.onPageStart("HomeFragment");
        Logger.d("testLucktry", "HomeFragment(146) onVisible ");
    }

    @Override protected void onInvisible() {
    }

    /**
     * Refreshes the account and the tasks only once the views exist and the user can see the page.
     * Calling it earlier does nothing.
     */
    @Override protected void loadIfReady() {
        if (viewCreated && visibleToUser) {
            loadAccountInfo();
            loadTaskData(false, false);
        }
    }

    /**
     * Must run first in onCreateView, because it sets every helper, the version fields, the
     * handler and the timer that the loaders use. Only NameNotFoundException is caught, so the
     * version name has to parse as a float, such as 2.5. The handler is built from the context
     * cast to Activity, so the host must be an Activity.
     */
    private HomeFragment initComponents() {
        deviceInfo = new DeviceInfo(context);
        gson = new Gson();

        try {
            channelId = DealTools.getVersionCode(context);
            localAppVersion = Float.parseFloat(DealTools.getVersionName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        cacheStore = BpSqliteUtils.getInstance(context);
        httpHelper = HttpManager.getInstance();
        // This cache-store uuid is the key under which loadAccountInfo saves the account totals.
        userToken = cacheStore.getUuid();
        // Created here, on the main thread, so its messages are handled on the main looper.
        messageHandler = new MessageHandler((Activity) context);
        // If the view is created again while the fragment stays attached, the old timer is still
        // scrolling. It is cancelled before being replaced.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        scrollTimer = new Timer();
        prefs = new PreferenceStore(context);
        appId = prefs.getLong("app_id", 0L);
        unreadMessages = new ArrayList<>();
        // One robbing prompt is built up front. Each accept response, whether success or failure,
        // dismisses it.
        robbingDialog = new PromptDialog(context).showLayout(R.layout.dig_task_robbing);
        Logger.d("testLucktry", "HomeFragment(245) INSTALL_AWARD:" + prefs.getBoolean("installAward", false));
        return this;
    }

    /**
     * Starts the invite and mission check through an InviteTaskBase whose callbacks route back
     * here. A mission status feeds loadFacadeTasks, a finished invite reloads the account, an
     * unavailable mission moves on to unread messages, and a stage value opens the reward guide.
     * The object is not kept, so these callbacks are the only link back. Both flags pass straight
     * to its constructor.
     */
    private HomeFragment loadTaskData(boolean fromRecycle, boolean curRequestNeedRefresh) {
        new InviteTaskBase(getActivity(), fromRecycle, curRequestNeedRefresh) {
            @Override public void onMissionStatus(Integer status) {
                loadFacadeTasks(status);
            }

            @Override public void onInviteComplete() {
                loadAccountInfo();
            }

            @Override public void onMissionUnavailable() {
                loadUnreadMessages();
            }

            @Override public void onMissionStage(int type) {
                showRewardDialog(type);
            }
        };
        return this;
    }

    /**
     * Fills the withdrawal list and starts its endless scroll. The request body is empty. A
     * failure calls this method again, so it repeats until some response arrives.
     */
    private HomeFragment loadExtractRecords() {
        /*显示最近提现记录*/
        String params = "";
        String requestUrl = "https://api.taskreward.example/api/v2/loan/getr/infos";

        HttpManager.getInstance().postBody(context, requestUrl, new HttpManager.ResultCallback() {
            @Override public void onFailure(Request request, IOException e) {
                loadExtractRecords();
                Logger.d("testLucktry", "ExtractCashFragment(101) fail:" + e);
            }

            @Override public void onSuccess(String response) throws JSONException {
                Logger.d("testLucktry", "ExtractCashFragment(101) success:" + response);
                // The page was left before the answer came (onDetach cleared context).
                if (context == null) return;
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                // Status 1 carries the record list. Any other status shows the server's msg as a
                // toast, and no scrolling starts.
                switch (status) {
                    case 1:

                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        extractRecords = gson.fromJson(data, new TypeToken<List<ExtractRecordInfoBean>>() {
                        }.getType());
                        earnInfoAdapter = new ExtractRecordInfoAdapter(context, extractRecords);
                        lv_earn_info.setAdapter(earnInfoAdapter);
                        // The timer fires on its own thread every 10 ms and posts a 1-pixel scroll
                        // to the list, so the list moves about 100 pixels per second. The task
                        // runs until onDetach cancels the timer.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                scrollTimer.schedule(new TimerTask() {
                                    @Override public void run() {
                                        lv_earn_info.post(new Runnable() {
                                            @Override public void run() {
                                                lv_earn_info.smoothScrollBy(1, 0);
                                            }
                                        });
                                    }
                                }, 0, 10);
                            }
                        });

                        break;
                    default:
                        String msg;
                        msg = jsonObject.getString("msg");
                        DealTools.showShortToast(context, msg);
                        break;
                }
            }
        }, params);
        return this;
    }

    /**
     * Asks whether to resume the task stored in object or give it up. Confirm rebuilds a
     * FacadeListBean from the stored pkg, adid and taskid, plus mission_hc_type for HP tasks, and
     * accepts that task again. Cancel gives up the stored task and then starts listBean, the entry
     * just tapped.
     */
    private void showRunningTaskDialog(final FacadeListBean listBean, final JSONObject object) {
        Logger.d("testLucktry", "HomeFragment(296) 正在进行中任务 jsonObject:" + object.toString());
        Logger.d("testLucktry", "HomeFragment(296) 正在进行中任务 facadeListBean:" + listBean.toString());
        runningTaskDialog = new BaseDialog(context).showTips(getString(R.string.running_task), new DialogCancelListener() {
            @Override public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                try {
                    FacadeListBean facadeListBean = new FacadeListBean();
                    // taskType is the tapped entry's type. showFacadeList fetched the stored
                    // record for that same type.
                    if (taskType == TASK_TYPE_NEWBIE) {
                        facadeListBean.setAppPackage(object.getString("pkg"))
                                .setAdid((long) object.getInt("adid"))
                                .setTid((long) object.getInt("taskid"));
                        startNewbieTask(facadeListBean);
                    } else if (taskType == TASK_TYPE_HP) {
                        facadeListBean.setAppPackage(object.getString("pkg"))
                                .setTid((long) object.getInt("taskid"))
                                .setHptype((byte) object.getInt("mission_hc_type"))
                                .setAdid((long) object.getInt("adid"));
                        startHpTask(facadeListBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onCancel(BaseDialog dialog) {
                giveUpTask(listBean, object);
            }
        });
        // Showing a dialog on a finishing Activity can fail with a bad window token, so the dialog
        // is skipped in that case.
        if (!((Activity) context).isFinishing()) {
            runningTaskDialog.show();
        }
    }

    /**
     * Sends the give-up request for the stored task; on status 1 it clears the record and starts
     * the tapped task. The path carries adid, taskid and jobid for newbie tasks but only adid and
     * jobid for HP tasks, and the signed parameters cover the same values. A missing JSON key
     * leaves that id null, which then appears as the text null in the path. Any other task type
     * leaves params null and sends nothing.
     */
    private void giveUpTask(final FacadeListBean facadeListBean, final JSONObject jsonObject) {
        String url = null, adid = null, taskid = null, jobid = null;
        List<String> params = null;
        try {
            adid = String.valueOf(jsonObject.getInt("adid"));
            taskid = String.valueOf(jsonObject.getInt("taskid"));
            jobid = String.valueOf(jsonObject.getInt("jobid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (taskType == TASK_TYPE_NEWBIE) {
            params = DealTools.buildSignedParams(context, adid, taskid, jobid);
            url = "https://api.taskreward.example/api/task/newbie/giveup/" + adid + "/" + taskid + "/" + jobid;
        } else if (taskType == TASK_TYPE_HP) {
            params = DealTools.buildSignedParams(context, adid, jobid);
            url = "https://api.taskreward.example/api/hptask/giveup/" + adid + "/" + jobid;
        }
        // A network failure repeats the same give-up call with the same entry and record.
        if (params != null) {
            Logger.d("testLucktry", "HomeFragment(344) 放弃任务url:" + url);
            httpHelper = HttpManager.getInstance();
            httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                @Override public void onFailure(Request request, IOException e) {
                    giveUpTask(facadeListBean, jsonObject);
                }

                @Override public void onSuccess(String response) throws JSONException {
                    Logger.d("testLucktry", "HomeFragment(285) 放弃任务:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 1:
                            Logger.e("testLucktry", getString(R.string.give_up_task));
                            // Overwrites this type's stored record with status 0 and zero ids. The
                            // record then no longer holds the ids of the task just given up.
                            reportTaskStatus(taskType, 0, 0, 0, 0, "", 0L);

                            if (runningTaskDialog != null) {
                                runningTaskDialog.dismiss();
                            }
                            if (taskType == TASK_TYPE_NEWBIE) {
                                startNewbieTask(facadeListBean);
                            } else if (taskType == TASK_TYPE_HP) {
                                startHpTask(facadeListBean);
                            }

                            break;
                        default:
                            String msg;
                            msg = jsonObject.getString("msg");
                            DealTools.showShortToast(context, msg);
                            break;
                    }
                }
            }, params.get(0), params.get(1));
        }
    }

    /**
     * Saves the current task as a JSON record in the cache store, under the keys that
     * showRunningTaskDialog and giveUpTask read back. Status 1 is written when a task is accepted,
     * and status 0 with empty fields when one is given up. mission_position is always 0.
     */
    private void reportTaskStatus(Integer missionType, Integer status, Integer adid, Integer jobid,
            Integer type, String pkg, Long taskId) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mission_type", missionType)
                    .put("mission_position", 0)
                    .put("status", status)
                    .put("adid", adid)
                    .put("jobid", jobid)
                    .put("mission_hc_type", type)
                    .put("pkg", pkg)
                    .put("taskid", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cacheStore.saveMission(jsonObject);
    }

    /**
     * Shows the entries in a two-column grid and dispatches each tap by the entry's type. Nested
     * scrolling is off, so the grid does not scroll on its own inside the page. The grid becomes
     * clickable again after loadFacadeTasks disabled it during loading. With no context, for
     * example after onDetach, nothing is shown.
     */
    private void showFacadeList(final List<FacadeListBean> facadeListBean) {
        if (context == null) {
            Logger.d("testLucktry", "HomeFragment(421) HomeFragment Context为空");
        } else {
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            main_rv_facade.setLayoutManager(layoutManager);
            main_rv_facade.setHasFixedSize(true);
            main_rv_facade.setNestedScrollingEnabled(false);
            main_rv_facade.setClickable(true);
            FacadeListAdapter recyclerViewAdapter = new FacadeListAdapter(context, facadeListBean, new ItemClickEventListener() {
                @Override public void onClickEvent(View view, int pos) {
                    FacadeListBean fBean = facadeListBean.get(pos);
                    // Kept in the field because the running-task dialog and the give-up flow read
                    // it after this callback has returned.
                    taskType = fBean.getType();
                    switch (taskType) {
                        case TASK_TYPE_NEWBIE:
                            // A stored active record of the same type means a task was accepted
                            // earlier. The user must resume it or give it up before a new one
                            // starts.
                            if (cacheStore.hasActiveMission(taskType)) {
                                JSONObject object = cacheStore.getMission(TASK_TYPE_NEWBIE);
                                showRunningTaskDialog(fBean, object);
                            } else {
                                startNewbieTask(fBean);
                            }
                            break;
                        case TASK_TYPE_HP:
                            if (cacheStore.hasActiveMission(taskType)) {
                                JSONObject object1 = cacheStore.getMission(TASK_TYPE_HP);
                                showRunningTaskDialog(fBean, object1);
                            } else {
                                startHpTask(fBean);
                            }
                            break;
                        case TASK_TYPE_LINK:
                            openBigCourtDetail(fBean);
                            break;
                        case FACADE_TYPE_MORE:
                            context.startActivity(
                                    new Intent(context, MissionActivity.class).putExtra("type", 0));
                            break;
                        // Reward entries 16, 17 and 18 come from loadFacadeTasks. All three use
                        // request code 16, and onActivityResult reloads the page for any result.
                        // Types not listed in this switch are ignored.
                        case 16:
                            startActivityForResult(new Intent(context, NewbieTaskActivity.class), 16);
                            break;
                        case 17:
                            startActivityForResult(new Intent(context, HighTaskActivity.class), 16);

                            break;
                        case 18:
                            startActivityForResult(new Intent(context, UltMissionActivity.class), 16);
                            break;
                    }
                }
            });
            main_rv_facade.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * Accepts an HP task for the entry. hptype 1 uses the package breakpoint and opens
     * HighCourtDetailActivity, and hptype 2 takes the link branch. Any other hptype, or a null
     * signed-parameter list, sends nothing. Both branches retry on network failure. On status 1,
     * each records the task as mission type 1 with status 1 before opening its screen.
     */
    private void startHpTask(final FacadeListBean facadeListBean) {
        final Byte type = facadeListBean.getHptype();
        Logger.d("testLucktry", "HomeFragment(458) type:" + type);
        final Long adid = facadeListBean.getAdid();
        final List<String> params = DealTools.buildSignedParams(context, String.valueOf(adid));
        if (params != null) {
            if (type == 1) {
                // A stored breakpoint of 0 is written back as a row for this package before the
                // task starts. The value read here is what the detail screen receives as
                // breakPoints_HC.
                final long breakPoints = cacheStore.getBp("bp_table", facadeListBean.getAppPackage());
                Logger.d("testLucktry", "HomeFragment(452) breakPoints:" + breakPoints);
                if (breakPoints == 0) {
                    cacheStore.insertBp("bp_table", facadeListBean.getAppPackage(), breakPoints);
                }
                final String url = "https://api.taskreward.example/api/hptask/available/" + adid;
                httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {
                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }
                        startHpTask(facadeListBean);
                    }

                    @Override public void onSuccess(String response) throws JSONException {
                        Logger.d("testLucktry", "抢夺任务(HighCourtMissionFragment.java:258)：" + response);
                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }

                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("status");

                        switch (code) {
                            case 1:
                                if (object.getString("data") != null) {
                                    JSONObject data = object.getJSONObject("data");
                                    HighCourtDetailBean beanHC = gson.fromJson(data.toString(), HighCourtDetailBean.class);
                                    reportTaskStatus(1, 1, Integer.valueOf(beanHC.getAdid()), Integer.valueOf(beanHC.getJobid()),
                                            facadeListBean.getHptype().intValue(), beanHC.getPkg(), facadeListBean.getTid());
                                    // Started for a result with request code 0, so returning from
                                    // this screen reloads the account and tasks through
                                    // onActivityResult.
                                    startActivityForResult(new Intent(context, HighCourtDetailActivity.class)
                                            .putExtra("data_hc", beanHC)
                                            .putExtra("breakPoints_HC", breakPoints), 0);
                                }
                                break;
                            default:
                                DealTools.showShortToast(context, object.getString("msg"));
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            } else if (type == 2) {//链接任务
                final String url = "https://api.taskreward.example/api/hptask/link/accept/" + adid;
                httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {
                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }
                        startHpTask(facadeListBean);
                    }

                    @Override public void onSuccess(String response) throws JSONException {
                        Logger.d("testLucktry", "抢夺任务(HighCourtMissionFragment.java:258)：" + response);
                        if (robbingDialog != null) {
                            robbingDialog.dismiss();
                        }

                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("status");

                        switch (code) {
                            case 1:
                                if (object.getString("data") != null) {
                                    JSONObject data = object.getJSONObject("data");
                                    HighCourtUrlDetailBean beanHC =
                                            gson.fromJson(data.toString(), HighCourtUrlDetailBean.class);
                                    // Link tasks have no package, so the record gets an empty pkg.
                                    reportTaskStatus(1, 1, beanHC.getAdid(), beanHC.getJobid(),
                                            facadeListBean.getHptype().intValue(), "", facadeListBean.getTid());
                                    Intent intent = new Intent(context, HighCourtUrlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("urlDetailBean", beanHC);
                                    intent.putExtras(bundle);
                                    // Started without requesting a result, so returning from this
                                    // screen does not pass through onActivityResult.
                                    startActivity(intent);
                                }
                                break;
                            default:
                                DealTools.showShortToast(context, object.getString("msg"));
                                break;
                        }
                    }
                }, params.get(0), params.get(1));
            }
        }
    }

    /**
     * Loads the detail of a LINK entry and opens BigCourtDetailActivity with it. The request path
     * holds the adid and the stored IMEI. The body is the second signed value with nickname and
     * wxnickname added. The loading dialog is closed on network failure, on status 1 and on any
     * other status. A network failure is not retried, and any status other than 1 shows an error
     * toast.
     */
    private void openBigCourtDetail(final FacadeListBean bean) {
        /*剧e详情*/
        final long breakPoints = cacheStore.getBp("bp_table", bean.getAppPackage());
        Logger.d("testLucktry", "bigCourtList.get(position).getPkg(): " + bean.getAppPackage());
        Logger.d("testLucktry", "HomeFragment(452) breakPoints:" + breakPoints);
        if (breakPoints == 0) {
            cacheStore.insertBp("bp_table", bean.getAppPackage(), breakPoints);
        }
        // Passed on as the app_id extra in string form, so a missing id arrives as the text 0.
        final Long userId = prefs.getLong("app_id", 0L);
        Logger.d("testLucktry", "user_id: " + userId);
        final String name = prefs.getString("username", "");
        Logger.d("testLucktry", "user_name: " + name);

        Long adid = bean.getAdid();
        final String imei = prefs.getString("imei", "");
        String url = "https://api.taskreward.example/api/cpltask/detials/" + adid + "/" + imei;
        final Dialog dialog = new LoadingDialog(context).createLoadingDialog("读取数据ing……");
        dialog.show();

        try {
            List<String> signParam = DealTools.buildSignedParams(context);
            if (signParam != null) {
                // The second signed value is parsed as a JSON object so that the two nickname
                // fields can be added before it is sent.
                JSONObject jsonObject = new JSONObject(signParam.get(1));
                jsonObject.put("nickname", prefs.getString("nickname", ""));
                jsonObject.put("wxnickname", prefs.getString("wxnickname", ""));

                httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {
                        dialog.dismiss();
                        markingRead = false;
                    }

                    @Override public void onSuccess(String response) throws JSONException {
                        Logger.d("testLucktry", "onResponse result: " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        Logger.d("testLucktry", "status: " + status);
                        if (status == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Logger.d("testLucktry", "dataJson: " + data.toString());

                            BigCourtDetailBean beanBC = gson.fromJson(data.toString(), BigCourtDetailBean.class);
                            // Besides the detail, the screen gets a list bean holding only the
                            // adid and package of the tapped entry.
                            BigCourtListBean bigCourtListBean = new BigCourtListBean();
                            bigCourtListBean.setAdid(bean.getAdid()).setPkg(bean.getAppPackage());
                            Logger.d("testLucktry", "bigCourtListBean: " + beanBC.toString());
                            Intent intent = new Intent(context, BigCourtDetailActivity.class);
                            intent.putExtra("bigCourtDetailBean", beanBC);
                            intent.putExtra("breakPoints", breakPoints);
                            intent.putExtra("bigCourtListBean", bigCourtListBean);
                            intent.putExtra("imei", imei);
                            intent.putExtra("app_id", String.valueOf(userId));
                            dialog.dismiss();
                            startActivity(intent);
                        } else {
                            markingRead = false;
                            dialog.dismiss();
                            DealTools.showErrorCodeToast(context, status);
                        }
                    }
                }, signParam.get(0), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a newbie task by adid and taskid, retrying on network failure. On status 1 it
     * records the task as type NEWBIE with status 1 and the returned adid, jobid and pkg. It then
     * opens TryPlayDetailActivity with the package breakpoint. Any other status shows the server's
     * msg.
     */
    private void startNewbieTask(final FacadeListBean listBean) {
        final long breakPoints = cacheStore.getBp("bp_table", listBean.getAppPackage());
        if (breakPoints == 0) {
            cacheStore.insertBp("bp_table", listBean.getAppPackage(), breakPoints);
        }

        String adid = String.valueOf(listBean.getAdid());
        String taskid = String.valueOf(listBean.getTid());
        final List<String> param = DealTools.buildSignedParams(context, adid, taskid);
        if (param != null) {
            String url = "https://api.taskreward.example/api/task/newbie/accept/" + adid + "/" + taskid;
            httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                @Override public void onFailure(Request request, IOException e) {
                    if (robbingDialog != null) {
                        robbingDialog.dismiss();
                    }
                    startNewbieTask(listBean);
                }

                @Override public void onSuccess(String response) throws JSONException {
                    if (robbingDialog != null) {
                        robbingDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 1:
                            if (jsonObject.getString("data") != null) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                TryPlayDetailBean detailBean = gson.fromJson(data.toString(), TryPlayDetailBean.class);
                                reportTaskStatus(TASK_TYPE_NEWBIE, 1, Integer.valueOf(detailBean.getAdid()), Integer.valueOf(detailBean.getJobid()), 0,
                                        detailBean.getPkg(), listBean.getTid());
                                Intent intent = new Intent(context, TryPlayDetailActivity.class)
                                        .putExtra("data", detailBean)
                                        .putExtra("breakPoints", breakPoints);
                                // TASK_TYPE_NEWBIE is 0, so this uses request code 0.
                                // onActivityResult reloads the page whatever the code.
                                startActivityForResult(intent, TASK_TYPE_NEWBIE);
                            }
                            break;
                        default:
                            String msg;
                            msg = jsonObject.getString("msg");
                            DealTools.showShortToast(context, msg);
                            break;
                    }
                }
            }, param.get(0), param.get(1));
        }
    }

    /**
     * Hides the lottery, red-packet, golden-egg and floating-ad features that preferences switch
     * off, showing each tile's placeholder instead. The lottery and the floating ad also require
     * their stored version to be no higher than localAppVersion. With app version 2.1, a stored
     * version of 2.3 hides the feature, while 2.1 keeps it. The ad view loads an ad only when both
     * of its checks pass.
     */
    private HomeFragment applySwitches() {
        /*开启每日抽奖*/
        Logger.d("testLucktry", "HomeFragment(666) 每日抽奖,开关: " + prefs.getInt("hongbaoVisible", 0) + ",版本: " + prefs.getFloat("hongbaoVersion", 0f));
        if (prefs.getInt("hongbaoVisible", 0) == 0 || prefs.getFloat("hongbaoVersion", 0f) > localAppVersion) {
            main_mtv_lottery.setVisibility(View.GONE);
            main_mtv_placeHolder_lottery.setVisibility(View.VISIBLE);
        }
        /*开启抢红包*/
        Logger.d("testLucktry", "HomeFragment(673) 抢红包，是否开启: :" + prefs.getBoolean("cpcVisible", false));
        if (!prefs.getBoolean("cpcVisible", false)) {
            mainMtvRobRedPackage.setVisibility(View.GONE);
            main_mtv_place_holder_robRedPackage.setVisibility(View.VISIBLE);
        }
        /*开启砸金蛋*/
        Logger.d("testLucktry", "HomeFragment(680) 砸金蛋,开关: " + prefs.getInt("propOn", 0));
        if (prefs.getInt("propOn", 0) == 0) {
            main_mtv_hitGoldenEgg.setVisibility(View.GONE);
            main_mtv_placeHolder_hitGoldenEgg.setVisibility(View.VISIBLE);
        }
        /*开启悬浮红包*/
        Logger.d("testLucktry", "HomeFragment(687) 悬浮红包,开关:" + prefs.getInt("xfhongbaoVisible", 0) + ",悬浮红包版本: " + prefs.getFloat("xfhongbaoVersion", 0.0f));
        if (prefs.getInt("xfhongbaoVisible", 0) == 0 || prefs.getFloat("xfhongbaoVersion", 0.0f) > localAppVersion) {
            main_TMAw1.setVisibility(View.GONE);
        } else {
            loadTuiaAd();
        }
        return this;
    }

    /**
     * Logs the analytics event, then opens target for a result. The type extra is added only when
     * type is not null.
     */
    private void startMissionActivity(String umengId, Class target, Integer type, int requestCode) {
        MobclickAgent.onEvent(context, umengId);
        Intent intent = new Intent(context, target);
        if (type != null) {
            intent.putExtra("type", type);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the grid entries and shows them. A missionType of 16, 17 or 18 puts a reward entry
     * first, then the server list follows, and a type 4 entry ends the list. For example, status
     * 17 with five server entries gives seven entries: the 17 reward entry, the five, then the
     * type 4 entry. Taps stay off until showFacadeList sets the new adapter.
     */
    private void loadFacadeTasks(final Integer missionType) {
        main_rv_facade.setClickable(false);
        final List<FacadeListBean> list = new ArrayList<>();
        String requestUrl = "https://api.taskreward.example/api/facade/ad/list/" + channelId;
        loadFacadeTasksInternal(requestUrl, 1, new JsonSuccessCallback() {
            @Override public void onSuccess(JSONObject object) throws JSONException {
                Logger.d("testLucktry", "HomeFragment(288) 获取首页任务列表数据:" + object.toString());
                List<FacadeListBean> list1 = gson.fromJson(object.getString("list"), new TypeToken<List<FacadeListBean>>(){}.getType());
                if (missionType == 16 || missionType == 17 || missionType == 18) {
                    FacadeListBean bean = new FacadeListBean();
                    bean.setName(getRewardTitle(missionType)).setType(missionType);
                    list.add(bean);
                }
                list.addAll(list1);
                FacadeListBean bean = new FacadeListBean();
                // Money 9999.0 and type 4 mark this closing entry. Type 4 is FACADE_TYPE_MORE in
                // the tap switch.
                bean.setName("更多赚钱任务").setMoney(9999.0).setType(4);
                list.add(bean);

                showFacadeList(list);
            }
        });
    }

    /* 先取服务器时间生成签名参数，再请求数据 */
    private void loadFacadeTasksInternal(final String url, final int mode, final
    JsonSuccessCallback callback) {
        // Every attempt starts from a fresh server time. A failure at either step calls this
        // method again from the top, so the signature is rebuilt with the new time. Callers are
        // loadFacadeTasks with mode 1, and loadAccountInfo and loadMessageCount with mode 2.
        httpHelper.get2(context, "https://api.taskreward.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override public void onFailure(Request request, IOException e) {
                // Closes the loading dialog last opened by markMessageRead, if there is one.
                if (loadingDialog != null) loadingDialog.dismiss();
                loadFacadeTasksInternal(url, mode, callback);
            }

            @Override public void onSuccess(String response) throws JSONException {
                String params;
                // The time response is used as the time field exactly as received.
                if (mode == PAGE_STATE_READY) {
                    params = buildFullDeviceParams(response);
                } else {
                    params = buildBasicParams(response);
                }
                httpHelper.postBody(context, url, new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {
                        loadFacadeTasksInternal(url, mode, callback);
                    }

                    @Override public void onSuccess(final String response) throws JSONException {
                        JSONObject job = new JSONObject(response);
                        Logger.d("testLucktry", "HomeFragment(270) result:" + response);
                        // Status 1 carries data as a string holding a JSON object, which is parsed
                        // again before the callback gets it. Other statuses only toast msg and
                        // never reach the callback.
                        switch (job.getInt("status")) {
                            case 1:
                                JSONObject data = new JSONObject(job.getString("data"));
                                callback.onSuccess(data);
                                break;
                            default:
                                String msg = job.getString("msg");
                                DealTools.showShortToast(context, msg);
                        }
                    }
                }, params);
            }
        });
    }

    /**
     * Maps reward types 16, 17 and 18 to their entry titles. Any other type gives an empty title.
     */
    private String getRewardTitle(int type) {
        String title = "";
        switch (type) {
            case 16:
                title = "新手现金红包";
                break;
            case 17:
                title = "高手现金红包";
                break;
            case 18:
                title = "老手现金红包";
                break;
        }
        return title;
    }

    /**
     * Shows the guide dialog for reward stage type. Its button opens the matching reward screen
     * with request code 16. Closing it goes on to checkVipOffer, so the guide, the VIP offer and
     * the unread messages appear one after another. Types other than 16 to 18 only close the
     * dialog on click.
     */
    private void showRewardDialog(final int type) {
        if (context == null) {
            Logger.d("testLucktry", "HomeFragment(421) HomeFragment Context为空");
        } else {
            new NewbieGuideDialog(context).showGuide(type, new NewbieGuideDialog.GuideListener() {
                @Override public void onClick(NewbieGuideDialog dlg) {
                    switch (type) {
                        case 16:
                            startActivityForResult(new Intent(context, NewbieTaskActivity.class), 16);
                            break;
                        case 17:
                            startActivityForResult(new Intent(context, HighTaskActivity.class), 16);
                            break;
                        case 18:
                            startActivityForResult(new Intent(context, UltMissionActivity.class), 16);
                            break;
                    }
                    dlg.dismiss();
                }

                @Override public void onCancel(NewbieGuideDialog dlg) {
                    checkVipOffer();
                    dlg.dismiss();
                }
            }).show();
        }
    }

    /**
     * Offers the VIP invite when the stored tudi_num is at least 50 and the cache store's run
     * count is at most 3; otherwise it moves on to unread messages. For example, 60 and 2 show the
     * offer, while 60 and 4, or 49 and 0, skip it.
     */
    private void checkVipOffer() {
        int totalCount = cacheStore.getRunAccount();
        if (prefs.getInt("tudi_num", 0) >= 50 && totalCount <= 3) {
            showVipDialog();
        } else {
            loadUnreadMessages();
        }
    }

    /**
     * Confirm logs the vip event and opens the rule page. Cancel continues to the unread messages,
     * so on this path the message chain starts only from cancel.
     */
    private void showVipDialog() {
        final PromptDialog dialog = new PromptDialog(context).showVipInvite();
        dialog.setCallback(new CancelableConfirmListener() {
            @Override public void onConfirm() {
                MobclickAgent.onEvent(context, "vip");
                showShoutuRule();
                dialog.dismiss();
            }

            @Override public void onCancel() {
                dialog.dismiss();
                loadUnreadMessages();
            }
        });
        dialog.show();
    }

    /**
     * Tile taps bound by ButterKnife. Every tile except the alliance tile with an empty list opens
     * its screen with request code 16, so returning reloads the page. The MissionActivity tiles
     * differ only in their type extra.
     */
    @OnClick({R.id.main_mtv_try_play, R.id.main_mtv_highCourt, R.id.main_mtv_lottery, R.id.main_mtv_screenshot,
            R.id.main_mtv_big_court, R.id.main_mtv_hitGoldenEgg, R.id.main_mtv_alliance,
            R.id.main_mtv_forwarding, R.id.main_mtv_signIn, R.id.main_mtv_robRedPackage})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.main_mtv_try_play:
                startMissionActivity("shiwan", MissionActivity.class, 65, 16);
                break;
            case R.id.main_mtv_highCourt:
                //高e任务
                startMissionActivity("gao_e", MissionActivity.class, 70, 16);
                break;
            case R.id.main_mtv_signIn:
                startMissionActivity("qiandao", MissionActivity.class, 66, 16);
                break;
            case R.id.main_mtv_screenshot:
                //累积截图
                startMissionActivity("jietu", MissionActivity.class, 67, 16);
                break;
            case R.id.main_mtv_lottery:
                startMissionActivity("choujiang", RedPacketActivity.class, null, 16);
                break;
            case R.id.main_mtv_big_court:
                //剧e任务
                startMissionActivity("ju_e", BigCourtListActivity.class, null, 16);
                break;
            case R.id.main_mtv_hitGoldenEgg:
                startMissionActivity("zajindan", HitGoldenEggActivity.class, null, 16);
                break;
            case R.id.main_mtv_alliance:
                // cpc2on 0 opens the alliance list only when loadAllianceTasks has filled a
                // non-empty list. A value of 1 opens the CPC list, and any other value does
                // nothing.
                int cpc2on = prefs.getInt("cpc2on", 0);
                if (cpc2on == 0) {
                    if (allianceList != null && allianceList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("allianceInfo", (Serializable) allianceList);
                        startActivityForResult(new Intent(context, AllianceTaskActivity.class).putExtras(bundle), 16);
                    }
                } else if (cpc2on == 1) {
                    startActivityForResult(new Intent(context, CPCTaskListActivity.class), 16);
                }
                break;
            case R.id.main_mtv_forwarding:
                startMissionActivity("yueduzhuanqian", ReadingMoneyRecordActivity.class, null, 16);
                break;
            case R.id.main_mtv_robRedPackage:
                // The page URL is the stored cpcUrl with the IMEI appended directly after it.
                String url = prefs.getString("cpcUrl", "");
                final String imei = prefs.getString("imei", "");
                startActivityForResult(new Intent(context, MyWebViewActivity.class)
                        .putExtra("type", "RobRedPack")
                        .putExtra("url", (url + imei))
                        .putExtra("title", getString(R.string.luckly_main_cpc))
                        .putExtra("in_type", 1)
                        .putExtra("user_id", String.valueOf(appId)), 16);
                break;
        }
    }

    /**
     * Reloads the account totals using the full device signature (mode 2). The parsed account is
     * saved under the user token with today's date in yyyy-MM-dd form. The header is then
     * refreshed through MSG_INCOME on the main thread. This runs on view creation, after each
     * activity result, when an invite completes and on each mission-finish broadcast.
     */
    private HomeFragment loadAccountInfo() {
        String requestUrl = "https://api.taskreward.example/api/v2/user/account/" + channelId;

        loadFacadeTasksInternal(requestUrl, 2, new JsonSuccessCallback() {
            @Override public void onSuccess(JSONObject object) throws JSONException {
                Logger.d("testLucktry", "HomeFragment(680) 获取账户收益:" + object.toString());
                account = gson.fromJson(object.toString(), AccountBean.class);
                String uptime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                if (cacheStore != null) {
                    cacheStore.updateAccount2(userToken,account,uptime);
                }
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_INCOME);
                }
            }
        });
        return this;
    }

    /**
     * Attaches a listener that only reports ad clicks to analytics, then loads the ad slot.
     */
    private void loadTuiaAd() {
        main_TMAw1.setAdListener(new TmListener() {
            @Override public void onReceiveAd() {

            }

            @Override public void onFailedToReceiveAd() {

            }

            @Override public void onLoadFailed() {

            }

            @Override public void onCloseClick() {

            }

            @Override public void onAdClick() {
                MobclickAgent.onEvent(context, "tuia");
            }

            @Override public void onAdExposure() {

            }
        });
        main_TMAw1.loadAd(3517);
    }

    /**
     * Fetches unread messages as a JSON array, retrying on network failure. A non-empty array
     * replaces the list, restarts at index 0 and shows the first message. The rest follow one at a
     * time through markMessageRead.
     */
    private void loadUnreadMessages() {
        List<String> params = DealTools.buildSignedParams(context);
        if (params != null) {
            httpHelper.postWithAuth(context, "https://api.taskreward.example/api/messagehint", new HttpManager.ResultCallback() {
                @Override public void onFailure(Request request, IOException e) {
                    loadUnreadMessages();
                }

                @Override public void onSuccess(String response) throws JSONException {
                    JsonParser parser = new JsonParser();
                    JsonArray array = parser.parse(response).getAsJsonArray();
                    Logger.d("testLucktry", "获取未读信息onResponse(LucktryMainActivity.java:684)：" + array.toString());
                    // An empty array leaves the current list and index untouched.
                    if (!TextUtils.isEmpty(response) && !TextUtils.equals("[]", response)) {
                        unreadMessages = gson.fromJson(array.toString(), new TypeToken<List<UnreadMessageBean>>(){}.getType());
                        unreadIndex = 0;
                        unreadCount = unreadMessages.size();
                        showUnreadMessage();
                    }
                }
            }, params.get(0), params.get(1));
        }
    }

    /**
     * Marks the message at unreadIndex as read; on status 1 it moves on by sending
     * MSG_UNREAD_MESSAGE. The body is a JSON object with user_id, id, read and msgtype, all as
     * strings, in place of the second signed value. A network failure closes the loading dialog
     * and calls this method again, which opens a new dialog. Any other status closes both dialogs,
     * clears markingRead and ends the chain, so later messages are not shown.
     */
    private void markMessageRead() {
        try {
            loadingDialog = new LoadingDialog(context).createLoadingDialog(getString(R.string.loading_data));
            loadingDialog.show();
            List<String> params = DealTools.buildSignedParams(context);
            if (params != null) {
                List<String> strJson = new ArrayList<>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", String.valueOf(appId))
                        .put("id", String.valueOf(unreadMessages.get(unreadIndex).getId()))
                        .put("read", String.valueOf(unreadMessages.get(unreadIndex).isRead()))
                        .put("msgtype", String.valueOf(unreadMessages.get(unreadIndex).getMsgtype()));
                Logger.d("testLucktry", "HomeFragment(663) 标记未读消息:" + jsonObject.toString());
                strJson.add(jsonObject.toString());
                String requestUrl = "https://api.taskreward.example/api/markmsgisread";
                httpHelper.postWithAuth(context, requestUrl, new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {

                        loadingDialog.dismiss();
                        markMessageRead();
                    }

                    @Override public void onSuccess(String response) throws JSONException {
                        JSONObject job = new JSONObject(response);
                        Logger.d("testLucktry", "HomeFragment(679) 标记未读消息result:" + response);
                        int status = job.getInt("status");
                        switch (status) {
                            case 1:
                                // The index moves before the message is sent, so showUnreadMessage
                                // picks up the next entry. With three messages, indexes 0, 1 and 2
                                // are shown, and index 3 ends the chain.
                                unreadIndex++;
                                unreadCount--;
                                messageHandler.sendEmptyMessage(MSG_UNREAD_MESSAGE);
                                messageDialog.dismiss();
                                markingRead = false;
                                loadingDialog.dismiss();
                                break;
                            default:
                                loadingDialog.dismiss();
                                messageDialog.dismiss();
                                markingRead = false;
                                DealTools.showErrorCodeToast(context, status);
                        }
                    }
                }, params.get(0), strJson.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message at unreadIndex if one remains. Its button marks the entry read locally and
     * starts markMessageRead unless a mark is already pending.
     */
    private void showUnreadMessage() {
        /*显示未读信息*/
        if (unreadIndex < unreadMessages.size()) {
            String title = unreadMessages.get(unreadIndex).getTitle();
            String content = unreadMessages.get(unreadIndex).getContext();
            messageDialog = new PromptDialog(context).showMsgTip(title, content, "知道了");
            messageDialog.setActionListener(new TriggerListener() {
                @Override public void onTrigger() {
                    unreadMessages.get(unreadIndex).setRead(true);
                    if (!markingRead) {
                        markingRead = true;
                        markMessageRead();
                    }
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Builds the signed JSON for mode 2 from the device ids, the server time, the stored public
     * key, the user id and the username.
     */
    private String buildFullDeviceParams(final String time) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAndroidid(deviceInfo.getAndroidId())
                .setSerialno(deviceInfo.getSerialNo())
                .setImsi(deviceInfo.getImsi())
                .setImei(deviceInfo.getImei())
                .setTime(time)
                .setPublickey(prefs.getString("public_key", ""));
        deviceBean.setUserid(prefs.getLong("app_id", 0L))
                .setUsername(prefs.getString("username", ""));
        return DealTools.deviceBeanToSignedJson(deviceBean);
    }

    /**
     * Same as buildFullDeviceParams but without the device ids. Used for every mode other than 2.
     */
    private String buildBasicParams(final String time) {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setTime(time).setPublickey(prefs.getString("public_key", ""));
        deviceBean.setUserid(prefs.getLong("app_id", 0L))
                .setUsername(prefs.getString("username", ""));
        return DealTools.deviceBeanToSignedJson(deviceBean);
    }

    /**
     * Runs on the main thread through MSG_INCOME, after loadAccountInfo has set account. The
     * earnings text animates from the last shown value only when the value changes: for example,
     * from 0 to 1.5 the first time, and not again while it stays 1.5. The text is then set with
     * two decimals, 1.50.
     */
    private void updateIncomeView() {
        float todayEarn = account.getTodayearn();
        Logger.d("testLucktry", "HomeFragment(657) todayIncome: " + todayEarn);
        Logger.d("testLucktry", "HomeFragment(657) tempEarn: " + cachedEarn);
        if (todayEarn != cachedEarn) {
            tv_today_earn_str_cost.runWithAnimation(cachedEarn, todayEarn);
            cachedEarn = todayEarn;
        }
        tv_today_earn_str_cost.setText(String.format(Locale.CHINA, "今日收益 : %.2f 元", todayEarn));
        tv_balance_cost.setText(String.format("余额 : %s 元", String.valueOf(account.getRemainingsum())));
    }

    /**
     * Loads the unread-message and sign-in counts with the full signature, stores both in
     * preferences, and updates the sign-in tile through MSG_SIGN_COUNT.
     */
    private HomeFragment loadMessageCount() {
        String requestUrl = "https://api.taskreward.example/api/v2/user/message/" + channelId;

        loadFacadeTasksInternal(requestUrl, 2, new JsonSuccessCallback() {
            @Override public void onSuccess(JSONObject object) throws JSONException {
                Logger.i("testLucktry", "未读消息数量(HomeFragment.java:295)：" + object.getInt("msgNum"));
                // Both counts are stored before the message is sent, because updateSignNum reads
                // signNum from preferences rather than from this response.
                prefs.putInt("msgNum", object.getInt("msgNum")).putInt("signNum", object.getInt("signNum"));
                messageHandler.sendEmptyMessage(MSG_SIGN_COUNT);
            }
        });
        return this;
    }

    private void updateSignNum() {
        int signNum = prefs.getInt("signNum", 0);
        main_mtv_signIn.setTaskNum(String.valueOf(signNum));
    }

    /**
     * Posts the signed parameters to url and hands the whole response object to callback, retrying
     * on network failure. The status field is left for the callback to check. If signing gives
     * null, nothing is sent and the callback never runs.
     */
    private void loadCarouselData(final String url, final JsonSuccessCallback callback) {
        List<String> postData = DealTools.buildSignedParams(context);
        if (postData != null) {
            Logger.d("testLucktry", "HomeFragment(720) postData:" + postData.toString());
            final String finalUrl = url;
            httpHelper.postWithAuth(context, url, new HttpManager.ResultCallback() {
                @Override public void onFailure(Request request, IOException e) {
                    loadCarouselData(finalUrl, callback);
                }

                @Override public void onSuccess(String response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    callback.onSuccess(jsonObject);
                }
            }, postData.get(0), postData.get(1));
        }
    }

    /**
     * Loads the carousel list. A non-empty list starts image caching through MSG_CAROUSEL; an
     * empty list or any status other than 1 hides the banner. carouselCount is set here for the
     * caching count.
     */
    private HomeFragment loadCarousel() {
        final String url = "https://api.taskreward.example/api/activity/carousel/" + channelId;
        loadCarouselData(url, new JsonSuccessCallback() {
            @Override public void onSuccess(JSONObject object) throws JSONException {
                Logger.d("testLucktry", "HomeFragment(738) 获取正在进行中的活动信息:" + object.toString());
                switch (object.getInt("status")) {
                    case 1:
                        JSONArray dataJsonArray = object.getJSONArray("data");
                        carouselList = gson.fromJson(dataJsonArray.toString(), new TypeToken<List<CarouselInfoBean>>(){}.getType());
                        carouselCount = carouselList.size();
                        if (carouselList.size() > 0) {
                            messageHandler.sendEmptyMessage(MSG_CAROUSEL);
                        } else {
                            main_banner.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        main_banner.setVisibility(View.GONE);
                        break;
                }
            }
        });
        return this;
    }

    /**
     * Loads the alliance task list and sets up the alliance tile according to cpc2on. A value of 0
     * with an empty list hides the tile behind its placeholder. A value of 1 shows it as the CPC
     * tile, and 0 with entries shows it as the alliance tile. The float argument prints with a
     * decimal in the path, so version code 12 is sent as 12.0.
     */
    private HomeFragment loadAllianceTasks(float curVersion) {
        String requestUrl = "https://api.taskreward.example/api/task/newbie/exlist/2/" + curVersion;

        loadCarouselData(requestUrl, new JsonSuccessCallback() {
            @Override public void onSuccess(JSONObject object) throws JSONException {
                Logger.d("testLucktry", "HomeFragment(934) 联盟任务数据:" + object.toString());
                int status = object.getInt("status");
                switch (status) {
                    case 1:
                        JSONArray dataJsonArray = object.getJSONArray("data");
                        allianceList = gson.fromJson(dataJsonArray.toString(), new TypeToken<List<AllianceInfo>>(){}.getType());
                        if (prefs.getInt("cpc2on", 0) == 0 && allianceList.size() == 0) {
                            main_mtv_alliance.setVisibility(View.GONE);
                            main_mtv_placeHolder_alliance.setVisibility(View.VISIBLE);
                        } else if (prefs.getInt("cpc2on", 0) == 1) {
                            main_mtv_alliance.setIcon(R.drawable.icon_cpc_task);
                            main_mtv_alliance.setTaskName("点击赚钱");
                        } else if (prefs.getInt("cpc2on", 0) == 0 && allianceList.size() > 0) {
                            main_mtv_alliance.setIcon(R.drawable.alliance_task_icon);
                            main_mtv_alliance.setTaskName("联盟任务");
                        }
                        break;
                    default:
                        DealTools.showErrorCodeToast(context, status);
                        break;
                }
            }
        });
        return this;
    }

    /**
     * Makes sure each carousel image is in the local folder, downloading any that are missing. It
     * sends MSG_BANNER once the number of present images reaches carouselCount. With three images,
     * two already stored and one downloading, the count reaches 3 when the download finishes. A
     * failed download is not counted, so that load does not build the banner.
     */
    private void cacheCarouselImages() {
        // Images are kept on external storage under lucktry/carousel, each named by its carousel
        // id with a .png suffix.
        String path = Environment.getExternalStorageDirectory() + "/lucktry/carousel";
        loadedCarouselCount = 0;
        File file = new File(path);
        if (!file.exists()) {
            Logger.i("testLucktry", "createRelust: " + file.mkdirs());
        }
        /*图片缓存到本地*/
        for (CarouselInfoBean carouselInfo : carouselList) {
            String fileName = path + "/" + carouselInfo.getId() + ".png";
            File carouselImage = new File(fileName);
            if (!carouselImage.exists()) {
                Logger.i("testLucktry", "文件不存在");
                HttpManager.getInstance().downloadFile(carouselInfo.getImg(), path, carouselInfo.getId() + ".png", new HttpManager.ResultCallback() {
                    @Override public void onFailure(Request request, IOException e) {

                    }

                    @Override public void onSuccess(String response) throws JSONException {
                        Logger.i("testLucktry", response);
                        // the downloads end on OkHttp's threads, several at once: count them on the main thread
                        messageHandler.post(new Runnable() {
                            @Override public void run() {
                                loadedCarouselCount++;
                                if (loadedCarouselCount == carouselCount) {
                                    messageHandler.sendEmptyMessage(MSG_BANNER);
                                }
                            }
                        });
                    }
                });
            } else {
                // Images already on disk are counted at once on the main thread, since this method
                // runs from MessageHandler.
                loadedCarouselCount++;
                if (loadedCarouselCount == carouselCount) {
                    messageHandler.sendEmptyMessage(MSG_BANNER);
                }
            }
        }
    }

    /**
     * Builds the auto-playing banner from the cached image paths, which match the names
     * cacheCarouselImages writes. The banner changes every 3000 ms.
     */
    private void initBanner() {
        main_banner.setVisibility(View.VISIBLE);
        Logger.d("testLucktry", "HomeFragment(464) :初始化轮播图");

        final List<String> images = new ArrayList<>();
        for (CarouselInfoBean carouselInfo : carouselList) {
            images.add(Environment.getExternalStorageDirectory().getPath() + "/lucktry/carousel/" + carouselInfo.getId() + ".png");
        }
        main_banner.setBannerStyle(1)
                .setImageLoader(new GlideImageLoader())
                .setImages(images)
                .setBannerAnimation(Transformer.Accordion)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override public void OnBannerClick(int position) {
                        CarouselInfoBean carouselInfo = carouselList.get(position);
                        // Type 0 names an Activity class, which is opened by reflection with
                        // requestCode 16 as an extra; a name that does not resolve only prints the
                        // stack trace. Type 1 opens the entry's url in the web view. Other types
                        // do nothing.
                        switch (carouselInfo.getType()) {
                            case 0:
                                MobclickAgent.onEvent(context, "jifen");
                                String strClass = carouselInfo.getCarouselClass();
                                try {
                                    Class cls = Class.forName(strClass);
                                    startActivityForResult(new Intent(context, cls).putExtra("requestCode", 16), 16);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                String url = carouselInfo.getUrl();
                                startActivityForResult(new Intent(context, MyWebViewActivity.class)
                                        .putExtra("type", "bigCourtRankWeb")
                                        .putExtra("url", url).putExtra("title", carouselInfo.getTitle()), 16);
                                break;
                        }
                    }
                }).start();
    }

    /**
     * Any result from a screen started here reloads the account and the tasks. Result code 30 also
     * asks the task loader to refresh its current request.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadAccountInfo();
        loadTaskData(false, resultCode == 30);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onAttach(Context context) {
        Logger.d("testLucktry", "HomeFragment(146) onAttach ");
        super.onAttach(context);
        // Kept for the helpers and callbacks; onDetach clears it.
        this.context = context;
    }

    /**
     * Binds the views, runs initComponents and then the loaders in order, and registers the
     * mission-finish receiver that onDestroyView unregisters. loadAllianceTasks receives
     * channelId, which holds the version code. applySwitches needs localAppVersion, so it must
     * come after initComponents.
     */
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_new_lucktry_main, container, false);
        ButterKnife.bind(this, view);
        Logger.d("testLucktry", "HomeFragment(146) onCreateView:");
        viewCreated = true;
        initComponents()
                .loadCarousel()
                .loadTaskData(true, true)
                .loadAllianceTasks(channelId)
                .loadAccountInfo()
                .loadExtractRecords()
                .loadMessageCount()
                .applySwitches();
        // 任务完成、提现成功等广播到达时刷新账户余额
        missionFinishReceiver = new MissionFinishReceiver(new CancelActionListener() {
            @Override public void onConfirm() {
                loadAccountInfo();
            }

            @Override public void onCancel() {

            }
        });
        context.registerReceiver(missionFinishReceiver, new IntentFilter(MissionFinishReceiver.ACTION_COUNT));
        return view;
    }

    /**
     * Registered on context in onCreateView and unregistered in onDestroyView. Both calls use the
     * same context, which stays set until onDetach.
     */
    private MissionFinishReceiver missionFinishReceiver;

    @Override public void onDestroyView() {
        context.unregisterReceiver(missionFinishReceiver);
        super.onDestroyView();
    }

    @Override public void onDetach() {
        Logger.d("testLucktry", "HomeFragment(146) onDetach ");
        super.onDetach();
        // Stops the withdrawal list scrolling. After this point context is null, and late
        // callbacks that check it return early.
        scrollTimer.cancel();
        context = null;
    }

    /**
     * Runs UI updates sent by network callbacks on the looper it was created on, which is the main
     * one. Messages are dropped once the host Activity can no longer be reached through the weak
     * reference.
     */
    private class MessageHandler extends Handler {

        final WeakReference<Activity> activityRef;

        MessageHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_INCOME:
                        updateIncomeView();
                        break;
                    case MSG_SIGN_COUNT:
                        updateSignNum();
                        break;
                    case MSG_CAROUSEL:
                        cacheCarouselImages();
                        break;
                    case MSG_BANNER:
                        initBanner();
                        break;
                    case MSG_UNREAD_MESSAGE:
                        showUnreadMessage();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Hides this fragment and adds the rule fragment over the content root on the back stack, so
     * Back removes it and shows this page again. The host must be a LucktryMainActivity. Nothing
     * happens when no fragment manager is attached.
     */
    private void showShoutuRule() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = null;
        if (fm != null) {
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            ft.hide(this);
            ShoutuRuleFragment rule = new ShoutuRuleFragment(((LucktryMainActivity) getActivity()).getShareListener(), false, (ViewPager) getActivity().findViewById(R.id.main_content));
            rule.setUserVisibleHint(true);
            ft.add(android.R.id.content, rule).addToBackStack(null);
            ft.commit();
        }
    }

}
