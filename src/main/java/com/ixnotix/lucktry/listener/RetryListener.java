package com.ixnotix.lucktry.listener;

/**
 * 重试监听接口
 */
public interface RetryListener {

    /**
     * 重试事件触发
     */
    void onRetry();
}
