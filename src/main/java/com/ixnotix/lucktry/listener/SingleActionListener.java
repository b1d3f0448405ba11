package com.ixnotix.lucktry.listener;

/**
 * 单一操作监听接口
 */
public interface SingleActionListener {

    /**
     * 事件触发
     */
    void onAction();
}
