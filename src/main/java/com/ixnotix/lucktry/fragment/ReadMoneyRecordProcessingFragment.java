/*
 * Shows the user's in-progress reading tasks as a list of articles, with a loading image while
 * fetching and an empty-state layout when there are none. onCreateView binds the views, runs
 * initViews and then calls loadDataIfReady. loadDataIfReady clears the articles list and calls
 * loadProcessingList, which posts a signed request. On a successful response the JSON "data" array
 * is parsed with Gson into the articles field, and a new ArticleAdapter is attached. The item
 * click listener reads the same articles field, so taps always index into the most recently parsed
 * list.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ArticleAdapter;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyDetailListActivity;
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMoneyRecordProcessingFragment extends BaseFragment {

    /**
     * Captured in onAttach and nulled in onDetach; the loading image animation is started with it,
     * so a load that runs after detach passes null.
     */
    private Context context;
    @BindView(R.id.rm_process_lv)
    ListView rm_process_lv;
    @BindView(R.id.readMoney_ll_nullData_process)
    LinearLayout readMoney_ll_nullData_process;
    @BindView(R.id.readMoney_processing_dialog_img)
    ImageView readMoney_dialog_img;
    private Gson gson;
    private List<ArticleBean> articles;
    private ArticleAdapter adapter;

    /**
     * Becomes true only after ButterKnife has bound the views, so loadDataIfReady returns early
     * instead of touching null view fields when it is called before onCreateView.
     */
    private boolean viewCreated = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout_ attributes on the layout's root element are not applied
        // to the returned view.
        View view = inflater.inflate(R.layout.frg_readmoney_process, null);
        // Binding has to come before initViews, which calls methods on the bound list and
        // empty-state views.
        ButterKnife.bind(this, view);
        initViews();

        // initViews has already set visibleToUser to true, so this first call passes both checks
        // and starts a load on every view creation.
        viewCreated = true;
        loadDataIfReady();

        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Hides both the list and the empty-state layout and shows the animated loading image, so only
     * the loader is visible until the response decides which of the two to show.
     */
    private void loadProcessingList() {
        //进行中数据
        rm_process_lv.setVisibility(View.GONE);
        readMoney_ll_nullData_process.setVisibility(View.GONE);
        DealTools.showLoadingImage(context, readMoney_dialog_img);
        readMoney_dialog_img.setVisibility(View.VISIBLE);

        // Signed parameters are built with no extra name/value pairs; elements 0 and 1 are passed
        // to postWithAuth. If the result is null, no request is sent and the loading image stays
        // visible.
        List<String> nameValue = DealTools.buildSignedParams(getActivity(), new String[0]);
        if (nameValue != null) {
            HttpManager.getInstance().postWithAuth(getActivity(), "https://api.app.example/api/artical/share/isShareList", new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request call, IOException e) {
                    // Any I/O failure calls loadProcessingList again, which rebuilds the signed
                    // parameters and reposts with no delay or attempt limit.
                    loadProcessingList();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.e("testLucktry", "进行中 result: " + result);
                    readMoney_dialog_img.setVisibility(View.GONE);

                    JSONObject resultObject = new JSONObject(result);
                    int status = resultObject.getInt("status");
                    // Only status 1 reads the data; -100 and every other status hide the loader
                    // and show the same retry toast.
                    switch (status) {
                        case 1:
                            // Emptiness is detected by comparing the raw "data" text with "[]";
                            // any other value is re-serialized and handed to Gson as a string.
                            if (!"[]".equals(resultObject.getString("data"))) {
                                JSONArray temp = new JSONArray(resultObject.get("data").toString());
                                if (temp.toString() != null) {
                                    // Replaces the articles field with a new list, so the list
                                    // that loadDataIfReady cleared is dropped and the click
                                    // listener sees the new one.
                                    articles = gson.fromJson(temp.toString(), new TypeToken<List<ArticleBean>>() {
                                    }.getType());
                                    if (articles.size() > 0) {
                                        rm_process_lv.setVisibility(View.VISIBLE);
                                        readMoney_ll_nullData_process.setVisibility(View.GONE);
                                        // A fresh adapter is built and attached on each successful
                                        // non-empty load instead of notifying the old one.
                                        adapter = new ArticleAdapter(getActivity(), articles);
                                        rm_process_lv.setAdapter(adapter);
                                    } else {
                                        rm_process_lv.setVisibility(View.GONE);
                                        readMoney_ll_nullData_process.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                readMoney_dialog_img.setVisibility(View.GONE);
                                // Reached when data is "[]": the empty-state layout is shown only
                                // if articles is empty; otherwise the existing rows stay and a
                                // toast is shown.
                                if (articles.size() > 0) {
                                    ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, Toast.LENGTH_SHORT, "任务这么多，快去转发吧！");
                                } else {
                                    readMoney_ll_nullData_process.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case -100:
                            readMoney_dialog_img.setVisibility(View.GONE);
                            ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, Toast.LENGTH_SHORT, "获取失败，请稍后重试");
                            break;
                        default:
                            readMoney_dialog_img.setVisibility(View.GONE);
                            ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, Toast.LENGTH_SHORT, "获取失败，请稍后重试");
                            break;
                    }
                }
            }, nameValue.get(0), nameValue.get(1));
        }
    }

    /**
     * Sets up shared state for both the response handler and the click listener: a single Gson
     * instance, a non-null empty articles list, and the inherited visibleToUser flag.
     */
    private void initViews() {

        rm_process_lv.setVisibility(View.GONE);
        readMoney_ll_nullData_process.setVisibility(View.GONE);
        gson = new Gson();
        articles = new ArrayList<>();
        visibleToUser = true;
        rm_process_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes into the articles field, which matches the rows
                // because the adapter was built from that same list.
                int articleId = articles.get(position).getId();
                Logger.e("testLucktry", "articleId: " + articleId);
                // Sends targetType 1; the un-shared list fragment sends 0 for the same detail
                // activity.
                startActivity(new Intent(getActivity(), ReadingMoneyDetailListActivity.class).putExtra("id", articleId).putExtra("mPosition", position).putExtra("articleBean", (Serializable) articles.get(position)).putExtra("targetType", 1));
            }
        });

    }

    @Override
    protected void onPageShow() {
    }

    /**
     * Empties the list in place; it does not refresh the adapter or hide the list view.
     */
    @Override
    protected void clearData() {

        if (articles != null) {
            articles.clear();
        }
        Logger.e("testLucktry", "已结束: 清除数据");
    }

    /**
     * Both viewCreated and the inherited visibleToUser flag must be true; otherwise nothing is
     * cleared or requested.
     */
    @Override
    protected void loadDataIfReady() {

        if (!viewCreated || !visibleToUser) {
            return;
        }

        if (articles != null) {
            articles.clear();
        }

        // The current adapter is notified after the clear and before the new request is sent.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        loadProcessingList();
    }


}
