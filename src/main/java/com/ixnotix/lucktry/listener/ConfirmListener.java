/*
 * Single no-argument callback for callers that need only a confirm action.
 */
package com.ixnotix.lucktry.listener;

public interface ConfirmListener {

    /**
     * 确认按钮点击事件
     */
    void onConfirm();
}
