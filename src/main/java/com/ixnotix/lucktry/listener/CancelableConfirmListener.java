/*
 * Has the same two no-argument methods as CancelActionListener, documented as button clicks.
 */
package com.ixnotix.lucktry.listener;

public interface CancelableConfirmListener {

    /**
     * 确认按钮点击事件
     */
    void onConfirm();

    /**
     * 取消按钮点击事件
     */
    void onCancel();
}
