package com.ixnotix.lucktry.listener;

/**
 * 刷新及加载更多监听接口
 */
public interface LoadRefreshListener {

    /**
     * 加载更多触发
     */
    void onLoad();

    /**
     * 刷新触发
     */
    void onRefresh();
}
