package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.view.ObservableScrollView;

/**
 * 自定义ScrollView 滚动事件变换监听接口
 */
public interface ScrollChangedListener {

    /**
     * 滚动事件触发
     *
     * @param scrollView ObservableScrollView
     */
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldL, int oldT);
}
