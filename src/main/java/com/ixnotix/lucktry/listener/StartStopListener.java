package com.ixnotix.lucktry.listener;

/**
 * 启停事件触发监听接口
 */
public interface StartStopListener {

    /**
     * 启动
     */
    void onStart();

    /**
     * 停止
     */
    void onStop();
}
