package velvilia.plat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import velvilia.plat.VelviliaConnect;

/**
 * Click handler that closes the dialog, then opens the browser URL for the given activity.
 */
final class VelviliaUtil$7
        implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity activity;

    VelviliaUtil$7(AlertDialog paramAlertDialog, Activity paramActivity) {
        this.dialog = paramAlertDialog;
        this.activity = paramActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // A dismiss failure is only logged, so the browser is still opened.
        if (this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception localException) {
                Logger.error(VelviliaUtil.TAG, localException.getMessage(), localException);
            }
        }
        String str = VelviliaConnect.getBrowserUrl(this.activity);

        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));

        // startActivity would throw if no app can handle the URL, so a toast is shown instead.
        if (localIntent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivity(localIntent);
        } else {
            VelviliaUtil.showToast(this.activity, "手机没有应用支持此类型操作,请检查浏览器是否正常!");
        }
    }
}
