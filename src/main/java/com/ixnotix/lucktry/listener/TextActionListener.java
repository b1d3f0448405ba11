package com.ixnotix.lucktry.listener;

/**
 * 点击动作事件接口
 */
public interface TextActionListener {

    /**
     * 事件触发前
     */
    void onStart();

    /**
     * 事件触发失败
     */
    void onFailure(String reason);

    /**
     * 事件触发结束
     */
    void onFinish();
}
