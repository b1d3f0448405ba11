/*
 * Shows the user's messages in a list that asks for more items when scrolled to the end. The first
 * request replaces the list through the adapter, and each load-more request appends to it. Both
 * loaders share page, which is placed in the request URL and rises only after a response carries a
 * data array. Every successful page also calls markMessagesRead, which broadcasts an update when
 * the server accepts it. Every request retries immediately on network failure.
 */
package com.ixnotix.lucktry.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.MsgCenterAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.MsgCenterBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterActivity extends SuperActivity implements LoadMoreListView.OnLoadMoreListener {
    /**
     * Runtime class name, used as the log tag.
     */
    private String tag = getClass().getName();
    /**
     * Index of the next page to request. It starts at 0, so a response with status 1 but no data
     * array leaves it unchanged and the same page is asked for again.
     */
    private int page = 0;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.msg_center_lv)
    LoadMoreListView msgCenterLv;
    private Gson gson;
    private HttpManager httpClient;
    /**
     * Replaced wholesale by the first load and handed to the adapter through setMessages;
     * load-more appends to it afterwards.
     */
    private List<MsgCenterBean> msgList;
    private MsgCenterAdapter msgAdapter;
    @BindView(R.id.msg_center_index_iv_load)
    ImageView iv_load;
    @BindView(R.id.msg_center_ll_blank)
    LinearLayout msgCenterLlBlank;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_msg_center);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        setResult(19);
        super.onBackPressed();
    }

    /**
     * The adapter and the load-more listener are attached before the first request so that results
     * have a place to go.
     */
    private void initView() {
        titleTvName.setText(R.string.msg_center);
        gson = new Gson();
        msgList = new ArrayList<>();
        msgAdapter = new MsgCenterAdapter(this, msgList);
        msgCenterLv.setAdapter(msgAdapter);
        msgCenterLv.setOnLoadMoreListener(this);
        loadMessages();
    }

    private void loadMessages() {
        DealTools.showLoadingImage(this, iv_load);
        iv_load.setVisibility(View.VISIBLE);
        // A null parameter list means no request is sent.
        List<String> list = DealTools.buildSignedParams(this);
        if (list != null) {
            httpClient = HttpManager.getInstance();
            httpClient.postWithAuth(this, "https://api.prizeapp.example/api/getmessage/" + page, new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request call, IOException e) {
                            iv_load.setVisibility(View.GONE);
                            // Retrying calls loadMessages again, which shows the loading image
                            // again and requests the same page.
                            loadMessages();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            Logger.e(tag, result);
                            Log.i("testPrizeapp", result);
                            iv_load.setVisibility(View.GONE);

                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            switch (status) {
                                case 1:
                                    // optJSONArray returns null when data is absent or is not an
                                    // array; that case leaves the list and page untouched.
                                    if (json.optJSONArray("data") != null) {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        msgList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MsgCenterBean>>() {
                                        }.getType());
                                        msgAdapter.setMessages(msgList);
                                        page++;
                                        msgCenterLlBlank.setVisibility(View.GONE);
                                    }
                                    // Example: an empty data array replaces the list with zero
                                    // items and shows the blank layout; a missing data array shows
                                    // it only if the list was already empty.
                                    if (msgList.size() == 0) {
                                        msgCenterLlBlank.setVisibility(View.VISIBLE);
                                    }
                                    // Runs for every status-1 response, including one without
                                    // data.
                                    markMessagesRead();
                                    break;
                                default:
                                    DealTools.showErrorCodeToast(MsgCenterActivity.this, status);
                                    break;
                            }
                        }
                    }
                    , list.get(0), list.get(1));
        }
    }

    /**
     * Sends only the signed parameters, with no page number. On success it broadcasts type 20 for
     * receivers listening on the account action, and on network failure it calls itself again.
     */
    private void markMessagesRead() {
        List<String> list = DealTools.buildSignedParams(this);
        if (list != null) {
            httpClient = HttpManager.getInstance();
            httpClient.postWithAuth(this, "https://api.prizeapp.example/api/updatemsgisread", new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request call, IOException e) {
                            markMessagesRead();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            Logger.e(tag, result);
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            switch (status) {
                                case 1:
                                    sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.account.msg").putExtra("type", 20));
                                    break;
                                default:
                                    DealTools.showErrorCodeToast(MsgCenterActivity.this, status);
                                    break;
                            }
                        }
                    }
                    , list.get(0), list.get(1));
        }
    }

    @OnClick(R.id.title_ll_back)
    public void onClick() {
        setResult(19);
        finish();
    }

    @Override
    public void onloadMore() {
        loadMoreMessages();
    }

    /**
     * Unlike loadMessages, shows no loading image and never replaces the list; it only appends.
     */
    private void loadMoreMessages() {
        List<String> list = DealTools.buildSignedParams(this);

        if (list != null) {
            httpClient = HttpManager.getInstance();
            httpClient.postWithAuth(this, "https://api.prizeapp.example/api/getmessage/" + page, new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request call, IOException e) {
                            loadMoreMessages();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            Logger.e(tag, result);
                            Log.i("testPrizeapp", result);
                            JSONObject json = new JSONObject(result);

                            int status = json.getInt("status");

                            switch (status) {
                                case 1: {
                                    if (json.optJSONArray("data") != null) {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        // This local list shadows the outer signed-parameter list.
                                        List<MsgCenterBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MsgCenterBean>>() {
                                        }.getType());
                                        for (int i = 0; i < list.size(); i++) {
                                            MsgCenterBean bean = list.get(i);
                                            msgList.add(bean);
                                        }
                                        // Example: the first load requests page 0 and sets page to
                                        // 1; the first load-more requests page 1, appends it, and
                                        // then shows page as 2 in the toast.
                                        markMessagesRead();
                                        msgAdapter.notifyDataSetChanged();
                                        page++;
                                        Toast.makeText(MsgCenterActivity.this, "当前是第" + page + "页", Toast.LENGTH_SHORT).show();
                                    }
                                    // Ends the list's loading state for status 1 with or without
                                    // data; the default branch does the same before showing the
                                    // error.
                                    msgCenterLv.setLoadCompleted();
                                }
                                break;
                                default:
                                    msgCenterLv.setLoadCompleted();
                                    DealTools.showErrorCodeToast(MsgCenterActivity.this, status);
                                    break;
                            }
                        }
                    }
                    , list.get(0), list.get(1));
        }
    }
}
