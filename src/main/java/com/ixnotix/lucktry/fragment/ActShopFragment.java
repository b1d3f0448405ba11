/*
 * Shows the activity shop's goods list and the user's score and invitation counts as page 1 of a
 * testViewPager. onCreateView binds the views and builds the list, adapter and helpers in
 * initData; onShow only returns the page to its loading state, and data loads when refresh is
 * called. loadGoods posts signed parameters for the stored user id, parses a GoodListUserBean and,
 * depending on its moment value, either fills the list or shows the blank layout. The list path
 * sends MSG_UPDATE_VIEWS to the handler, which writes the texts, stores two values in preferences,
 * resizes the pager and reveals the content.
 */
package com.ixnotix.lucktry.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.GoodsAdapter;
import com.ixnotix.lucktry.bean.GoodListUserBean;
import com.ixnotix.lucktry.bean.GoodsListBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.ixnotix.lucktry.view.testViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on the constructor that takes a pager; it is the only
 * constructor and stores the pager used by onCreateView and the handler.
 */
@SuppressLint("ValidFragment")
public class ActShopFragment extends BaseFragment {

    @BindView(R.id.tv_actscore)
    TextView tvGetScore;
    @BindView(R.id.ll_shoplist)
    ListView shopListView;
    @BindView(R.id.tv_remainscore)
    TextView tvRemain;
    @BindView(R.id.rl_score)
    LinearLayout llScore;
    private GoodsAdapter adapter;
    private Gson gson;
    private GoodListUserBean userBean;
    /**
     * Opened directly on the lucktry_app file to read app_id, alongside the PreferenceStore held
     * in store.
     */
    private SharedPreferences sharedPrefs;
    private List<GoodsListBean> goodsList;
    private HttpManager requester;
    private PreferenceStore store;
    @BindView(R.id.act_shop_pb_wait)
    ProgressBar pb;
    @BindView(R.id.act_shop_ll_blank)
    LinearLayout noll_blank;
    @BindView(R.id.tv_invitationNum)
    TextView tv_invitationNum;
    @BindView(R.id.tv_effectiveNum)
    TextView tv_effectiveNum;
    @BindView(R.id.tv_loanNum)
    TextView tv_loanNum;
    private testViewPager viewPager;

    private boolean viewCreated = false;
    private static final String TAG = "testLucktry";
    private static final int MSG_UPDATE_VIEWS = 1;



    public ActShopFragment(testViewPager pager) {
        viewPager=pager;
    }

    private ToastCommon toast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_act_shop, container, false);
        ButterKnife.bind(this, view);
        initData();
        viewCreated = true;
        // Registers the view as pager page 1, the same index later passed to resetHeight.
        viewPager.setObjectForPosition(view, 1);

        return view;
    }

    @Override
    protected void onShow() {
        // Before onCreateView runs, goodsList and adapter are still null, so the reset is skipped.
        if (viewCreated) {
            resetViews();
        }
    }

    @Override
    protected void onHide() {

    }

    /**
     * Empties the list, shows the spinner and hides the score block, the list and the blank
     * layout; loadGoods starts with this.
     */
    private void resetViews() {

        goodsList.clear();
        adapter.notifyDataSetChanged();//数据清空
        pb.setVisibility(View.VISIBLE);
        llScore.setVisibility(View.GONE);
        shopListView.setVisibility(View.GONE);
        noll_blank.setVisibility(View.GONE);

    }

    @Override
    protected void lazyLoad() {

    }

    private void initData() {
        store = new PreferenceStore(getActivity());
        sharedPrefs = getActivity().getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        toast = ToastCommon.createToastConfig();
        gson = new Gson();
        goodsList = new ArrayList<>();
        adapter = new GoodsAdapter(getActivity(), goodsList);
        userBean = new GoodListUserBean();
        requester = HttpManager.getInstance();

    }

    /**
     * Built when the fragment is constructed, so it uses that thread's looper; returning false
     * lets Handler's own handleMessage run afterwards, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEWS:
                    // Stores remain and moment under remainscore and activity_moment, taken from
                    // the userBean parsed by loadGoods.
                    store.putInt("remainscore", userBean.getRemain());
                    store.putInt("activity_moment", userBean.getMoment());
                    // The adapter is attached to the list only here, so the ListView has none
                    // until the first list reply.
                    shopListView.setAdapter(adapter);
                    tvGetScore.setText(new StringBuilder(getString(R.string.hasGoldCoins)).append(userBean.getIntegral()));
                    tvRemain.setText(new StringBuilder(getString(R.string.remainGold)).append(userBean.getRemain()));
                    tv_invitationNum.setText(new StringBuilder(getString(R.string.invitationNum)).append(userBean.getInvitationNum()));
                    tv_effectiveNum.setText(new StringBuilder(getString(R.string.effectiveNum)).append(userBean.getEffectiveNum()));
                    tv_loanNum.setText(new StringBuilder(getString(R.string.loanNum)).append(userBean.getLoanNum()));
                    viewPager.resetHeight(1);

                    showContent();
                    break;
            }
            return false;
        }
    });

    private void showContent() {
        llScore.setVisibility(View.VISIBLE);
        shopListView.setVisibility(View.VISIBLE);

    }

    /**
     * The way to start a load from outside; onShow and lazyLoad never load.
     */
    public void refresh() {
        loadGoods();
    }

    private void loadGoods() {
        // 恢复页面至初始状态
        resetViews();
        List<String> params = DealTools.buildSignedParams(getActivity(), new String[0]);
        if (params != null) {
            // The stored id is appended to the path: app_id 12345 gives .../goodslist/12345, and a
            // missing id gives .../goodslist/0.
            Long userid = sharedPrefs.getLong("app_id", 0L);
            Logger.d(TAG, "userid:" + userid);
            String url = "https://api.prizeapp.example/api/activity/goodslist/" + userid;
            requester.postWithAuth(getActivity(), url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The spinner is hidden, then loadGoods calls resetViews and shows it again;
                    // retries run at once with no limit.
                    pb.setVisibility(View.GONE);
                    loadGoods();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    pb.setVisibility(View.GONE);
                    JSONObject resultObj = new JSONObject(result);
                    int status = resultObj.getInt("status");
                    // data is read before the status switch, so every reply, error replies
                    // included, must carry a data field or getString throws.
                    String data = resultObj.getString("data");
                    Logger.d(TAG, "data=" + data);
                    switch (status) {
                        case 1:
                            if (data != null) {
                                shopListView.setFocusable(false);
                                userBean = gson.fromJson(data, GoodListUserBean.class);
                                // moment 1 and 2 show the goods, 3 shows the blank layout, and any
                                // other value leaves the spinner gone with nothing shown.
                                switch (userBean.getMoment()) {
                                    case 1:
                                    case 2:
                                        //                获取商品数据显示 listview
                                        showGoodsList(data);
                                        break;
                                    case 3:
                                        showEmptyState();

                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        // Status -30 shows the no-activity toast and the blank layout.
                        case -30:
                            toast.ToastShowText(getActivity(), R.layout.toast_task_msg_small, 0,getActivity().getString(R.string.no_activity));
                            noll_blank.setVisibility(View.VISIBLE);
                            break;
                        default:
                            DealTools.showErrorCodeToast(getActivity(), status);
                            break;
                    }
                }
            }, params.get(0), params.get(1));
        }
    }

    private void showEmptyState() {
        llScore.setVisibility(View.GONE);
        noll_blank.setVisibility(View.VISIBLE);
        Logger.d(TAG, "显示项目数0");
        shopListView.setVisibility(View.GONE);
        // resetHeight(1) is called here directly because this path never goes through the handler.
        viewPager.resetHeight(1);
    }

    private void showGoodsList(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray jsonArray = obj.getJSONArray("specialGoodsList");
            // goodsList is replaced by the newly parsed list, which setGoods then hands to the
            // adapter.
            goodsList = gson.fromJson(jsonArray.toString(), new TypeToken<List<GoodsListBean>>() {
            }.getType());


            adapter.setGoods(goodsList);
            // An empty list shows the blank layout, yet the handler still runs and reveals the
            // score block and the empty list.
            if (goodsList.size() == 0) {
                noll_blank.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessage(MSG_UPDATE_VIEWS);
        } catch (JSONException e) {
            // A parse error only prints the stack trace; no message is sent, so the content stays
            // hidden.
            e.printStackTrace();
        }

    }


}
