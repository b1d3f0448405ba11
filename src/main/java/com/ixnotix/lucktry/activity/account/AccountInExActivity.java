package com.ixnotix.lucktry.activity.account;

import android.os.Bundle;
import android.view.View;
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
import com.ixnotix.lucktry.adapter.AccountInExAdapter;
import com.ixnotix.lucktry.bean.InExBean;
import com.ixnotix.lucktry.bean.UrlBean;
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

/**
 * 收支明细
 */
public class AccountInExActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.inex_lv)
    ListView inexLv;
    @BindView(R.id.inex_ll_blank)
    LinearLayout inexLlBlank;

    private Gson gson;
    private AccountInExAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_account_inex);
        ButterKnife.bind(this);
        titleTvName.setText("收支明细");
        gson = new Gson();
        adapter = new AccountInExAdapter(this, new ArrayList<InExBean>());
        inexLv.setAdapter(adapter);
        loadInEx();
    }

    private void loadInEx() {
        List<String> params = DealTools.buildSignedParams(this);
        if (params == null) {
            return;
        }
        HttpManager.getInstance().postWithAuth(this, UrlBean.OBTAIN_INEX_URL, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                inexLlBlank.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testLucktry", "获取收支明细：" + result);
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                switch (status) {
                    case 1:
                        List<InExBean> items = new ArrayList<>();
                        if (json.getString("data") != null) {
                            JSONArray data = json.getJSONArray("data");
                            items = gson.fromJson(data.toString(), new TypeToken<List<InExBean>>() {
                            }.getType());
                        }
                        adapter.setItems(items);
                        inexLlBlank.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        DealTools.showErrorCodeToast(AccountInExActivity.this, status);
                        break;
                }
            }
        }, params.get(0), params.get(1));
    }

    @OnClick(R.id.title_ll_back)
    public void onClick() {
        setResult(19);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(19);
        super.onBackPressed();
    }
}
