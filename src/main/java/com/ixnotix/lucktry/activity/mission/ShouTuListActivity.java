/*
 * Hosts two tabs that switch one container between an ApprenticeFragment and a DiscipleFragment.
 * onCreate binds the views and sets the title, then initFragments adds the first fragment or
 * reuses the ones found by tag. Each tab click highlights its tab, adds its fragment on first use,
 * then hides both fragments and shows the chosen one, all in one transaction. Once added, a
 * fragment is only hidden and shown, so switching tabs does not recreate it. Resume and pause of
 * the screen are reported to the analytics agent.
 */
package com.ixnotix.lucktry.activity.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.fragment.ApprenticeFragment;
import com.ixnotix.lucktry.fragment.DiscipleFragment;
import com.ixnotix.lucktry.helper.HttpManager;
import com.umeng.analytics.MobclickAgent;


public class ShouTuListActivity extends FragmentActivity {
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.shoutu_list_tv_tudi)
    TextView shoutuListTvTudi;
    @BindView(R.id.shoutu_list_tv_tusun)
    TextView shoutuListTvTusun;

    private HttpManager httpClient;
    private ApprenticeFragment tudiFragment;
    private DiscipleFragment tusunFragment;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shoutu_list);
        ButterKnife.bind(this);
        titleTvName.setText(R.string.tudi_tusun);
        httpClient = HttpManager.getInstance();
        initFragments();
    }

    /**
     * umeng统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * umeng统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.title_ll_back, R.id.shoutu_list_tv_tudi, R.id.shoutu_list_tv_tusun})
    public void onClick(View v) {
        // A transaction is begun on every click, including back, where it is committed with
        // nothing in it after finish.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.shoutu_list_tv_tudi:
                highlightTab(0);
                if (tudiFragment == null) {
                    tudiFragment = new ApprenticeFragment();
                    // The tag matches the one initFragments searches for, so a recreated activity
                    // finds this fragment again and does not add a duplicate.
                    ft.add(R.id.shoutu_list_fl, tudiFragment, "tudi");
                }
                // hideFragments runs after the add, so it also hides the new fragment; the
                // following show reverses that for the chosen one only, leaving exactly one
                // visible.
                hideFragments(ft);
                ft.show(tudiFragment);
                break;
            case R.id.shoutu_list_tv_tusun:
                highlightTab(1);
                if (tusunFragment == null) {
                    tusunFragment = new DiscipleFragment();
                    ft.add(R.id.shoutu_list_fl, tusunFragment, "tusun");
                }
                hideFragments(ft);
                ft.show(tusunFragment);
                break;
        }
        // The single commit applies the add, the hides and the show together.
        ft.commit();
    }

    /**
     * 隐藏所有的fragment
     *
     */
    private void hideFragments(FragmentTransaction ft) {
        // Either fragment can still be null here: the second one exists only after its tab is
        // first clicked or after a restore.
        if (tudiFragment != null) {
            ft.hide(tudiFragment);
        }
        if (tusunFragment != null) {
            ft.hide(tusunFragment);
        }
    }

    /**
     * 初始化Fragment管理器
     *
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fragments restored after recreation are reused by tag. Otherwise only the first tab's
        // fragment exists at start, and the other is added on its first click. No tab is
        // highlighted here, so the starting colours come from the layout.
        tudiFragment = (ApprenticeFragment) fragmentManager.findFragmentByTag("tudi");
        tusunFragment = (DiscipleFragment) fragmentManager.findFragmentByTag("tusun");
        if (tudiFragment == null) {
            tudiFragment = new ApprenticeFragment();
            ft.add(R.id.shoutu_list_fl, tudiFragment, "tudi");
        }
        ft.commit();
    }

    /**
     * 高亮显示当前所选项
     */
    private void highlightTab(int which) {
        // 0 selects the first tab and 1 the second; any other value changes nothing. The chosen
        // tab gets black text on white, the other grey text on the default frame background.
        if (which == 0) {
            //选中徒第，取消选中徒孙
            shoutuListTvTudi.setTextColor(getResources().getColor(R.color.black));
            shoutuListTvTudi.setBackgroundResource(R.color.white);
            shoutuListTvTusun.setTextColor(getResources().getColor(R.color.zdy_grey4));
            shoutuListTvTusun.setBackgroundResource(R.drawable.frame_default_bg);
        } else if (which == 1) {
            //选中徒孙，取消选中徒第
            shoutuListTvTusun.setTextColor(getResources().getColor(R.color.black));
            shoutuListTvTusun.setBackgroundResource(R.color.white);
            shoutuListTvTudi.setTextColor(getResources().getColor(R.color.zdy_grey4));
            shoutuListTvTudi.setBackgroundResource(R.drawable.frame_default_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
