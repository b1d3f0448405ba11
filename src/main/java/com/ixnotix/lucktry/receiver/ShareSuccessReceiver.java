package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.listener.CancelActionListener;

public class ShareSuccessReceiver extends BroadcastReceiver {

    public static final String ACTION_SHARE = "com.ixnotix.lucktry.receiver.action.share";

    private CancelActionListener listener;

    public ShareSuccessReceiver(CancelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConfirm();
        }
    }


}
