/*
 * Shows a user's apprentice details as three today/total stat pairs (apprentice count, commission,
 * jobs) plus a paged list of apprentices. Every request goes through signedRequest, which first
 * fetches the server time, signs the stored user info with it and posts it. The per-endpoint
 * callback then stores parsed values in fields and sends a message code, and the handler copies
 * those values into the views. The list starts at page 0, and further pages are requested when the
 * list is scrolled to its last row, guarded by the loading, hasMore and hasLoaded flags.
 */
package com.ixnotix.lucktry.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ApprenticeDetailAdapter;
import com.ixnotix.lucktry.bean.ApprenticeDetailBean;
import com.ixnotix.lucktry.bean.UserInfoBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both halves of each statistic and the list rows are shown only after a network callback has
 * stored them and posted a message code to the handler.
 */
public class ApprenticeDetailActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView tv_name;

    @BindView(R.id.apprentice_detail_commissionTotal)
    TextView tv_commissionTotal;
    @BindView(R.id.apprentice_detail_commissionToday)
    TextView tv_commissionToday;
    @BindView(R.id.apprentice_detail_jobToday)
    TextView tv_jobToday;
    @BindView(R.id.apprentice_detail_jobTotal)
    TextView tv_jobTotal;
    @BindView(R.id.apprentice_detail_memberToday)
    TextView tv_memberToday;
    @BindView(R.id.apprentice_detail_memberTotal)
    TextView tv_memberTotal;
    @BindView(R.id.apprentice_detail_tudiList)
    ListView lv_apprenticeList;
    @BindView(R.id.apprentice_detail_ll_dataNull)
    LinearLayout ll_dataNull;//列表为空的显示的布局


    /**
     * Latest values from the stats endpoints; the network callbacks write them and the handler
     * reads them when it fills the matching TextViews.
     */
    private int memberToday = 0;
    private int memberTotal = 0;
    private double commissionToday = 0;
    private double commissionTotal = 0;
    private int jobToday = 0;
    private int jobTotal = 0;

    /**
     * Every apprentice loaded so far: page 0 replaces it and each later page is added with addAll,
     * so it stays null until the first non-empty page arrives.
     */
    private List<ApprenticeDetailBean> apprentices;

    private PreferenceStore prefs;
    private HttpManager httpClient;
    private Gson gson;
    private ApprenticeDetailAdapter adapter;
    /**
     * Number of the next page to request; it advances by one only after a non-empty page has been
     * parsed.
     */
    private int page = 0;
    /**
     * Sent as the last path segment of the list URL; it stays 0 if the package lookup in init
     * throws.
     */
    private int versionCode;

    /**
     * Message codes for the handler: each of the three stats codes refreshes one today/total pair,
     * and the two list codes either install the adapter or refresh it.
     */
    private static final int MSG_JOB_STATS = 0x0001;//任务 today和total
    private static final int MSG_MEMBER_STATS = 0x0002;//会员数量 today和total
    private static final int MSG_COMMISSION_STATS = 0x0003;//提成金额 today和total
    private static final int MSG_LIST_LOADED = 0x0004;
    private static final int MSG_LIST_APPENDED = 0x0005;

    /**
     * Created without a Looper argument, so it is tied to the thread that constructs the activity;
     * callbacks send codes here rather than setting the stats and list views themselves.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JOB_STATS:
                    tv_jobToday.setText(String.valueOf(jobToday));
                    tv_jobTotal.setText(String.valueOf(jobTotal));
                    break;
                case MSG_MEMBER_STATS:
                    tv_memberToday.setText(String.valueOf(memberToday));
                    tv_memberTotal.setText(String.valueOf(memberTotal));
                    break;
                case MSG_COMMISSION_STATS:
                    // Commission values are doubles, so a whole amount shows with a decimal: 3
                    // becomes "3.0", while 12.5 stays "12.5".
                    tv_commissionToday.setText(String.valueOf(commissionToday));
                    tv_commissionTotal.setText(String.valueOf(commissionTotal));
                    break;
                case MSG_LIST_LOADED:
                    // A new adapter is built over the list parsed from page 0 and set on the
                    // ListView; later pages only need the refresh done for MSG_LIST_APPENDED.
                    adapter = new ApprenticeDetailAdapter(ApprenticeDetailActivity.this, apprentices);
                    for (ApprenticeDetailBean apprenticeDetailBean : apprentices) {
                        Logger.d("testLucktry","ApprenticeDetailActivity(89) apprenticeDetailBean:" + apprenticeDetailBean.toString());
                    }
                    lv_apprenticeList.setAdapter(adapter);
                    break;
                case MSG_LIST_APPENDED:
                    // Relies on the adapter from MSG_LIST_LOADED, because pages above 0 are only
                    // requested after page 0 came back non-empty.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which here is not
            // overridden.
            return false;
        }
    });

    /**
     * loading blocks a second page request while one is in flight. hasMore allows scroll loading
     * only after a non-empty page. hasLoaded separates an empty first response, which shows the
     * empty layout, from an empty later page, which shows a toast.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apprentice_detail);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        prefs = new PreferenceStore(this);
        httpClient = HttpManager.getInstance();
        gson = new Gson();
        try {
            versionCode = DealTools.getVersionCode(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_name.setText("收徒明细");
        // page is still 0 here, so this requests the first page; the three stats loaders that
        // follow are independent of it and of each other.
        loadApprenticePage(page);//收徒列表下拉加载
        loadCommissionStats(); //提成金额 today和total
        loadJobStats();//任务 today和total
        loadMemberCount();//会员数量 today和total
        lv_apprenticeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: page 0 returns rows, so page becomes 1 and hasMore is true. When the
                // user stops scrolling with the last row visible, page 1 is requested and loading
                // stays set until a successful post clears it.
                if (hasMore && !loading) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        loadApprenticePage(page);
                        loading = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    // Fetches the server time, then posts the signed user info to the given url
    private void signedRequest(final String url, final JsonSuccessCallback callback) {
        // If either the time fetch or the post fails, the whole sequence starts again from the
        // time fetch with the same url and callback.
        httpClient.get(this, "https://api.reward-app.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(okhttp3.Request call, IOException error) {
                signedRequest(url, callback);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The raw response body is used unchanged as the time value and becomes part of
                // the signed payload.
                String time = result;
                final UserInfoBean userInfoBean = new UserInfoBean();
                // Identity comes from preferences, with 0L and "" passed as the defaults for
                // absent keys.
                userInfoBean.setUserid(prefs.getLong("app_id", 0L))
                        .setUsername(prefs.getString("username", ""))
                        .setPublickey(prefs.getString("public_key", ""))
                        .setTime(time);
                Logger.d("testLucktry", "ApprenticeDetailActivity(164) url:" + url);
                String signedJson = DealTools.userInfoToSignedJson(userInfoBean);
                httpClient.postBody(ApprenticeDetailActivity.this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(okhttp3.Request call, IOException error) {
                        signedRequest(url, callback);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        // Cleared on every successful post, whichever of the four loaders sent it,
                        // and before the status is checked.
                        loading = false;
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        Logger.d("testLucktry", "ApprenticeDetailActivity(99) result:" + result);
                        Logger.d("testLucktry", "ApprenticeDetailActivity(99) dataObj:" + dataObj);
                        // Only status 1 reaches the callback, which receives the response's data
                        // object; any other status shows the server's msg as a toast and skips the
                        // callback. getInt, getJSONObject and getString throw JSONException when
                        // their field is absent.
                        if (jsonObject.getInt("status") == 1) {
                            callback.onSuccess(jsonObject.getJSONObject("data"));
                        } else {
                            DealTools.showShortToast(ApprenticeDetailActivity.this, jsonObject.getString("msg"));
                        }
                    }
                }, signedJson);
            }
        });
    }

    //收徒明细列表
    private void loadApprenticePage(final int page) {
        signedRequest("https://api.reward-app.example/api/v2/mentorship/apprentice/detail/" + page
                + "/" + versionCode, new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The list sits one level deeper, under data.data, inside the object handed over
                // by signedRequest.
                JSONArray jsonArray = data.getJSONArray("data");
                Logger.d("testLucktry", "ApprenticeDetailActivity(87) 徒弟列表详情:" + jsonArray);
                if (jsonArray == null
                        || TextUtils.equals(jsonArray.toString(), "[]")) {
                    // An empty first page switches to the empty-state layout, while an empty later
                    // page only shows a toast; either way hasMore becomes false, so scrolling
                    // stops requesting pages.
                    if (!hasLoaded) {
                        ll_dataNull.setVisibility(View.VISIBLE);
                        lv_apprenticeList.setVisibility(View.GONE);
                    } else {
                        DealTools.showShortToast(ApprenticeDetailActivity.this, "没有更多数据了");
                    }
                    hasMore = false;
                } else {
                    ll_dataNull.setVisibility(View.GONE);
                    lv_apprenticeList.setVisibility(View.VISIBLE);
                    // Here page is the parameter, the number that was requested: page 0 replaces
                    // the list and higher pages append to it.
                    if (page == 0) {
                        apprentices = gson.fromJson(jsonArray.toString(), new TypeToken<List<ApprenticeDetailBean>>() {
                        }.getType());
                        handler.sendEmptyMessage(MSG_LIST_LOADED);
                    } else if (page > 0) {
                        List<ApprenticeDetailBean> nextPageApprentice = gson.fromJson(jsonArray.toString(), new TypeToken<List<ApprenticeDetailBean>>() {
                        }.getType());
                        apprentices.addAll(nextPageApprentice);
                        handler.sendEmptyMessage(MSG_LIST_APPENDED);
                    }
                    // Qualified because the parameter shadows the field; without it the field
                    // would never advance and the same page would be requested again.
                    ApprenticeDetailActivity.this.page++;
                    hasLoaded = true;
                    hasMore = true;
                }
                loading = false;
            }
        });
    }

    //徒弟数量
    private void loadMemberCount() {
        signedRequest("https://api.reward-app.example/api/v2/mentorship/apprentice/number/100", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                Logger.d("testLucktry", "ApprenticeDetailActivity(101) 徒弟数量:" + data);
                // As in the other stats loaders, the today/total pair is read from data.data; if
                // either key is absent, getInt throws and no message is sent.
                JSONObject jsonObject = data.getJSONObject("data");
                memberToday = jsonObject.getInt("today");
                memberTotal = jsonObject.getInt("total");
                handler.sendEmptyMessage(MSG_MEMBER_STATS);
            }
        });
    }

    //徒弟提成金额
    private void loadCommissionStats() {
        signedRequest("https://api.reward-app.example/api/v2/mentorship/apprentice/commission/100", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                Logger.d("testLucktry", "ApprenticeDetailActivity(101) 徒弟提成金额:" + data);
                JSONObject jsonObject = data.getJSONObject("data");
                // Read as doubles so fractional amounts survive; the handler formats them with
                // String.valueOf.
                commissionToday = jsonObject.getDouble("today");
                commissionTotal = jsonObject.getDouble("total");
                handler.sendEmptyMessage(MSG_COMMISSION_STATS);
            }
        });
    }

    //徒弟的任务数
    private void loadJobStats() {
        signedRequest("https://api.reward-app.example/api/v2/mentorship/apprentice/job/100", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                Logger.d("testLucktry", "ApprenticeDetailActivity(101) 徒弟任务数:" + data);
                JSONObject jsonObject = data.getJSONObject("data");
                // Job counts are whole numbers and are read with getInt, like the member counts.
                jobToday = jsonObject.getInt("today");
                jobTotal = jsonObject.getInt("total");
                handler.sendEmptyMessage(MSG_JOB_STATS);
            }
        });
    }

    /**
     * Bound to the title bar's back area; it finishes the activity directly, without any prompt.
     */
    @OnClick(R.id.title_ll_back)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
        }
    }
}
