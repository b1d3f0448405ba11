/*
 * Screen that lists the user's past withdrawals. onCreate binds the views, and initViews attaches
 * an adapter over an empty list and starts loadRecords. loadRecords shows a loading image and
 * posts a signed request. On success it parses the data array, sorts it by descending id and hands
 * it to the adapter, and it shows a blank placeholder when no records come back. Leaving by the
 * title back row or the back key finishes with result 18.
 */
package com.ixnotix.lucktry.activity.carry;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.ixnotix.lucktry.adapter.ExtractRecordAdapter;
import com.ixnotix.lucktry.bean.ExtractRecordBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtractRecordActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.record_lv)
    ListView recordLv;
    @BindView(R.id.record_iv_load)
    ImageView iv_load;
    @BindView(R.id.record_ll_blank)
    LinearLayout recordLlBlank;

    /**
     * Tag for Logger output, taken from the runtime class name.
     */
    private String logTag = getClass().getName();
    private Gson gson;
    /**
     * Replaced by the parsed server list on success, and the adapter is given that same reference.
     */
    private List<ExtractRecordBean> records;
    private ExtractRecordAdapter recordAdapter;
    private HttpManager loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_extract_record);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The adapter is attached before loadRecords runs, so the callback only has to swap in new
     * records.
     */
    private void initViews() {
        titleTvName.setText(R.string.carry_record);
        gson = new Gson();
        records = new ArrayList<>();
        recordAdapter = new ExtractRecordAdapter(this, records);
        recordLv.setAdapter(recordAdapter);
        loadRecords();
    }

    /**
     * 加载提现记录
     */
    private void loadRecords() {
        // The loading image is started and made visible, and both callbacks hide it again.
        DealTools.showLoadingImage(this, iv_load);
        iv_load.setVisibility(View.VISIBLE);
        // No request is made when signed parameters are null, and otherwise their first two
        // entries sign the call.
        List<String> signedParams = DealTools.buildSignedParams(this);
        if (signedParams!=null){
            loader = HttpManager.getInstance();
            loader.postWithAuth(this,
                    "https://api.service.example/api/getloan", new HttpManager.ResultCallback() {
                        @Override
                        public void onFailure(Request call, IOException e) {
                            // A failed request hides the image and calls loadRecords again, which
                            // shows it once more.
                            iv_load.setVisibility(View.GONE);
                            loadRecords();
                        }

                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Logger.e(logTag, response);
                            iv_load.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 1 means success, and any other status shows a toast for that
                            // code and leaves the list unchanged.
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    if (jsonObject.getString("data") != null) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        records = gson.fromJson(jsonArray.toString(), new TypeToken<List<ExtractRecordBean>>() {
                                        }.getType());
                                        // newest records (highest id) first
                                        Collections.sort(records, new Comparator<ExtractRecordBean>() {
                                            @Override
                                            public int compare(ExtractRecordBean o1, ExtractRecordBean o2) {
                                                // The ids are boxed as Long and compared in reverse
                                                // (o2 against o1); for example, ids 5, 9 and 7 end
                                                // up as 9, 7, 5.
                                                return Long.valueOf(o2.getId()).compareTo(Long.valueOf(o1.getId()));
                                            }
                                        });
                                        recordAdapter.setRecords(records);
                                        // The placeholder is hidden once records are set, and the
                                        // size check below shows it again when the parsed list is
                                        // empty.
                                        recordLlBlank.setVisibility(View.GONE);
                                    }
                                    if (records.size() == 0) {
                                        recordLlBlank.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    DealTools.showErrorCodeToast(ExtractRecordActivity.this, status);
                                    break;
                            }
                        }
                    },signedParams.get(0),signedParams.get(1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title back row finishes with result 18, the same code that onBackPressed sets.
     */
    @OnClick(R.id.title_ll_back)
    public void onClick() {
        setResult(18);
        finish();
    }

    /**
     * setResult must come before super, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        setResult(18);
        super.onBackPressed();
    }
}
