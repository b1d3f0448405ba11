/*
 * Reacts to package install and removal broadcasts and relays them as the app's own broadcasts. On
 * install it may first delete the matching downloaded apk under lucktry/app on external storage,
 * if the "delete_apk" preference is set, and then sends ACTION_INSTALLED with the package name. On
 * removal it sends ACTION_UNINSTALL with no extras, which reaches the InstalledReceiver and
 * UninstallReceiver instances registered elsewhere.
 */
package com.ixnotix.lucktry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action matches neither case and does nothing.
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED: {
                String url = intent.getDataString();
                Logger.e("testLucktry", "apk install:" + url);
                boolean deleteApk = new PreferenceStore(context).getBoolean("delete_apk", false);
                if (deleteApk) {
                    // A package broadcast's data string has the form "package:<name>", and
                    // substring(8) strips that eight-character prefix, so "package:com.foo.bar"
                    // yields the file ".../lucktry/app/com.foo.bar.apk".
                    DealTools.deleteRecursively(Environment.getExternalStorageDirectory() + "/lucktry/app/" + url.substring(8) + ".apk");
                }
                context.sendBroadcast(new Intent(InstalledReceiver.ACTION_INSTALLED).putExtra("pkgName", url.substring(8)));
                break;
            }
            case Intent.ACTION_PACKAGE_REMOVED:
                Logger.e("testLucktry", "onReceive: 卸载了");
                context.sendBroadcast(new Intent(UninstallReceiver.ACTION_UNINSTALL));
                break;
        }
    }

}
