/*
 * Calls onConfirm on the constructor-supplied CancelActionListener whenever an ACTION_COUNT
 * broadcast arrives, ignoring the intent's contents. A null listener makes the receiver do
 * nothing.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.listener.CancelActionListener;

public class MissionFinishReceiver extends BroadcastReceiver {

    public static final String ACTION_COUNT = "com.ixnotix.lucktry.receiver.action.count";

    private CancelActionListener listener;

    public MissionFinishReceiver(CancelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
