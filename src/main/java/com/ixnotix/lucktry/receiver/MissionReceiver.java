/*
 * Logs the "targetType" int extra of a broadcast and passes it to the IndexListener's onSelect,
 * using 0 when the extra is absent. One class covers both refresh actions: the action itself is
 * never read, so what it hears depends only on the filter it is registered with.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.IndexListener;

public class MissionReceiver extends BroadcastReceiver {

    public static final String ACTION_REFRESH_REC = "com.ixnotix.lucktry.receiver.action.refresh.rec";
    public static final String ACTION_REFRESH_NEWBIE = "com.ixnotix.lucktry.receiver.action.refresh.newbie";

    private IndexListener listener;

    public MissionReceiver(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("testLucktry", "完成任务 刷新 onReceive: " + intent.getIntExtra("targetType", 0));
        if (listener != null)
            listener.onSelect(intent.getIntExtra("targetType", 0));
    }

}
