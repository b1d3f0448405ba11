/*
 * Turns each ACTION_DOWNLOAD broadcast into an onConfirm call on the CancelActionListener given at
 * construction, reading nothing from the intent. With a null listener the broadcast is dropped.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.listener.CancelActionListener;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD = "com.ixnotix.lucktry.receiver.action.download";

    private CancelActionListener listener;

    public DownloadReceiver(CancelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null) {
            listener.onConfirm();
        }
    }


}
