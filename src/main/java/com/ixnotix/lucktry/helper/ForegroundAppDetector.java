package com.ixnotix.lucktry.helper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Tells which app is in the foreground, for counting play time. From Android 5.0 it is the app
 * last used according to UsageStatsManager (needs the usage access setting); before that, the
 * top running task.
 */
public class ForegroundAppDetector {

    private Context context;

    public ForegroundAppDetector(Context context) {
        this.context = context;
    }

    /**
     * The package in the foreground, or null when it cannot be told.
     */
    public String getForegroundPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getFromUsageStats();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return null;
        return tasks.get(0).topActivity.getPackageName();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getFromUsageStats() {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) return null;
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        if (stats == null) return null;
        UsageStats recent = null;
        for (UsageStats s : stats) {
            if (recent == null || s.getLastTimeUsed() > recent.getLastTimeUsed()) {
                recent = s;
            }
        }
        return recent == null ? null : recent.getPackageName();
    }
}
