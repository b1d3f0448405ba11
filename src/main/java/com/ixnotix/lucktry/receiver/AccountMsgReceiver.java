/*
 * Forwards an account-message broadcast to the IndexListener given at construction, passing the
 * "type" int extra (0 when absent) to onSelect. A null listener makes each broadcast a no-op.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.listener.IndexListener;

public class AccountMsgReceiver extends BroadcastReceiver {

    public static final String ACTION_ACCOUNT_MSG = "com.ixnotix.lucktry.receiver.action.account.msg";

    private IndexListener listener;

    public AccountMsgReceiver(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null) {
            listener.onSelect(intent.getIntExtra("type", 0));
        }
    }
}
