package com.ixnotix.lucktry.listener;

/**
 * 事件触发监听接口
 */
public interface TriggerListener {

    /**
     * 事件触发
     */
    void onTrigger();
}
