package com.ixnotix.lucktry.fragment;

import android.support.v4.app.Fragment;

/**
 * Lazy-loading base of the pages: a page learns that it was shown or hidden, from its pager
 * (setUserVisibleHint) or from a show/hide transaction (onHiddenChanged), and loads its data only
 * once it is shown. visibleToUser holds the current state; each subclass overrides the hooks it
 * needs, the others stay empty.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean visibleToUser;
    private boolean shownOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changeVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisibility(!hidden);
    }

    private void changeVisibility(boolean visible) {
        visibleToUser = visible;
        if (visible) {
            onVisible();
            onShow();
            onPageShow();
            onFragmentShow();
            onLoadStart();
            resetState();
            if (!shownOnce) {
                shownOnce = true;
                onFirstShow();
            }
            // The load hooks check themselves whether the view exists yet.
            lazyLoad();
            onShowRefresh();
            loadDataIfReady();
            tryLoadData();
            loadContent();
            refreshIfVisible();
            loadIfReady();
            refreshIfReady();
        } else {
            onInvisible();
            onHide();
            clearData();
            onFragmentHide();
            cancelTimer();
            cancelPending();
            onLoadEnd();
        }
    }

    /** 可见时调用 */
    protected void onVisible() {
    }

    protected void onShow() {
    }

    protected void onPageShow() {
    }

    protected void onFragmentShow() {
    }

    protected void onLoadStart() {
    }

    /** 可见时重置点击等状态 */
    protected void resetState() {
    }

    /** 第一次可见时调用 */
    protected void onFirstShow() {
    }

    /** 可见时加载数据 */
    protected void lazyLoad() {
    }

    protected void onShowRefresh() {
    }

    protected void loadDataIfReady() {
    }

    protected void tryLoadData() {
    }

    protected void loadContent() {
    }

    protected void refreshIfVisible() {
    }

    protected void loadIfReady() {
    }

    protected void refreshIfReady() {
    }

    /** 不可见时调用 */
    protected void onInvisible() {
    }

    protected void onHide() {
    }

    protected void clearData() {
    }

    protected void onFragmentHide() {
    }

    protected void cancelTimer() {
    }

    protected void cancelPending() {
    }

    protected void onLoadEnd() {
    }
}
