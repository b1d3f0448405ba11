/*
 * Shows a list of cleared article records fetched from the server, newest clearing date first.
 * Views are bound in onCreateView, and lazyLoad() starts a fetch only once the view exists and the
 * inherited visibleToUser flag is set. loadClearingList() shows a loading image, posts signed
 * parameters and, in the callback, parses the JSON into beans, sorts them and either fills the
 * ListView or shows the empty-data layout. The articles list is shared between the fetch callback,
 * onInvisible() and lazyLoad(), which clear it, and context is held only between onAttach and
 * onDetach.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ClearingArticleAdapter;
import com.ixnotix.lucktry.bean.ClearingArticleBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three bound views are the record list, the empty-data layout and the loading image, and at
 * most one of these is meant to be visible at a time.
 */
public class ReadMoneyRecordFinishFragment extends BaseFragment {

    @BindView(R.id.readMoney_ll_nullData)
    LinearLayout readMoney_ll_nullData;
    @BindView(R.id.readMoney_finish_dialog_img)
    ImageView readMoney_dialog_img;

    @BindView(R.id.rm_finish_lv)
    ListView rm_finish_lv;

    private Context context;
    private List<ClearingArticleBean> articles;
    private ClearingArticleAdapter adapter;
    private Gson gson;
    /**
     * Set only after binding in onCreateView, so lazyLoad() never touches null views when it is
     * triggered before the view exists.
     */
    private boolean viewCreated = false;


    /**
     * Starts with both the list and the empty layout hidden, so nothing shows until a fetch result
     * decides which one appears.
     */
    private void initViews() {
        gson = new Gson();
        rm_finish_lv.setVisibility(View.GONE);
        readMoney_ll_nullData.setVisibility(View.GONE);
        articles = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initViews(), which uses the bound views, and viewCreated must
        // be set before lazyLoad() or the first fetch would be skipped.
        View view = inflater.inflate(R.layout.frg_readmoney_finish, null);
        ButterKnife.bind(this, view);
        initViews();
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity; a fetch started after this
        // point would pass null to the loading-image helper.
        context = null;
    }

    /**
     * Hides both result views and shows the animated loading image before each request, including
     * every automatic retry after a failure.
     */
    private void loadClearingList() {
        rm_finish_lv.setVisibility(View.GONE);
        readMoney_ll_nullData.setVisibility(View.GONE);
        DealTools.showLoadingImage(context, readMoney_dialog_img);
        readMoney_dialog_img.setVisibility(View.VISIBLE);

        // The signed parameter list is read at index 0 and 1 below; if it is null, no request is
        // sent and the empty-data layout is shown instead.
        List<String> paramList = DealTools.buildSignedParams(getActivity());
        if (paramList != null) {
            HttpManager.getInstance().postWithAuth(getActivity(), "https://api.app.example/api/artical/share/isClearingList", new HttpManager.ResultCallback() {
                // A failed request calls this method again straight away, which rebuilds the
                // signed parameters and shows the loading image again.
                @Override
                public void onFailure(Request response, IOException e) {
                    // retry until the request goes through
                    loadClearingList();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.e("testLucktry", "已结算 result: " + result);
                    readMoney_dialog_img.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(result);
                    // Status 1 carries the data, and -100 and any other status hide the loading
                    // image and show the same failure toast.
                    switch (json.getInt("status")) {
                        case -100:
                            readMoney_dialog_img.setVisibility(View.GONE);
                            ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, 0, "获取失败，请稍后重试");
                            break;

                        case 1:
                            // An empty "[]" payload skips parsing; the else branch then shows a
                            // "no more data" toast if earlier articles are still held, or the
                            // empty layout if there are none.
                            if (!"[]".equals(json.getString("data"))) {
                                JSONArray jsonArray = new JSONArray(json.get("data").toString());
                                if (jsonArray.toString() != null) {
                                    // Replaces the articles list with a new one, so the list the
                                    // adapter held before is no longer the one in use.
                                    articles = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClearingArticleBean>>() {
                                    }.getType());

                                    // newest clearing date first
                                    Collections.sort(articles, new Comparator() {
                                        @Override
                                        public int compare(Object lhs, Object rhs) {
                                            return compareClearingDate((ClearingArticleBean) lhs, (ClearingArticleBean) rhs);
                                        }

                                        // Compares only the first clearingdata entry of each bean,
                                        // parsed as a calendar day. If lhs is one day later, the
                                        // difference is positive, so it returns -1 and lhs sorts
                                        // first. If either date fails to parse, tag stays 0 and
                                        // the pair counts as equal.
                                        public int compareClearingDate(ClearingArticleBean lhs, ClearingArticleBean rhs) {
                                            int tag = 0;
                                            try {
                                                Date clearingDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(lhs.getClearingdata().get(0).getClearingtime());
                                                Date clearingDate2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(rhs.getClearingdata().get(0).getClearingtime());
                                                tag = clearingDate1.getTime() - clearingDate2.getTime() > 0 ? -1 : clearingDate1.getTime() - clearingDate2.getTime() < 0 ? 1 : 0;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            return tag;
                                        }
                                    });

                                    // A fresh adapter is built on each successful load because
                                    // articles is a new list, and an empty parse result falls back
                                    // to the empty layout.
                                    if (articles.size() > 0) {
                                        rm_finish_lv.setVisibility(View.VISIBLE);
                                        readMoney_ll_nullData.setVisibility(View.GONE);
                                        adapter = new ClearingArticleAdapter(getActivity(), articles);
                                        rm_finish_lv.setAdapter(adapter);
                                    } else {
                                        rm_finish_lv.setVisibility(View.GONE);
                                        readMoney_ll_nullData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                readMoney_dialog_img.setVisibility(View.GONE);
                                if (articles.size() > 0)
                                    ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, 0, "没有更多数据了");
                                else
                                    readMoney_ll_nullData.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            readMoney_dialog_img.setVisibility(View.GONE);
                            ToastCommon.createToastConfig().ToastShowText(getActivity(), R.layout.toast_task_msg, 0, "获取失败，请稍后重试");
                            break;
                    }
                }
            }, paramList.get(0), paramList.get(1));
        } else {
            // Without signed parameters there is nothing to request, so the empty layout is shown
            // instead of the list.
            readMoney_dialog_img.setVisibility(View.GONE);
            readMoney_ll_nullData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible() {

    }

    /**
     * Empties the shared list when the page is hidden, so the next visible load starts from
     * nothing; the adapter is not notified here.
     */
    @Override
    protected void onInvisible() {
        if (articles != null) {
            articles.clear();
        }
        Logger.e("testLucktry", "已结束: 清除数据");
    }

    /**
     * Runs only when both conditions hold. It clears the list and notifies any existing adapter so
     * the ListView drops old rows before the new fetch replaces them.
     */
    @Override
    protected void lazyLoad() {
        if (viewCreated)
            if (visibleToUser) {
                if (articles != null) {
                    articles.clear();
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                loadClearingList();
            }
    }
}
