package com.ixnotix.lucktry.listener;

/**
 * 刷新动作监听接口
 */
public interface RefreshListener {

    /**
     * 刷新动作触发
     */
    void onRefresh();
}
