/*
 * A base for screens that ask before leaving: the first back key press opens an exit prompt
 * instead of closing the activity, and only confirming the prompt finishes it.
 */
package com.ixnotix.lucktry.activity;

import android.view.KeyEvent;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;

public class BaseActivity extends SuperActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holding back sends repeats with a count above 0, and those fall through to the default
        // handling; returning true consumes the first press so the default back action does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(){
        final PromptDialog dialog = new PromptDialog(this)
                .showLayoutCancelable(R.layout.dig_out_app, true);
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                finish();
            }
            @Override
            public void onCancel() {
                // Cancel only closes the dialog and leaves the activity open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
