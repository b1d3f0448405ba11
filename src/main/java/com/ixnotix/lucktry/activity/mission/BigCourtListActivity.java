package com.ixnotix.lucktry.activity.mission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.ixnotix.lucktry.bean.BigCourtDetailBean;
import com.ixnotix.lucktry.bean.BigCourtListBean;
import com.ixnotix.lucktry.bean.UrlBean;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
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
 * Description: 剧e（大神微信）任务列表页，点击条目读取详情后进入 BigCourtDetailActivity
 */
public class BigCourtListActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView title_tv_name;
    @BindView(R.id.big_court_lv)
    ListView lv_bigCourt;
    @BindView(R.id.big_court_ll_blank)
    LinearLayout big_court_ll_blank;

    private String logTag = "testLucktry";
    private Gson gson;
    private PreferenceStore prefs;
    private List<BigCourtListBean> taskList;
    private Dialog loadingDialog;

    private String imei;
    private int inType;
    private int ultType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_big_court_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        title_tv_name.setText("剧e任务");
        gson = new Gson();
        prefs = new PreferenceStore(this);
        imei = prefs.getString("imei", "");
        taskList = new ArrayList<>();

        // 从老手任务进入时带 inType/ultType，原样交给详情页
        inType = getIntent().getIntExtra("inType", 0);
        ultType = getIntent().getIntExtra("ultType", 0);

        lv_bigCourt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadDetail(taskList.get(position));
            }
        });
    }

    private void loadTaskList() {
        List<String> params = DealTools.buildSignedParams(this);
        if (params == null) {
            return;
        }
        HttpManager.getInstance().postWithAuth(this, UrlBean.MISSION_BIG_COURT_URL, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                big_court_ll_blank.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d(logTag, "获取剧e任务列表：" + result);
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                switch (status) {
                    case 1:
                        JSONArray data = json.optJSONArray("data");
                        if (data != null) {
                            taskList = gson.fromJson(data.toString(), new TypeToken<List<BigCourtListBean>>() {
                            }.getType());
                        } else {
                            taskList = new ArrayList<>();
                        }
                        lv_bigCourt.setAdapter(new BigCourtListAdapter(BigCourtListActivity.this, taskList));
                        big_court_ll_blank.setVisibility(taskList.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        DealTools.showErrorCodeToast(BigCourtListActivity.this, status);
                        break;
                }
            }
        }, params.get(0), params.get(1));
    }

    private void loadDetail(final BigCourtListBean listBean) {
        String url = UrlBean.MISSION_BIG_COURT_DETAIL + listBean.getAdid() + "/" + imei;
        Logger.d(logTag, "url: " + url);
        loadingDialog = new LoadingDialog(this).createLoadingDialog(getString(R.string.loading_data));
        loadingDialog.show();
        try {
            List<String> params = DealTools.buildSignedParams(this);
            if (params != null) {
                JSONObject jsonObject = new JSONObject(params.get(1));
                jsonObject.put("nickname", prefs.getString("nickname", ""));
                jsonObject.put("wxnickname", prefs.getString("wxnickname", ""));

                HttpManager.getInstance().postWithAuth(this, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Logger.d(logTag, "onResponse result: " + result);
                        loadingDialog.dismiss();
                        JSONObject resultJson = new JSONObject(result);
                        int status = resultJson.getInt("status");
                        switch (status) {
                            case 1:
                                JSONObject dataJson = resultJson.getJSONObject("data");
                                BigCourtDetailBean detailBean = gson.fromJson(dataJson.toString(), BigCourtDetailBean.class);
                                startActivity(new Intent(BigCourtListActivity.this, BigCourtDetailActivity.class)
                                        .putExtra("bigCourtDetailBean", detailBean)
                                        .putExtra("bigCourtListBean", listBean)
                                        .putExtra("inType", inType)
                                        .putExtra("ultType", ultType));
                                break;
                            default:
                                DealTools.showErrorCodeToast(BigCourtListActivity.this, status);
                                break;
                        }
                    }
                }, params.get(0), jsonObject.toString());
            } else {
                loadingDialog.dismiss();
            }
        } catch (JSONException e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    @OnClick({R.id.title_ll_back, R.id.title_tv_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                setResult(16);
                finish();
                break;
            case R.id.title_tv_button:
                //新手教程
                startActivity(new Intent(this, BigCourtNewbieActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTaskList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(16);
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class BigCourtListAdapter extends BaseAdapter {

        private Context context;
        private List<BigCourtListBean> items;

        BigCourtListAdapter(Context context, List<BigCourtListBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BigCourtListBean bean = items.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adt_big_court_list, null);
                holder.icon = convertView.findViewById(R.id.big_court_list_iv_icon);
                holder.appName = convertView.findViewById(R.id.big_court_list_tv_appName);
                holder.title = convertView.findViewById(R.id.big_court_list_tv_title);
                holder.money = convertView.findViewById(R.id.big_court_list_tv_money);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageLoader2.with(context)
                    .load(bean.getIcon())
                    .into(holder.icon)
                    .start();
            holder.appName.setText(bean.getAppname());
            holder.title.setText(bean.getTitle());
            holder.money.setText(String.format(context.getString(R.string.yuan_with_double_param),
                    DealTools.formatNumber(String.valueOf(bean.getMoney()))));
            return convertView;
        }

        class Holder {
            ImageView icon;
            TextView appName;
            TextView title;
            TextView money;
        }
    }
}
