/*
 * Hosts a four-page ViewPager of mission fragments under a row of four tab labels, with a cursor
 * image that slides beneath the labels. Tab clicks, swipes and the launching intent's "type" extra
 * all lead to selectTab, which moves the pager and recolors the labels. onPageScrolled moves the
 * cursor by the fraction of the page scrolled. A MissionReceiver registered in initData and
 * unregistered in onDestroy passes refresh broadcasts to the fragments. onCreate must run initData
 * before selectInitialTab, because the adapter and page listener have to exist before the starting
 * page is chosen.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.FragmentListPagerAdapter;
import com.ixnotix.lucktry.fragment.HighCourtMissionFragment;
import com.ixnotix.lucktry.fragment.ScreenShotFragment;
import com.ixnotix.lucktry.fragment.SignInFragment;
import com.ixnotix.lucktry.fragment.TryPlayMissionFragment;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.IndexListener;
import com.ixnotix.lucktry.receiver.MissionReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MissionActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.title_ll_back)
    LinearLayout titleLlBack;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.mission_tab_try_play)
    TextView missionTabTryPlay;
    @BindView(R.id.mission_tab_high_court)
    TextView missionTabHighCourt;
    @BindView(R.id.mission_tab_qian_dao)
    TextView missionTabQianDao;
    @BindView(R.id.mission_tab_screen_shot)
    TextView missionTabScreenShot;
    @BindView(R.id.try_play_vp)
    ViewPager tryPlayVp;
    @BindView(R.id.iv_cursor)
    ImageView ivCursor;

    private HttpManager settingsManager;

    /**
     * The four fragments are kept as fields so the receiver callback in initData reaches the same
     * instances the pager shows.
     */
    private TryPlayMissionFragment tryPlayFragment;
    private HighCourtMissionFragment highCourtFragment;
    private SignInFragment qianDaoFragment;
    private ScreenShotFragment screenShotFragment;

    /**
     * It is registered in initData and released in onDestroy, so each created activity holds
     * exactly one registration.
     */
    private MissionReceiver missionReceiver;

    /**
     * Set by initCursor to a quarter of the screen width in pixels; it is both one tab slot's
     * width and the step for the cursor's left margin.
     */
    private int cursorWidth;
    /**
     * Last page reported by onPageSelected, starting at 0; onPageScrolled compares it with the
     * scroll position to pick a branch.
     */
    private int currentPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mission);
        ButterKnife.bind(this);

        settingsManager = HttpManager.getInstance();

        // initData sets the adapter and page listener, so selectInitialTab's setCurrentItem can
        // reach onPageSelected and recolor the tabs.
        initData();
        selectInitialTab();
        initTabListeners();
        initCursor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume report is paired with the onPause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleTvName.setText(R.string.mission_list);
        titleLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed sets the same result code, 16, so the caller gets one code
                // whichever way the screen is left.
                setResult(16);
                finish();
            }
        });

        tryPlayFragment = new TryPlayMissionFragment();
        qianDaoFragment = new SignInFragment();
        screenShotFragment = new ScreenShotFragment();
        highCourtFragment = new HighCourtMissionFragment();

        // List order fixes the page indices: 0 try play, 1 high court, 2 sign-in, 3 screenshot.
        // These match the indices used by initTabListeners, selectTab and selectInitialTab.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(tryPlayFragment);
        fragmentList.add(highCourtFragment);
        fragmentList.add(qianDaoFragment);
        fragmentList.add(screenShotFragment);

        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        tryPlayVp.setAdapter(fragmentListPagerAdapter);
        tryPlayVp.addOnPageChangeListener(this);

        missionReceiver = new MissionReceiver(new IndexListener() {
            @Override
            public void onSelect(int type) {
                // Type 65 reloads the try-play page and puts every other fragment back on its tab
                // 0. Types 66, 67 and 70 each switch one fragment to its tab 1. Any other type is
                // ignored.
                switch (type) {
                    case 65:
                        Logger.e("testLucktry", "type: " + type);
                        tryPlayFragment.reload();
                        qianDaoFragment.onTabSelected(0);
                        screenShotFragment.onTabSelected(0);
                        highCourtFragment.onTabSelected(0);
                        break;
                    case 66:
                        qianDaoFragment.onTabSelected(1);
                        break;
                    case 67:
                        screenShotFragment.onTabSelected(1);
                        break;
                    case 70:
                        highCourtFragment.onTabSelected(1);
                        break;
                }
            }
        });
        // Only broadcasts with this action string reach the listener above.
        registerReceiver(missionReceiver, new IntentFilter("com.ixnotix.lucktry.receiver.action.refresh.rec"));
    }


    private void initTabListeners() {
        // The index given to each listener is the pager page that the label selects.
        missionTabTryPlay.setOnClickListener(new TabClickListener(0));
        missionTabHighCourt.setOnClickListener(new TabClickListener(1));
        missionTabQianDao.setOnClickListener(new TabClickListener(2));
        missionTabScreenShot.setOnClickListener(new TabClickListener(3));
    }

    private void initCursor() {

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Integer division: a 1080-pixel-wide screen gives 270, and 1081 also gives 270.
        cursorWidth = screenWidth / 4;
        ViewGroup.LayoutParams layoutParams = ivCursor.getLayoutParams();
        // Sizing the image to one slot lets onPageScrolled place it with plain multiples of
        // cursorWidth.
        layoutParams.width = cursorWidth;
        ivCursor.setLayoutParams(layoutParams);
    }

    private void selectInitialTab() {
        Intent intent = getIntent();
        // The default 0 matches no case, so the pager stays on page 0. Type 70 maps to page 1, the
        // high court fragment, which is also the fragment the receiver addresses with 70.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 65:
                tryPlayVp.setCurrentItem(0);
                break;
            case 70:
                tryPlayVp.setCurrentItem(1);
                break;
            case 66:
                tryPlayVp.setCurrentItem(2);
                break;
            case 67:
                tryPlayVp.setCurrentItem(3);
                break;
        }
    }


    private class TabClickListener implements View.OnClickListener {
        private int index = -1;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // selectTab calls setCurrentItem, which fires onPageSelected, which calls selectTab
            // again with the same index; the second pass only repeats the colors.
            selectTab(index);
        }
    }

    /**
     * An index outside 0..3 changes nothing. Otherwise exactly one label gets zdy_red1 and the
     * other three get black.
     */
    private void selectTab(int index) {
        Resources resources = getResources();
        switch (index) {
            case 0:
                tryPlayVp.setCurrentItem(0);
                missionTabTryPlay.setTextColor(resources.getColor(R.color.zdy_red1));
                missionTabHighCourt.setTextColor(resources.getColor(R.color.black));
                missionTabQianDao.setTextColor(resources.getColor(R.color.black));
                missionTabScreenShot.setTextColor(resources.getColor(R.color.black));
                break;
            case 1:
                tryPlayVp.setCurrentItem(1);
                missionTabTryPlay.setTextColor(resources.getColor(R.color.black));
                missionTabHighCourt.setTextColor(resources.getColor(R.color.zdy_red1));
                missionTabQianDao.setTextColor(resources.getColor(R.color.black));
                missionTabScreenShot.setTextColor(resources.getColor(R.color.black));
                break;
            case 2:
                tryPlayVp.setCurrentItem(2);
                missionTabTryPlay.setTextColor(resources.getColor(R.color.black));
                missionTabHighCourt.setTextColor(resources.getColor(R.color.black));
                missionTabQianDao.setTextColor(resources.getColor(R.color.zdy_red1));
                missionTabScreenShot.setTextColor(resources.getColor(R.color.black));
                break;
            case 3:
                tryPlayVp.setCurrentItem(3);
                missionTabTryPlay.setTextColor(resources.getColor(R.color.black));
                missionTabHighCourt.setTextColor(resources.getColor(R.color.black));
                missionTabQianDao.setTextColor(resources.getColor(R.color.black));
                missionTabScreenShot.setTextColor(resources.getColor(R.color.zdy_red1));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This undoes the registerReceiver call in initData and runs before the superclass
        // teardown.
        unregisterReceiver(missionReceiver);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast requires the cursor image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivCursor.getLayoutParams();
        // ViewPager reports position as the left page of the pair in view, with positionOffset
        // running from 0 to 1. Every branch works out to (position + positionOffset) *
        // cursorWidth. For example, with cursorWidth 270, currentPage 1, position 0 and offset
        // 0.25: 270 + (0.25 - 1) * 270 = 67.5, cast to 67, the same as (0 + 0.25) * 270.
        if (currentPage == 0 && position == 0) {//从试玩-->高级任务
            layoutParams.leftMargin = (int) ((cursorWidth * positionOffset) + currentPage * cursorWidth);
        } else if (currentPage == 1 && position == 0) {//从高级任务-->试玩
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + ((positionOffset - 1) * cursorWidth));
        } else if (currentPage == 1 && position == 1) {//从高级任务-->签到
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + (cursorWidth * positionOffset));
        } else if (currentPage == 2 && position == 1) {//从签到-->高级任务
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + ((positionOffset - 1) * cursorWidth));
        } else if (currentPage == 2 && position == 2) {//从签到-->截图上传
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + (cursorWidth * positionOffset));
        } else if (currentPage == 3 && position == 2) {//从截图上传-->签到
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + ((positionOffset - 1) * cursorWidth));
        } else if (currentPage == 3 && position == 3) {
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + (cursorWidth * positionOffset));
        } else if (currentPage == 4 && position == 3) {
            layoutParams.leftMargin = (int) ((currentPage * cursorWidth) + ((positionOffset - 1) * cursorWidth));
        }
        // Combinations not listed above, such as a tab click jumping from page 0 straight to page
        // 3, keep the previous margin.
        ivCursor.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        // currentPage changes only when a page is selected, so during a drag onPageScrolled still
        // compares against the page the drag started from.
        currentPage = position;
        Logger.d("testLucktry", "onPageSelected: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onBackPressed() {
        // Sets the same result code as the title back button before the default back handling
        // finishes the activity.
        setResult(16);
        super.onBackPressed();

    }
}
