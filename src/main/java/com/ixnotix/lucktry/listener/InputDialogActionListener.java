package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.DeviceLockDialog;

/**
 * Typed to DeviceLockDialog rather than BaseDialog, so only that dialog can be passed in.
 */
public interface InputDialogActionListener {

    /**
     * 触发确认事件
     *
     * @param dialog 弹窗对象
     */
    void onConfirm(DeviceLockDialog dialog);

    /**
     * 触发取消事件
     *
     * @param dialog 弹窗对象
     */
    void onCancel(DeviceLockDialog dialog);
}
