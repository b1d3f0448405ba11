/*
 * Two checks on whether a given package is in front. One asks the activity manager for the top
 * activity of the most recent task; the other scans the process list returned by ProcessLister.
 */
package com.ixnotix.lucktry.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.ixnotix.lucktry.models.AndroidAppProcess;

import java.util.List;

class AppStateChecker {
    static boolean isTopPackage(Context context, String packageName) {
        //获得最在最前面的Activity
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the first of at most one running task. An empty packageName gives false.
        ComponentName cn = (activityManager.getRunningTasks(1).get(0)).topActivity;
        return !TextUtils.isEmpty(packageName) && packageName.equals(cn.getPackageName());
    }

    static boolean isProcessRunning(Context context, String packageName) {
        boolean isRunning = false;
        //获得当前运行的进程
        List<AndroidAppProcess> processInfoList = ProcessLister.getRunningAppProcesses(context);
        // Returns true only when a process with that package name is marked foreground; a
        // background process of that package does not count.
        for (AndroidAppProcess appProcess : processInfoList) {
            if (appProcess.getPackageName().equals(packageName)) {
                if (appProcess.foreground) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
