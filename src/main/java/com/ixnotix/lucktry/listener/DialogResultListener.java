package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.BaseDialog;

/**
 * onConfirm takes no dialog, while onDialogConfirm and onCancel both receive the BaseDialog.
 */
public interface DialogResultListener {
    /**
     * 触发选择事件
     */
    void onConfirm();

    /**
     * 触发确认事件
     *
     * @param dialog 弹窗对象
     */
    void onDialogConfirm(BaseDialog dialog);

    /**
     * 取消事件
     *
     * @param dialog 弹窗对象
     */
    void onCancel(BaseDialog dialog);
}
