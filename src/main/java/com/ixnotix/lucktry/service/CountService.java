/*
 * Counts time for a target package on a Timer while running as a foreground service. Clients bind,
 * take the service from CountBinder.getService, call startCounting to schedule a CountTask every
 * second, and poll getStayTime, which reads the task's count. foregroundNotice builds the
 * notification that both this service and InitIntentService stay in the foreground with. onDestroy
 * removes the notification and cancels the timer.
 */
package com.ixnotix.lucktry.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.ixnotix.lucktry.R;

import java.util.Timer;

/**
 * 任务计时服务
 * 1.以前台服务方式运行
 * 2.CountBinder用于获取服务实例,可通过getStayTime方法获取计时
 * 3.Timer是计时工具 配合计时任务(CountTask)使用,其中checkTopPackage表明是否检查前台应用
 */
public class CountService extends Service {

    /**
     * Notification id passed to startForeground; InitIntentService uses the same value.
     */
    public static final int START_ID = 1;

    private Timer timer;

    private CountTask countTask;

    private String targetPackage;
    private boolean checkTopPackage;

    /**
     * Only the first call creates the timer and task. Later calls, while the timer exists, only
     * overwrite targetPackage, so the running task keeps the package and check flag it was built
     * with.
     */
    public void startCounting(String appTargetPkg, boolean checkRunningPkg) {
        targetPackage = appTargetPkg;
        if (timer == null) {
            timer = new Timer();
            checkTopPackage = checkRunningPkg;
            countTask = new CountTask(this, appTargetPkg, checkRunningPkg);
            // A delay of 0 runs the task at once, then every 1000 ms.
            timer.schedule(countTask, 0, 1000);
        }
    }

    public int getStayTime() {
        // Returns 0 before startCounting has created a task. onDestroy does not clear countTask,
        // so afterwards the cancelled task's last count is still returned.
        return countTask != null ? countTask.getStayTime() : 0;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return new CountBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(START_ID, foregroundNotice(this));
    }

    /**
     * The notice a service of this app stays in the foreground with. It needs an icon and, from
     * Android 8.0, a channel: a blank one makes Android 8.1 and later crash the app.
     */
    static Notification foregroundNotice(Service service) {
        Notification.Builder builder = new Notification.Builder(service).setSmallIcon(R.mipmap.app_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("service", service.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN));
            builder.setChannelId("service");
        }
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reuses the stored package and flag, which are null and false before any startCounting
        // call. Once a timer exists, this call changes only targetPackage.
        startCounting(targetPackage, checkTopPackage);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (timer != null) {
            // Nulling the timer after cancel lets a later startCounting build a fresh timer and
            // task, since a cancelled Timer cannot schedule again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    public class CountBinder extends Binder {
        public CountService getService() {
            return CountService.this;
        }
    }

}
