package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.BaseDialog;

/**
 * Both callbacks receive the BaseDialog. It has the same shape as DialogStateListener, but the two
 * types are not interchangeable.
 */
public interface DialogCancelListener {
    /**
     * 触发确认事件
     *
     * @param dialog 弹窗对象
     */
    void onConfirm(BaseDialog dialog);

    /**
     * 触发取消事件
     *
     * @param dialog 弹窗对象
     */
    void onCancel(BaseDialog dialog);
}
