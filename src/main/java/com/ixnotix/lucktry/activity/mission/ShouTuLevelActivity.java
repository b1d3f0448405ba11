/*
 * Shows a fixed ladder of apprentice levels in a list, fills it with the user's progress from the
 * server, and lets the user claim a level's reward. onCreate binds the views and builds the rows
 * and the adapter in initData, then calls fetchLevels. fetchLevels and claimAward both edit the
 * same levelList beans in place and push the list back through adapter.setLevels. Row positions
 * are fixed: index 0 is a header row, index 1 a blank row, and indexes 2 to 11 hold levels V.1 to
 * V.10, so server data is mapped into these slots by offset. Both ways out of the screen set
 * result code 0x11.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.adapter.ShoutuLevelAdapter;
import com.ixnotix.lucktry.bean.ShoutuLevelBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.ItemClickListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouTuLevelActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.title_tv_button)
    TextView titleTvButton;
    @BindView(R.id.shoutu_level_lv)
    ListView shoutuLevelLv;
    @BindView(R.id.shoutu_level_pb_wait)
    ProgressBar shoutuLevelPbWait;

    /**
     * Runtime class name, used as the log tag for raw server responses.
     */
    private String tag = this.getClass().getName();
    private SharedPreferences preferences;
    private HttpManager httpClient;
    private ToastCommon toast;

    /**
     * Shared by initData, fetchLevels and claimAward; its order is the row order the adapter
     * shows, and the index offsets below depend on it.
     */
    private List<ShoutuLevelBean> levelList;
    private ShoutuLevelAdapter adapter;

    private boolean needRefresh = true;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shoutu_level);
        ButterKnife.bind(this);
        // initData must run first, because it creates the preferences, levelList and adapter that
        // fetchLevels reads.
        initData();
        fetchLevels();
    }




    /**
     * 初始化数据
     */
    private void initData() {
        titleTvName.setText(R.string.shoutu_level);
        titleTvButton.setText(R.string.tudi_tusun);
        // This preferences file supplies the app_id that fetchLevels puts in the request path.
        preferences = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        toast = ToastCommon.createToastConfig();
        levelList = new ArrayList<ShoutuLevelBean>();
        // Row 0 starts as the V.0 header; fetchLevels later overwrites its level and privilege
        // with the user's current level. The last constructor argument of the level rows runs 1,
        // 5, 10, 20, 40, 100, 200, 400, 800, 1000.
        ShoutuLevelBean bean0 = new ShoutuLevelBean("V.0", "可以招收安卓用户为徒弟", "", "", 0);
        // Blank spacer at index 1 keeps the level rows starting at index 2, so level V.k sits at
        // index k + 1.
        ShoutuLevelBean bean00 = new ShoutuLevelBean("", "", "", "", 0);
        ShoutuLevelBean bean1 = new ShoutuLevelBean("V.1", "特权：徒弟21%+徒孙5%任务提成", "需要1名徒弟提现成功", "领取1元红包", 1);
        ShoutuLevelBean bean2 = new ShoutuLevelBean("V.2", "特权：徒弟22%+徒孙5%任务提成", "再有5名徒弟提现成功", "领取3元红包", 5);
        ShoutuLevelBean bean3 = new ShoutuLevelBean("V.3", "特权：徒弟23%+徒孙5%任务提成", "再有10名徒弟提现成功", "领取5元红包", 10);
        ShoutuLevelBean bean4 = new ShoutuLevelBean("V.4", "特权：徒弟24%+徒孙5%任务提成", "再有20名徒弟提现成功", "领取10元红包", 20);
        ShoutuLevelBean bean5 = new ShoutuLevelBean("V.5", "特权：徒弟25%+徒孙5%任务提成", "再有40名徒弟提现成功", "领取40元红包", 40);
        ShoutuLevelBean bean6 = new ShoutuLevelBean("V.6", "特权：徒弟26%+徒孙5%任务提成", "再有100名徒弟提现成功", "领取100元红包", 100);
        ShoutuLevelBean bean7 = new ShoutuLevelBean("V.7", "特权：徒弟27%+徒孙5%任务提成", "再有200名徒弟提现成功", "领取200元红包", 200);
        ShoutuLevelBean bean8 = new ShoutuLevelBean("V.8", "特权：徒弟28%+徒孙5%任务提成", "再有400名徒弟提现成功", "领取400元红包", 400);
        ShoutuLevelBean bean9 = new ShoutuLevelBean("V.9", "特权：徒弟29%+徒孙5%任务提成", "再有800名徒弟提现成功", "领取800元红包", 800);
        ShoutuLevelBean bean10 = new ShoutuLevelBean("V.10", "特权：徒弟30%+徒孙5%任务提成", "再有1000名徒弟提现成功", "领取1000元红包", 1000);
        levelList.add(bean0);
        levelList.add(bean00);
        levelList.add(bean1);
        levelList.add(bean2);
        levelList.add(bean3);
        levelList.add(bean4);
        levelList.add(bean5);
        levelList.add(bean6);
        levelList.add(bean7);
        levelList.add(bean8);
        levelList.add(bean9);
        levelList.add(bean10);
        // The adapter reports the clicked row position, and claimAward uses it directly as an
        // index into levelList.
        adapter = new ShoutuLevelAdapter(this, levelList, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                //领取奖励
                claimAward(pos);
            }
        });
        shoutuLevelLv.setAdapter(adapter);
    }

    /**
     * 提现等级
     */
    private void fetchLevels() {
        // The spinner stays up until one of the callbacks hides it.
        shoutuLevelPbWait.setVisibility(View.VISIBLE);
        // When no app_id is stored this is 0, and the request is still sent with 0 in the path.
        Long app_id = preferences.getLong("app_id", 0);
        httpClient = HttpManager.getInstance();
        httpClient.get2(this, "https://api.rewards.example/api/get/withdraw/apprentice/" + app_id, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                shoutuLevelPbWait.setVisibility(View.GONE);
                // A failed request calls fetchLevels again at once, with no count or delay, so it
                // repeats until some response arrives.
                fetchLevels();
            }

            @Override
            public void onSuccess(String response) {
                Logger.e(tag, response);
                shoutuLevelPbWait.setVisibility(View.GONE);
                try {
                    JSONObject jo = new JSONObject(response);
                    switch (jo.getInt("status")) {
                        case 1:
                            JSONObject data = jo.getJSONObject("data");
                            int currentLevel = data.getInt("currentLevel");
                            // Level 0 leaves the V.0 header as built. For currentLevel 3 the
                            // header copies from index 4, the V.3 row; a value above 10 would
                            // index past row 11 and throw.
                            if (currentLevel > 0) {
                                ShoutuLevelBean curBean = levelList.get(currentLevel + 1);
                                ShoutuLevelBean bean = levelList.get(0);
                                bean.setLevel(curBean.getLevel());
                                bean.setPrivilege(curBean.getPrivilege());
                            }
                            // Server entry i updates row i + 2, so entry 0 is V.1 and entry 9 is
                            // V.10; the array can hold at most ten entries.
                            JSONArray ja = data.getJSONArray("levelList");
                            for (int i = 0; i < ja.length(); i++) {
                                ShoutuLevelBean bean = levelList.get(i + 2);
                                JSONObject levelObj = ja.getJSONObject(i);
                                bean.setProgress(levelObj.getInt("progress"));
                                bean.setStatus(levelObj.getInt("status"));
                                bean.setTaskID(levelObj.getString("taskID"));
                            }
                            // The list is made visible only after a successful parse.
                            adapter.setLevels(levelList);
                            shoutuLevelLv.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // Any status other than 1 is passed to DealTools, which shows a
                            // message for that code.
                            DealTools.showErrorCodeToast(ShouTuLevelActivity.this, jo.getInt("status"));
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; the spinner is already hidden and the rows
                    // keep their earlier values.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 领取奖励
     *
     * @param pos 等级列表的位置
     */
    private void claimAward(final int pos) {
        // pos must be a level row whose taskID was filled by fetchLevels; rows the server did not
        // fill keep the taskID given in initData.
        final String taskID = levelList.get(pos).getTaskID();
        // The task id is signed here; a null result skips the request with no message. The first
        // two items become the last two arguments of postWithAuth.
        List<String> paramsList = DealTools.buildSignedParams(this, new String[]{taskID});
        if (null != paramsList) {
            httpClient = HttpManager.getInstance();
            httpClient.postWithAuth(ShouTuLevelActivity.this, "https://api.rewards.example/api/level/awards/" + taskID,
                    new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A failure retries the same row at once and without limit.
                            claimAward(pos);
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Logger.e(tag, response);
                            JSONObject jo = new JSONObject(response);
                            switch (jo.getInt("status")) {
                                case 1:
                                    //发送广播
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                    needRefresh = false;
                                    toast.ToastShowText(ShouTuLevelActivity.this, R.layout.toast_task_msg_small, 0, "   领取成功   ");
                                    ShoutuLevelBean bean = levelList.get(pos);
                                    // Status -1 is set locally, and setLevels redraws the row
                                    // without fetching again.
                                    bean.setStatus(-1);
                                    adapter.setLevels(levelList);
                                    break;
                                default:
                                    DealTools.showErrorCodeToast(ShouTuLevelActivity.this, jo.getInt("status"));
                                    break;
                            }

                        }
                    }, paramsList.get(0), paramsList.get(1));
        }
    }

    /**
     * 点击事件响应
     */
    @OnClick({R.id.title_ll_back, R.id.title_tv_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                // Same 0x11 result as onBackPressed, so the caller sees one code for both ways
                // out.
                setResult(0x11);
                finish();
                break;
            case R.id.title_tv_button:
                // The analytics event is logged before the list screen opens.
                MobclickAgent.onEvent(ShouTuLevelActivity.this, "tuditusun");
                Intent shoutuList = new Intent(this, ShouTuListActivity.class);
                startActivity(shoutuList);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(0x11);
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
