/*
 * Shows the current user's prize list, fetched from the server when the screen is created.
 * loadAwards gets signed request parameters from DealTools and posts to the prize-list endpoint
 * with the stored app_id appended to the path. On success it parses the data array with Gson into
 * AwardListBean objects and hands them to the adapter. Status -31 shows the empty layout in place
 * of the list. A network failure hides the spinner and starts the request again.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.AwardListAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.AwardListBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品清单页面
 */

public class AwardListActivity extends SuperActivity {
    private ListView listView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private AwardListAdapter adapter;
    /**
     * Starts as the empty list given to the adapter; a successful response replaces this field
     * with the parsed list and passes that list in through setAwards.
     */
    private List<AwardListBean> awardList;
    private PreferenceStore dialogHelper;
    private SharedPreferences prefs;
    private Gson gson;

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.title_ll_back)
    LinearLayout titleLlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_prizelist);
        ButterKnife.bind(this);
        initViews();
        // initViews has to run first, because loadAwards uses prefs, the progress bar, the adapter
        // and the list.
        loadAwards();
    }

    private void initViews() {
        titleTvName.setText("奖品清单");

        titleLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.dialogHelper = new PreferenceStore(this);
        this.prefs = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        this.awardList = new ArrayList<AwardListBean>();
        this.adapter = new AwardListAdapter(this, awardList);
        listView = (ListView) this.findViewById(R.id.lv_prizelist);
        this.emptyLayout = (LinearLayout) this.findViewById(R.id.act_shop_ll_nblank);
        this.progressBar = (ProgressBar) this.findViewById(R.id.pb_wait_award);
        // The adapter is attached with the empty list so that the list view is valid before any
        // response arrives.
        this.listView.setAdapter(adapter);
        this.gson = new Gson();
    }


    /**
     * 加载奖品数据
     */
    private void loadAwards() {
        progressBar.setVisibility(View.VISIBLE);
        // When DealTools returns null, no request is made.
        List<String> data = DealTools.buildSignedParams(this);
        if (data != null) {
            HttpManager.getInstance().postWithAuth(this, "https://api.prizeapp.example/api/activity/prizelist/"
                            + prefs.getLong("app_id", 0), new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            progressBar.setVisibility(View.GONE);
                            // The request is re-issued at once, with freshly built parameters from
                            // DealTools.
                            AwardListActivity.this.loadAwards();
                        }

                        @Override
                        public void onSuccess(String result) throws JSONException {
                            progressBar.setVisibility(View.GONE);
                            // The old entries are cleared before the response is parsed.
                            awardList.clear();

                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("status");
                            Logger.d("testLucktry", "status=" + status);
                            // getString throws JSONException when msg or data is missing, and
                            // onSuccess lets that exception propagate.
                            Logger.d("testLucktry", "message=" + object.getString("msg"));
                            String data = object.getString("data");
                            Logger.d("testLucktry", "data=" + data);


                            switch (status) {
                                case 1:
                                    //成功
                                    if (data != null) {
                                        JSONArray array = object.getJSONArray("data");
                                        // The parsed list replaces the field instead of filling
                                        // the cleared one.
                                        awardList = gson.fromJson(array.toString(), new TypeToken<List<AwardListBean>>() {
                                        }.getType());

                                        Logger.d("testLucktry", "" + awardList.toString());
                                        adapter.setAwards(awardList);
                                        emptyLayout.setVisibility(View.GONE);
                                    }

                                    break;
                                // -31 means the user has no prizes, so the empty layout replaces
                                // the list.
                                case -31:
                                    //没数据
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    break;

                                // Any other status changes no views.
                                default:
                                    break;
                            }
                        }
                    },
                    data.get(0), data.get(1));
        }
    }
}
