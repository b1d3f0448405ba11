/*
 * Lists the offer-wall providers passed in through the allianceInfo intent extra, sorted in
 * ascending order of their sort value and shown in a single-row grid. Tapping an item logs an
 * analytics event and opens the Youmi, DianCai or Dianle offer wall, depending on the item's type2
 * value. The title back button and the system back key both finish with result code 16.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dc.wall.DianCai;
import com.dlnetwork.DevInit;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.AllianceAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.AllianceInfo;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.ItemClickEventListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.youmi.android.offers.OffersManager;

/**
 * 任务汇聚页
 */

public class AllianceTaskActivity extends SuperActivity {
    /**
     * Log tag used when the received list is printed.
     */
    private static final String TAG = "testLucktry";
    @BindView(R.id.title_tv_name)
    TextView tv_title;
    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.alliance_rv)
    RecyclerView alliance_rv;

    /**
     * Sorted in place; the positions the adapter reports index into this same list.
     */
    private List<AllianceInfo> allianceList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_alliance);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_title.setText("联盟任务");
        //获取广告汇聚的数据
        allianceList = (List<AllianceInfo>) getIntent().getSerializableExtra("allianceInfo");
        //通过sort值，排序
        Collections.sort(allianceList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareBySort((AllianceInfo) o1, (AllianceInfo) o2);
            }

            public int compareBySort(AllianceInfo o1, AllianceInfo o2) {
                // Subtraction gives ascending order; e.g. sort values 3 and 1 give 2, so the item
                // with 1 comes first.
                return o1.getSort() - o2.getSort();
            }
        });

        //列数等于条目数，所有条目排成一行
        GridLayoutManager mManager = new GridLayoutManager(this, allianceList.size());
        // The span count equals the list size, so every item sits in one row; e.g. 3 providers
        // give 3 columns.
        alliance_rv.setLayoutManager(mManager);

        AllianceAdapter adapter = new AllianceAdapter(allianceList);
        adapter.setClickListener(new ItemClickEventListener() {
            @Override
            public void onClickEvent(View v, int pos) {
                // type2 values 1, 2 and 3 choose the provider; any other value opens nothing and
                // logs no event.
                switch (allianceList.get(pos).getType2()) {
                    case 1:
                        MobclickAgent.onEvent(AllianceTaskActivity.this, "youmi");
                        // The cast selects the Context overload of getInstance.
                        OffersManager.getInstance((Context) AllianceTaskActivity.this).showOffersWall();
                        break;
                    case 2:
                        MobclickAgent.onEvent(AllianceTaskActivity.this, "diancai");
                        DianCai.showOfferWall();
                        break;
                    case 3:
                        MobclickAgent.onEvent(AllianceTaskActivity.this, "dianle");
                        DevInit.showOffers(AllianceTaskActivity.this);
                        break;
                }
            }
        });
        alliance_rv.setAdapter(adapter);
        // Logs the sorted list through its toString.
        Logger.e(TAG, "接收到数据: " + allianceList.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Returns the same code 16 as the title back button.
        setResult(16);
        super.onBackPressed();
    }

    @OnClick(R.id.title_ll_back)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                setResult(16);
                finish();
                break;
        }

    }
}
