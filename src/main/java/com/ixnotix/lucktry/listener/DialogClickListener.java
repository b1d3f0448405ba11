/*
 * Click callback that receives the BaseDialog involved, so the handler can act on it.
 */
package com.ixnotix.lucktry.listener;

import com.ixnotix.lucktry.dialog.BaseDialog;

public interface DialogClickListener {
    void onClickEvent(BaseDialog dialog);
}
