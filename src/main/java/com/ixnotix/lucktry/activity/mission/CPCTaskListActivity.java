/*
 * Lists pay-per-click tasks fetched from the server, with tasks that still have remaining slots
 * first, and opens the detail screen for a task once the server accepts a click on it. The list
 * reloads in every onResume, so returning from the detail screen fetches fresh remaining counts.
 * Taps are gated by clickLocked and a cooldown timer that unlocks about three seconds later, so
 * only the first tap in that window does anything. sortedTaskList, not taskList, backs the adapter
 * and is the list that tap positions index into.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.adapter.CpcTaskAdapter;
import com.ixnotix.lucktry.bean.CPCTaskDetailBean;
import com.ixnotix.lucktry.bean.CPCTaskListBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPCTaskListActivity extends SuperActivity {

    @BindView(R.id.cpc_task_lv)
    ListView lv_cpcList;
    @BindView(R.id.title_tv_name)
    TextView title_tv_name;
    @BindView(R.id.cpc_task_ll_blank)
    LinearLayout cpc_task_ll_blank;
    @BindView(R.id.cpc_task_ll_help)
    LinearLayout cpc_task_ll_help;

    private Gson gson;
    /**
     * Holds the server's order and is replaced on each successful load.
     */
    private List<CPCTaskListBean> taskList;
    private ToastCommon toast;
    private HttpManager httpManager;

    /**
     * Counts cooldown ticks so the sixth can cancel the toast; reset to 0 in onFinish.
     */
    private int tickCount;
    private boolean clickLocked;
    private CountDownTimer clickCooldownTimer;
    /**
     * Assigned only in showTaskList. The click listener reads it, so it must match whatever the
     * adapter shows.
     */
    private List<CPCTaskListBean> sortedTaskList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_cpc_task_llist);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title_tv_name.setText(getString(R.string.mission_list));
        gson = new Gson();
        toast = ToastCommon.createToastConfig();
        taskList = new ArrayList<>();

        lv_cpcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the reordered list given to the adapter, not the server
                // order in taskList.
                CPCTaskListBean task = sortedTaskList.get(position);
                if (!clickLocked) {
                    clickLocked = true;

                    // Null check because this timer is created after the listener is attached.
                    if (clickCooldownTimer != null) {
                        clickCooldownTimer.start();
                    }

                    // Exhausted tasks stay in the list, at the bottom, but tapping one only shows
                    // a toast; the tap still starts the cooldown.
                    if (task.getRest() > 0) {
                        acceptTask(task.getCpcid(), task.getMoney());
                    } else {
                        toast.ShowToastWithStr(CPCTaskListActivity.this, getString(R.string.try_today_zero));
                    }
                }
            }
        });

        // A 3050 ms timer with 500 ms ticks fires ticks at about 0, 500 and on up to 2500 ms
        // elapsed. The extra 50 ms lets the sixth tick cancel the toast before onFinish unlocks
        // taps.
        clickCooldownTimer = new CountDownTimer(6 * 500 + 50, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                if (tickCount == 6) {
                    if (toast != null) {
                        toast.ToastCancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                clickLocked = false;
                tickCount = 0;
            }
        };
    }

    private void loadTaskList() {
        httpManager = HttpManager.getInstance();
        httpManager.getWithAuth(this, "https://api.taskapp.example/cpc/ad/list", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the callback sends the same request again.
                loadTaskList();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject json = new JSONObject(result);
                Logger.log(getLocalClassName(), "获取CPC任务列表：" + result);
                // Only status 1 is handled. A null or empty data array shows the blank view and
                // hides the help row.
                switch (json.getInt("status")) {
                    case 1:
                        if (!json.isNull("data")) {
                            JSONArray data = json.getJSONArray("data");
                            taskList = gson.fromJson(data.toString(), new TypeToken<List<CPCTaskListBean>>() {
                            }.getType());
                            if (taskList.size() > 0) {
                                showTaskList(taskList);
                            } else {
                                cpc_task_ll_blank.setVisibility(View.VISIBLE);
                                cpc_task_ll_help.setVisibility(View.GONE);
                            }
                        } else {
                            cpc_task_ll_blank.setVisibility(View.VISIBLE);
                            cpc_task_ll_help.setVisibility(View.GONE);

                        }
                        break;
                }
            }
        });
    }

    /**
     * Stable partition: tasks with rest above zero keep their relative order and come first,
     * followed by the others. For example, rests [0, 3, 0, 2] become [3, 2, 0, 0]. Once rows
     * exist, the help row replaces the blank view.
     */
    private void showTaskList(List<CPCTaskListBean> taskList) {
        List<CPCTaskListBean> availables = new ArrayList<>();
        List<CPCTaskListBean> exhausted = new ArrayList<>();
        for (CPCTaskListBean task : taskList) {
            if (task.getRest() > 0) {
                availables.add(task);
            } else {
                exhausted.add(task);
            }
        }
        sortedTaskList = new ArrayList<>();
        sortedTaskList.addAll(availables);
        sortedTaskList.addAll(exhausted);

        CpcTaskAdapter adapter = new CpcTaskAdapter(this, sortedTaskList);
        lv_cpcList.setAdapter(adapter);

        cpc_task_ll_blank.setVisibility(View.GONE);
        cpc_task_ll_help.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to record a click on the task and, on status 1, opens the detail screen with
     * the returned task data. The money from the list row replaces the parsed value, and the extra
     * key must match the one CPCTaskDetailActivity reads.
     */
    private void acceptTask(final int cpcId, final double money) {
        httpManager = HttpManager.getInstance();
        httpManager.getWithAuth(this, "https://api.taskapp.example/cpc/ad/click/" + cpcId, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the request is sent again with the same arguments.
                acceptTask(cpcId, money);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.log(getLocalClassName(), "接取任务 result： " + result);
                JSONObject json = new JSONObject(result);
                switch (json.getInt("status")) {
                    case 1:
                        if (json.getString("data") != null) {
                            JSONObject data = json.getJSONObject("data");
                            CPCTaskDetailBean detail = gson.fromJson(data.toString(), CPCTaskDetailBean.class);
                            detail.setMonney(money);
                            startActivity(new Intent(CPCTaskListActivity.this, CPCTaskDetailActivity.class).putExtra("CPCTaskDetailBean", detail));
                        }
                        break;
                }

            }
        });
    }

    @OnClick({R.id.title_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                setResult(16);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here fills the list on first display and refreshes it on return from the detail
        // screen.
        loadTaskList();
    }

    @Override
    protected void onDestroy() {
        if (clickCooldownTimer != null) {
            clickCooldownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key event sets result 16 and finishes, as the title back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(16);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
