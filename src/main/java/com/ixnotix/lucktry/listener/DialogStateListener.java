package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.BaseDialog;

/**
 * Declares the same two methods as DialogCancelListener. An implementation of one cannot be passed
 * where the other is expected.
 */
public interface DialogStateListener {
    /**
     * 触发确认事件
     *
     * @param dialog 弹窗对象
     */
    void onConfirm(BaseDialog dialog);


    /**
     * 取消事件
     *
     * @param dialog 弹窗对象
     */
    void onCancel(BaseDialog dialog);

}
