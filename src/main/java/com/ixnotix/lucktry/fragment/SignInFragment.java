/*
 * Lists sign-in tasks grouped under header rows by keepday and lets the user accept one to open
 * SignInDetailActivity. loadList posts a signed request; needsLoad gates it, off once a request is
 * sent and on again after onTabSelected or a failure. Rows are built by hand from the JSON,
 * inserting a header bean whenever keepday changes from lastKeepDay. Tapping a row with keepday 0
 * sets busy and calls acceptSignIn. The handler switches the loading image for the network
 * callbacks.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.QiaoDaoAdapter;
import com.ixnotix.lucktry.activity.mission.SignInDetailActivity;
import com.ixnotix.lucktry.bean.QiaoDaoBean;
import com.ixnotix.lucktry.bean.QiaoDaoDetailBean;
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

public class SignInFragment extends BaseFragment {

    private boolean created = false; //控件是否加载完成
    /**
     * Cleared as soon as a list request is sent and set again by onTabSelected or a failed
     * request.
     */
    private boolean needsLoad = true; //是否需要刷新页面
    private final String tag = "testLucktry";
    private Context context;
    private Gson gson;
    private QiaoDaoAdapter adapter;
    private LinearLayout blankLayout;
    private List<QiaoDaoBean> signInList;
    /**
     * Keepday of the last header added; carried across the rows of one reply and reset to 0 only
     * in onTabSelected.
     */
    private int lastKeepDay = 0;
    private ImageView loadingView;
    private QiaoDaoDetailBean detailBean;
    private boolean busy = false;
    private static final int MSG_HIDE_LOADING = 1;
    private static final int MSG_SHOW_LOADING = 2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_qiao_dao_mission,container,false);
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

    }

    @Override
    protected void lazyLoad() {
        if(created && visibleToUser) {
            loadList();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 列表初始化
     * @param view 根布局
     */
    private void initView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.qiao_dao_lv);
        blankLayout = (LinearLayout) view.findViewById(R.id.qiao_dao_ll_blank);
        loadingView = (ImageView) view.findViewById(R.id.qiao_dao_iv_loading);

        gson = new Gson();
        signInList = new ArrayList<>();

        // context was set in onAttach, which runs before onCreateView, so the adapter receives a
        // non-null context.
        adapter = new QiaoDaoAdapter(context, signInList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!busy) {
                    // Only rows with keepday 0 can be accepted, and only one at a time; busy
                    // blocks further taps until it is cleared.
                    if (signInList.get(position).getKeepday() == 0) {
                        busy = true;
                        acceptSignIn(position);
                    }
                }
            }
        });
    }

    public void onTabSelected(int position) {
        if (created) {
            needsLoad = true; //重新加载任务列表
            // Resetting here makes the next reply group from scratch, so its first nonzero keepday
            // gets a header again.
            lastKeepDay = 0; //重置保持日期
            switch (position) {
                case 1:
                    loadList();
                    break;
            }
        }
    }

    /**
     * 获取任务列表
     */
    private void loadList() {
        if(needsLoad) {
            // The loading image is changed through the handler rather than directly, so the
            // network callbacks do the same.
            handler.sendEmptyMessage(MSG_SHOW_LOADING);

            List<String> signs = DealTools.buildSignedParams(context);
            // If signing fails nothing is sent, the loading image stays shown and needsLoad stays
            // true.
            if(signs!=null) {
                HttpManager.getInstance().postWithAuth(context, "https://api.mission-hub.example/api/task/signin/list", new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request e, IOException e1) {
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                        // Resets the gate that was cleared when the request was sent, so the
                        // recursive call is not skipped.
                        needsLoad = true;
                        loadList();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                        Logger.e(tag,response);

                        // Cleared before parsing, so a status other than 1 leaves an empty list.
                        signInList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 1: {
                                if (jsonObject.getString("data") != null) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        QiaoDaoBean data = new QiaoDaoBean();//数据实体

                                        JSONObject dataItem = jsonArray.getJSONObject(i);
                                        int keepDay = dataItem.getInt("keepday");

                                        // A header goes in only when keepday differs from the last
                                        // one. With lastKeepDay 0 and keepdays 0,0,2,2,3 the list
                                        // becomes item, item, header 2, item, item, header 3,
                                        // item: seven entries, and the leading keepday-0 rows get
                                        // no header.
                                        if (lastKeepDay != keepDay) { //上次保持日期与本次不同，添加标题
                                            lastKeepDay = keepDay;//保存保持日期
                                            // The header bean carries only its keepday; setTitle
                                            // is not called on it.
                                            QiaoDaoBean title = new QiaoDaoBean();
                                            title.setKeepday(lastKeepDay);
                                            signInList.add(title);
                                        }

                                        // Each setter returns the bean, so the fields chain; a
                                        // missing key makes getString or getInt throw
                                        // JSONException out of onSuccess.
                                        data.setTitle(false).setKeepday(keepDay)
                                                .setJobid(dataItem.getString("jobid")).setAdid(dataItem.getString("adid"))
                                                .setCost(dataItem.getString("cost"))
                                                .setAppname(dataItem.getString("appname"))
                                                .setIcon(dataItem.getString("icon"))
                                                .setExpiredtime(dataItem.getDouble("expiredtime"))
                                                .setTaskid(dataItem.getString("taskid"));

                                        signInList.add(data);
                                        // Runs after each row, so the adapter is handed the same
                                        // growing list once per row.
                                        adapter.setDataList(signInList);
                                    }
                                    blankLayout.setVisibility(View.GONE);
                                }
                                if (signInList.size() == 0) {
                                    blankLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                            default:
                                DealTools.showErrorCodeToast(context, status);
                                break;
                        }
                    }
                }, signs.get(0), signs.get(1));

                // Cleared right after sending, so lazyLoad or tab calls made while the request is
                // in flight are skipped.
                needsLoad = false;
            }
        }
    }

    /**
     * 用于显示和隐藏加载图标
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Loading-image changes go through messages to this Handler, which uses the looper of
            // the thread that built the fragment, instead of touching the view in the callbacks.
            switch (msg.what){
                case MSG_SHOW_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_LOADING:
                    // Hiding calls showLoadingImage before setting the view to GONE.
                    DealTools.showLoadingImage(context,loadingView);
                    loadingView.setVisibility(View.GONE);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 接取签到任务，同时请求签到详情数据
     */
    private void acceptSignIn(final int position) {
        // A fresh bean is created here and replaced by the parsed one on success.
        detailBean = new QiaoDaoDetailBean();
        QiaoDaoBean data = signInList.get(position);
        final String adid = data.getAdid();
        final String taskId = data.getTaskid();
        final String jobid = data.getJobid();

        List<String> signs = DealTools.buildSignedParams(context,adid,taskId,jobid);
        if(signs!=null) {
            // URL path follows adid, taskId, jobid, the same order the values were signed in.
            String actionUrl = "https://api.mission-hub.example/api/task/signin/accept/" + adid + "/" + taskId + "/" + jobid + "";
            HttpManager.getInstance().postWithAuth(context, actionUrl, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request e, IOException e1) {
                    // A failed accept retries the same position, with busy still true.
                    acceptSignIn(position);
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    Logger.e(tag, response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 1:
                            Logger.e(tag, "获取签到信息：" + jsonObject.optString("data"));
                            // optJSONObject returns null when data is missing or not an object,
                            // and that path releases busy instead of throwing.
                            if (jsonObject.optJSONObject("data") != null) {
                                JSONObject jObject = jsonObject.getJSONObject("data");
                                Logger.d(tag, "获取签到信息：" + jObject.toString());
                                detailBean = gson.fromJson(jObject.toString(), QiaoDaoDetailBean.class);
                                Logger.d(tag, "qiaoDaoDetailBean：" + detailBean.toString());

                                Intent intent = new Intent(context, SignInDetailActivity.class);
                                intent.putExtra("data", detailBean);//传递bean对象
                                // Request code 0; onActivityResult clears busy when the detail
                                // screen returns.
                                startActivityForResult(intent, 0);
                            } else {
                                busy = false;
                            }
                            break;
                        default:
                            // A status other than 1 releases busy before the error toast so
                            // another row can be tapped.
                            busy = false;
                            DealTools.showErrorCodeToast(context, status);
                            break;
                    }
                }
            }, signs.get(0), signs.get(1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and only re-allows taps.
        busy = false;
    }
}
