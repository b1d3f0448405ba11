/*
 * Three no-argument callbacks for starting, stopping and resetting one operation.
 */
package com.ixnotix.lucktry.listener;

public interface TripleActionListener {

    /**
     * 启动事件触发
     */
    void onStart();

    /**
     * 停止事件触发
     */
    void onStop();

    /**
     * 重置事件触发
     */
    void onReset();
}
