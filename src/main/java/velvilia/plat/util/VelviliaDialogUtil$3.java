package velvilia.plat.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * Close handler for the cancel button of showActionDialog.
 */
final class VelviliaDialogUtil$3
        implements View.OnClickListener {
    final AlertDialog dialog;

    VelviliaDialogUtil$3(AlertDialog paramAlertDialog) {
        this.dialog = paramAlertDialog;
    }

    @Override
    public final void onClick(View paramView) {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            try {
                // dismiss() throws IllegalArgumentException if the window is already detached.
                // That case is only logged.
                this.dialog.dismiss();
            } catch (IllegalArgumentException localIllegalArgumentException) {
                Logger.error(VelviliaDialogUtil.TAG, localIllegalArgumentException.getMessage(), localIllegalArgumentException);
            }
        }
    }
}
