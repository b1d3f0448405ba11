/*
 * Lists articles the user has not yet shared, loading them ten at a time into a LoadMoreListView,
 * with a help icon and a blank layout for when nothing is shown. loadDataIfReady resets pageIndex
 * to 1 and loadFinished to false and loads the first page. onloadMore loads the current pageIndex
 * only while hasMore is true and loadFinished is false. Each response is filtered, and the kept
 * articles are appended to articles. hasMore comes from the raw page size, pageIndex advances only
 * after a successful non-empty page, and an empty "data" array sets loadFinished.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ReadDetailAdapter;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyDetailListActivity;
import com.ixnotix.lucktry.activity.mission.ReadingMoneyTaskHelpActivity;
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.LoadMoreListView;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMoneyUnShareFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener {

    private Context context;
    @BindView(R.id.readMoney_unshare_dialog_img)
    ImageView readMoney_dialog_img;
    @BindView(R.id.readMoney_lv)
    LoadMoreListView lv_read;
    /**
     * Id and position of the last tapped row, set in the click listener before the detail activity
     * starts.
     */
    private int selectedArticleId;
    @BindView(R.id.readMoney_iv_help)
    ImageView readMoney_iv_help;
    @BindView(R.id.readMoney_tv_noData)
    TextView readMoney_tv_noData;
    @BindView(R.id.readMoney_ll_blank)
    LinearLayout readMoney_ll_blank;
    private ReadDetailAdapter adapter;
    private List<ArticleBean> articles;
    /**
     * Next page number to request; starts at 1 and is increased only after a status 1 response
     * with non-empty data.
     */
    private int pageIndex = 1;
    /**
     * Set when the server returns an empty "data" array, which stops further load-more requests
     * until loadDataIfReady resets it.
     */
    private boolean loadFinished = false;
    private int selectedPosition;
    /**
     * Starts false, so onloadMore does nothing until a full page has arrived.
     */
    private boolean hasMore = false;

    private boolean viewCreated = false;

    /**
     * Creates the list and its adapter, but the adapter is attached to the list view only when the
     * first non-empty filtered page arrives.
     */
    private void initList() {
        articles = new ArrayList<>();
        adapter = new ReadDetailAdapter(getActivity(), articles);
        lv_read.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArticleId = articles.get(position).getId();
                Logger.e("testLucktry", "articleId: " + selectedArticleId);
                selectedPosition = position;
                // Sends targetType 0 to the detail activity; the in-progress fragment sends 1.
                startActivity(new Intent(getActivity(), ReadingMoneyDetailListActivity.class).putExtra("id", selectedArticleId).putExtra("mPosition", selectedPosition).putExtra("articleBean", (Serializable) articles.get(position)).putExtra("targetType", 0));
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_readmoney_unshare, null);
        ButterKnife.bind(this, view);
        // The load-more listener and the list are set up before loadDataIfReady runs, because a
        // load can begin in that call.
        lv_read.setOnLoadMoreListener(this);
        initList();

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
     * The page number itself is sent as "offset" along with a limit of 10, so page 2 sends offset
     * 2 and limit 10.
     */
    private void loadPage(int page) {
        //转发列表
        final int offset = page;
        Gson gson = new Gson();
        DealTools.showLoadingImage(context, readMoney_dialog_img);
        readMoney_dialog_img.setVisibility(View.VISIBLE);
        HttpManager httpManager = HttpManager.getInstance();

        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", 10);
        params.put("offset", offset);
        httpManager.postJsonWithNetTips(getActivity(), "https://api.app.example/api/artical/share/list", params,false,new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request call, IOException e) {
                // A failure repeats the same page at once, with no delay or attempt limit.
                loadPage(offset);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testLucktry", "jsonArray result: " + result);
                readMoney_dialog_img.setVisibility(View.GONE);

                JSONObject temp = new JSONObject(result);
                Logger.d("testLucktry", "jsonArray resultObject.getString(NounBean.NOUN_DATA): " + temp.getString("data"));
                // The empty check comes before the status check, so a "[]" data value is treated
                // as the end of the list whatever its status.
                if (!"[]".equals(temp.getString("data"))) {
                    switch (temp.getInt("status")) {
                        case 1:
                            JSONArray jsonArray = new JSONArray(temp.get("data").toString());
                            if (jsonArray.toString() != null) {
                                List<ArticleBean> articlesTemp = gson.fromJson(jsonArray.toString(), new TypeToken<List<ArticleBean>>() {
                                }.getType());
                                for (ArticleBean articleBean : articlesTemp) {
                                    // Keeps only articles whose isHasBeanShare is false and whose
                                    // is_share is 1; the others are dropped from this list.
                                    if (!articleBean.isHasBeanShare() && articleBean.getIs_share() == 1) {
                                        articles.add(articleBean);
                                        Logger.d("testLucktry", "articleBean result: " + articleBean.toString());
                                    }
                                }
                                // hasMore is based on the unfiltered count: 10 returned with 3
                                // kept sets true, while 7 returned sets false even if all 7 are
                                // kept.
                                if (articlesTemp.size() < 10) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }

                                // If nothing has been kept so far, the blank layout is shown
                                // instead of the list; readMoney_tv_noData is hidden only when
                                // there are rows.
                                if (articles.size() != 0) {
                                    readMoney_tv_noData.setVisibility(View.GONE);
                                    lv_read.setVisibility(View.VISIBLE);
                                    adapter.setList(articles);
                                    // The adapter is attached once, on the first non-empty result;
                                    // later pages only notify it.
                                    if (lv_read.getAdapter() == null) {
                                        lv_read.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    readMoney_ll_blank.setVisibility(View.VISIBLE);
                                    lv_read.setVisibility(View.GONE);
                                }
                                lv_read.setLoadCompleted();
                                pageIndex++;
                                Logger.d("testLucktry", "pageIndex: " + pageIndex);
                            }
                            break;
                        // A non-1 status leaves pageIndex unchanged, so the next load-more asks
                        // for the same page again.
                        default:
                            readMoney_dialog_img.setVisibility(View.GONE);
                            lv_read.setLoadCompleted();
                            ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, Toast.LENGTH_SHORT, "获取失败，请稍后重试");
                            break;
                    }
                } else {
                    // An empty page shows the blank layout only when nothing has been kept;
                    // otherwise the rows already loaded stay and a toast is shown.
                    if (articles.size() == 0) {
                        readMoney_ll_blank.setVisibility(View.VISIBLE);
                        lv_read.setVisibility(View.GONE);
                    } else {
                        //当请求的数据返回空转发数据
                        ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, Toast.LENGTH_SHORT, "任务这么多，快去转发吧！");
                    }
                    readMoney_dialog_img.setVisibility(View.GONE);

                    lv_read.setLoadCompleted();
                    loadFinished = true;
                }
            }
        });
    }


    /**
     * Connected to the help icon by the view binding; starts the help activity.
     */
    @OnClick({R.id.readMoney_iv_help})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.readMoney_iv_help:
                Intent intent = new Intent(getActivity(), ReadingMoneyTaskHelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPageShow() {
    }

    @Override
    protected void clearData() {

        // Views are touched only after binding, because the view fields are null before
        // onCreateView.
        if (viewCreated) {
            if (articles != null) {
                articles.clear();
            }

            readMoney_ll_blank.setVisibility(View.GONE);
            lv_read.setVisibility(View.GONE);
        }
        Logger.e("testLucktry", "已结束: 清除数据");
    }

    @Override
    protected void loadDataIfReady() {

        // visibleToUser is inherited and is not set in this class, so loading waits until it
        // becomes true elsewhere.
        if (!viewCreated || !visibleToUser) {
            return;
        }

        if (articles != null) {
            articles.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Resets paging so the reload starts at page 1 with load-more enabled again.
        loadFinished = false;
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void onloadMore() {
        if (loadFinished || !hasMore) {
            lv_read.setLoadCompleted();
        } else {
            loadPage(pageIndex);
        }
    }
}
