package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.listener.TriggerListener;

/**
 * 监听卸载
 */
public class UninstallReceiver extends BroadcastReceiver {

    public static final String ACTION_UNINSTALL = "com.ixnotix.lucktry.receiver.action.uninstall";

    // 监听器
    private TriggerListener listener;

    public UninstallReceiver(TriggerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onTrigger();
    }
}
