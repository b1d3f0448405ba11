/*
 * Confirm callback that receives the BaseDialog involved instead of taking no arguments.
 */
package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.BaseDialog;

public interface DialogConfirmListener {

    /**
     * 触发事件
     *
     * @param dialog 弹窗对象
     */
    void onConfirm(BaseDialog dialog);
}
