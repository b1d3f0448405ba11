package com.ixnotix.lucktry.listener;

/**
 * 生命周期监听接口
 */
public interface LifecycleListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 结束
     */
    void onStop();
}
