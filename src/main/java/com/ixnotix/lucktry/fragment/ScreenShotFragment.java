/*
 * Lists screenshot tasks and lets the user accept one to open ScreenShotDetailActivity. loadList
 * posts a signed request and fills a ScreenShotAdapter from the status-1 reply; needsRefresh gates
 * it, turned off as a request is sent and on again by onTabSelected or a failure. Tapping a row
 * whose status is not 3 sets busy, disables the adapter, calls acceptTask and starts a 3050 ms
 * CountDownTimer. The lock is released by the timer's onFinish, by onActivityResult, or by
 * onInvisible.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
import com.ixnotix.lucktry.adapter.ScreenShotAdapter;
import com.ixnotix.lucktry.activity.mission.ScreenShotDetailActivity;
import com.ixnotix.lucktry.bean.ScreenShotBean;
import com.ixnotix.lucktry.bean.ScreenShotDetailBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShotFragment extends BaseFragment {

    private Gson gson;
    /**
     * Built in initView, so onInvisible before onCreateView finds it null and skips the cancel.
     */
    private CountDownTimer timer;
    private Context context;
    private ListView listView;
    private ImageView loadingView;
    private LinearLayout blankLayout;
    private List<ScreenShotBean> screenShots;
    private final String tag = getClass().getName();
    private boolean created = false; //控件是否加载完成
    /**
     * Cleared as soon as a list request is sent, so repeated lazyLoad calls do not send
     * duplicates.
     */
    private boolean needsRefresh = true; //是否需要刷新页面
    private ScreenShotAdapter adapter;
    private ScreenShotDetailBean detailBean;
    /**
     * While true every tap is ignored; set by the click listener and cleared by the timer's
     * onFinish, onInvisible or onActivityResult.
     */
    private boolean busy = false;
    /**
     * timer的计数
     * 点击item后busy被置为true，禁止继续点击其他卡片，并且执行timer.start();
     * timer的onFinish()执行时将busy置为false，让用户能继续点击其他卡片
     */
    private int tickCount = 0;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_screen_shot_mission, container, false);
        initView(rootView);
        // created must be true before lazyLoad, which loads only when the views exist and the page
        // is visible.
        created = true;
        lazyLoad();

        return rootView;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
        // Hiding the page stops the lock timer and lifts the lock at once, so no click stays
        // blocked for the next visit.
        if(timer != null){
            timer.cancel();
        }
        tickCount = 0;
        busy = false;
        if(adapter != null){
            adapter.enable();
        }
    }

    @Override
    protected void lazyLoad() {
        if(created && visibleToUser) {
            loadList();
        }
    }

    private void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.screen_shot_lv);
        loadingView = (ImageView) rootView.findViewById(R.id.screen_shot_iv_loading);
        blankLayout = (LinearLayout) rootView.findViewById(R.id.screen_shot_ll_blank);

        gson = new Gson();
        screenShots = new ArrayList<>();
        adapter = new ScreenShotAdapter(getActivity(),screenShots);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(screenShots.get(position).getStatus() != 3 && !busy) {//只有状态不等于3的时候才可以点击
                    busy = true;
                    // The adapter is disabled together with busy; the timer, onInvisible and
                    // onResume are the paths that re-enable it.
                    adapter.disable();
                    acceptTask(position);
                    if (timer != null)
                        timer.start();
                }
            }
        });

        // 3050 ms with 500 ms ticks; onFinish lifts the lock even when no detail screen opens,
        // such as after a status other than 1.
        timer = new CountDownTimer(3050, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
            }

            @Override
            public void onFinish() {
                adapter.enable();
                tickCount = 0;
                busy = false;
            }
        };
    }

    public void onTabSelected(int position) {
        if (created) {
            needsRefresh = true;//让任务列表刷新
            // Every selection marks the list stale, but only position 1 reloads now; other
            // positions leave it for the next load.
            switch (position){
                case 1:
                    loadList();
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    /**
     * 获取任务列表
     */
    private void loadList() {
        if (needsRefresh) {
            // context comes from onAttach and is null after onDetach.
            DealTools.showLoadingImage(context, loadingView);
            loadingView.setVisibility(View.VISIBLE);

            String actionUrl = "https://api.mission-hub.example/api/task/screencut/list";
            List<String> signs = DealTools.buildSignedParams(getActivity());

            // When signing fails nothing is sent and needsRefresh stays true, so the next call
            // tries again.
            if(signs!=null){
                HttpManager.getInstance().postWithAuth(getActivity(), actionUrl, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request e, IOException e1) {
                        loadingView.setVisibility(View.GONE);
                        // Resets the gate that was cleared when the request was sent, so the
                        // recursive loadList call is not skipped.
                        needsRefresh = true;
                        loadList();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        loadingView.setVisibility(View.GONE);
                        Logger.e(tag,response);
                        // The old rows are cleared before parsing, so a status other than 1 leaves
                        // the list empty without showing the blank layout.
                        screenShots.clear();
                        adapter.setScreenShots(screenShots);
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");

                        switch (status) {
                            case 1: {
                                if (jsonObject.has("data")) {
                                    // getString throws JSONException instead of returning null;
                                    // that exception is not caught here and leaves through the
                                    // callback's throws clause.
                                    if (jsonObject.getString("data") != null) {
                                        JSONArray datas = jsonObject.getJSONArray("data");
                                        screenShots =  gson.fromJson(datas.toString(), new TypeToken<List<ScreenShotBean>>(){}.getType());//列表不错，开始显示列表
                                        adapter.setScreenShots(screenShots);
                                        blankLayout.setVisibility(View.GONE);
                                    }
                                }

                                if(screenShots.size() == 0){//数组为0，则显示没有任务的图片
                                    blankLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                            default:
                                DealTools.showErrorCodeToast(getActivity(), status);
                                break;
                        }
                    }
                },signs.get(0),signs.get(1));

                // Cleared right after sending, not on the reply, so loads requested while this one
                // is in flight are skipped.
                needsRefresh = false;
            }
        }
    }

    /**
     * 截屏任务
     */
    private void acceptTask(final int position) {
        final ScreenShotBean bean = screenShots.get(position);
        Logger.d("testLucktry", "bean: " + bean.toString());
        final String uid = bean.getAdid();
        final String taskId = bean.getTaskid();
        final String mid = bean.getJobid();
        // Signs over the same three ids that go into the accept URL path, in the same order.
        List<String> signs = DealTools.buildSignedParams(getActivity(),uid,taskId,mid);
        if(signs!=null){
            String actionUrl = "https://api.mission-hub.example/api/task/screencut/accept/"+uid+"/"+taskId+"/"+mid;
            HttpManager.getInstance().postWithAuth(getActivity(), actionUrl, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request e, IOException e1) {
                    // A failed accept repeats the request for the same position while busy stays
                    // set.
                    acceptTask(position);
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.e(tag,response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    Logger.d("testLucktry", "status: " + status);
                    switch (status) {
                        case 1:
                            String data = jsonObject.getString("data");
                            if (data != null) {
                                JSONObject dat = jsonObject.getJSONObject("data");
                                // The data object is parsed into a ScreenShotDetailBean and passed
                                // to the detail activity under the key data.
                                detailBean = gson.fromJson(dat.toString(),ScreenShotDetailBean.class);
                                Logger.d("testLucktry", "screenShotDetailBean: " + detailBean.toString());
                                Intent intent = new Intent(getActivity(), ScreenShotDetailActivity.class);
                                intent.putExtra("data", detailBean);
                                // Request code 0; onActivityResult ignores the codes and only
                                // clears busy.
                                startActivityForResult(intent, 0);
                            }
                            break;
                        default:
                            // busy stays true here until the timer finishes.
                            DealTools.showErrorCodeToast(getActivity(), status);
                            break;
                    }
                }
            },signs.get(0),signs.get(1));
        }
    }

    @Override
    public void onResume() {
        // Re-enables the adapter on return but leaves busy as it is; onActivityResult or the timer
        // clears that.
        super.onResume();
        if(adapter != null){
            adapter.enable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        busy = false;
    }
}
