/*
 * Hosts a three-page swipeable pager of fragments under three text tabs, with a cursor image that
 * slides beneath the active tab. onCreate binds the views, fills the pager, attaches the tab click
 * listeners and sizes the cursor to a third of the screen width. Tab clicks and swipes both go
 * through selectTab, which moves the pager and recolours the tabs. The page change listener
 * records currentPageIndex and moves the cursor from the scroll offsets. Leaving by the title back
 * button or by the system back key sets the same result code before finishing.
 */
package com.ixnotix.lucktry.activity.mission;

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
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.FragmentListPagerAdapter;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.fragment.ReadMoneyRecordFinishFragment;
import com.ixnotix.lucktry.fragment.ReadMoneyRecordProcessingFragment;
import com.ixnotix.lucktry.fragment.ReadMoneyUnShareFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadingMoneyRecordActivity extends FragmentActivity{

    private HttpManager userManager;

    @BindView(R.id.title_tv_name)
    TextView tv_title;

    @BindView(R.id.title_ll_back)
    LinearLayout ll_back;

    @BindView(R.id.readMoney_vp)
    ViewPager readMoney_vp;

    @BindView(R.id.iv_select_cursor)
    ImageView iv_select_cursor;

    @BindView(R.id.readMoney_tab_unShare)
    TextView tv_readMoney_tab_unShare;

    @BindView(R.id.readMoney_tab_processing)
    TextView tv_readMoney_tab_processing;

    @BindView(R.id.readMoney_tab_finish)
    TextView tv_readMoney_tab_finish;

    /**
     * Last page reported by onPageSelected, starting at 0; onPageScrolled compares it with the
     * scroll position to tell which way the swipe is going.
     */
    private int currentPageIndex;
    /**
     * One third of the screen width in pixels, for example 1080 / 3 = 360. It stays 0 until
     * initCursorWidth runs, so a scroll before that would leave the cursor margin at 0.
     */
    private int cursorWidth;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_readingmoney_record);
        ButterKnife.bind(this);

        userManager = HttpManager.getInstance();

        // Sets the adapter first, because setCurrentItem and the tab clicks need pages to exist.
        initViewPager();
        readMoney_vp.setCurrentItem(0);
        bindTabListeners();
        initCursorWidth();
    }

    private void initCursorWidth() {
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Integer division drops the remainder: 1081 / 3 gives 360, so the three cursor slots can
        // fall a pixel or two short of the full width.
        cursorWidth = outMetrics.widthPixels / 3;
        ViewGroup.LayoutParams lp = iv_select_cursor.getLayoutParams();
        lp.width = cursorWidth;
        iv_select_cursor.setLayoutParams(lp);
    }

    /**
     * Indexes 0, 1 and 2 match the page order built in initViewPager. The chosen tab's text turns
     * red and the other two turn black. Any other index does nothing.
     */
    private void selectTab(int tabIndex) {
        Resources res = getResources();
        switch (tabIndex) {
            case 0:
                readMoney_vp.setCurrentItem(0);
                tv_readMoney_tab_unShare.setTextColor(res.getColor(R.color.zdy_red1));
                tv_readMoney_tab_processing.setTextColor(res.getColor(R.color.black));
                tv_readMoney_tab_finish.setTextColor(res.getColor(R.color.black));
                break;
            case 1:
                readMoney_vp.setCurrentItem(1);
                tv_readMoney_tab_unShare.setTextColor(res.getColor(R.color.black));
                tv_readMoney_tab_processing.setTextColor(res.getColor(R.color.zdy_red1));
                tv_readMoney_tab_finish.setTextColor(res.getColor(R.color.black));
                break;
            case 2:
                readMoney_vp.setCurrentItem(2);
                tv_readMoney_tab_unShare.setTextColor(res.getColor(R.color.black));
                tv_readMoney_tab_processing.setTextColor(res.getColor(R.color.black));
                tv_readMoney_tab_finish.setTextColor(res.getColor(R.color.zdy_red1));
                break;
            default:
                break;
        }
    }

    private void bindTabListeners() {
        tv_readMoney_tab_unShare.setOnClickListener(new TabClickListener(0));
        tv_readMoney_tab_processing.setOnClickListener(new TabClickListener(1));
        tv_readMoney_tab_finish.setOnClickListener(new TabClickListener(2));
    }

    private class TabClickListener implements View.OnClickListener {

        /**
         * The constructor always overwrites this -1, so each listener keeps the one index it was
         * created with.
         */
        private int tabIndex = -1;

        TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            selectTab(tabIndex);
        }
    }

    private void initViewPager() {
        tv_title.setText("任务列表");
        ReadMoneyRecordFinishFragment readMoneyRecordFinishFragment = new ReadMoneyRecordFinishFragment();
        ReadMoneyRecordProcessingFragment recordProcessingFragment = new ReadMoneyRecordProcessingFragment();
        ReadMoneyUnShareFragment unShareFragment = new ReadMoneyUnShareFragment();

        // The order of this list fixes the page indexes (0 unShare, 1 processing, 2 finish), which
        // the tab listeners and selectTab rely on.
        List<Fragment> ls = new ArrayList<Fragment>();
        ls.add(unShareFragment);
        ls.add(recordProcessingFragment);
        ls.add(readMoneyRecordFinishFragment);

        readMoney_vp.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), ls));
        readMoney_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Move the cursor under the tabs along with the swipe
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iv_select_cursor.getLayoutParams();
                Logger.e("testLucktry","mCurrentPageIndex: " + currentPageIndex);
                Logger.e("testLucktry","position: " + position);
                // position is the left one of the two visible pages and positionOffset runs from 0
                // toward 1 as the right page slides in. Each branch therefore yields (position +
                // positionOffset) * cursorWidth. For example, with cursorWidth 360, going from
                // page 1 back to 0 at offset 0.25 gives 360 + (0.25 - 1) * 360 = 90. Other pairs
                // of currentPageIndex and position leave the margin unchanged.
                if (currentPageIndex == 0 && position == 0){
                    lp.leftMargin = (int)(positionOffset * cursorWidth + currentPageIndex * cursorWidth);
                }else if (currentPageIndex == 1 && position == 0){
                    lp.leftMargin = (int)(currentPageIndex * cursorWidth + (positionOffset - 1) * cursorWidth);
                }else if (currentPageIndex == 2 && position == 1){
                    lp.leftMargin = (int)(currentPageIndex * cursorWidth + (positionOffset - 1) * cursorWidth);
                }else if (currentPageIndex == 1 && position == 1){
                    lp.leftMargin = (int)(currentPageIndex * cursorWidth + cursorWidth * positionOffset);
                }
                Logger.e("testLucktry","lp.leftMargin: " + lp.leftMargin);
                // The edited params are set back on the view so the new margin is applied in the
                // next layout pass.
                iv_select_cursor.setLayoutParams(lp);
            }

            // Fires for swipes and for tab clicks. currentPageIndex is updated after selectTab, so
            // the next scroll measures from the newly selected page.
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                currentPageIndex = position;
                Logger.d("testLucktry","onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Sets result code 0x0010 for the calling activity, then closes this screen.
     */
    @OnClick({R.id.title_ll_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                setResult(0x0010);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the same result code as the title back button, so the caller gets one result whichever
     * way the user leaves.
     */
    @Override
    public void onBackPressed() {
        setResult(0x0010);
        super.onBackPressed();
    }
}
