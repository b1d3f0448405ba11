/*
 * Wraps the "pkgName" extra of an ACTION_INSTALLED broadcast, as sent by BootReceiver, in a
 * one-element APPInfoBean list and hands it to the AppListListener's onLoaded. Only the bean's
 * package name is set.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnotix.lucktry.bean.APPInfoBean;
import com.ixnotix.lucktry.listener.AppListListener;

import java.util.ArrayList;
import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALLED = "com.ixnotix.lucktry.receiver.action.installed";

    private AppListListener listener;

    public InstalledReceiver(AppListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast builds a new list holding only the one installed package, so the listener
        // gets that single entry rather than a full app list.
        List<APPInfoBean> list = new ArrayList<>();
        APPInfoBean info = new APPInfoBean();
        info.setPackageName(intent.getStringExtra("pkgName"));
        list.add(info);
        listener.onLoaded(list);
    }


}
