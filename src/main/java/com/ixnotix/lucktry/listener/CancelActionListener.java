/*
 * Two-way callback for a confirm or a cancel action, neither taking arguments.
 */
package com.ixnotix.lucktry.listener;

public interface CancelActionListener {

    /**
     * 确认事件触发
     */
    void onConfirm();

    /**
     * 取消事件触发
     */
    void onCancel();
}
