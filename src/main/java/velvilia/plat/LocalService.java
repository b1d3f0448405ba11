package velvilia.plat;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.json.JSONTokener;

import velvilia.plat.util.ApiResult;
import velvilia.plat.util.FileHashUtil;
import velvilia.plat.util.Logger;
import velvilia.plat.util.PrefUtil;
import velvilia.plat.util.VelviliaDialogUtil;

/**
 * 试玩计时服务：COUNTTIMER 立即开始为广告应用计时，PENDING.COUNTTIMER 等应用第一次回到前台再开始；
 * 只在该应用处于前台时倒数。时间到后取回广告的最新数据并广播 velvilia.plat.intent.action.UPDATE.UI
 * （id、status、ads），并发通知请用户回来领取。应用安装或卸载时广播 ADS.VALID.TASK 让列表重新筛选；
 * 装上的正是积分墙为计时广告下载的安装包（md5 相同）时记下 install_<包名>_<id>_check。
 * instance 与 serviceSignal 指向同一个正在运行的服务。
 */
public class LocalService extends Service {
    static final String TAG = Logger.makeTag(LocalService.class);

    private static final String ACTION_COUNTTIMER = "velvilia.plat.intent.action.COUNTTIMER";
    private static final String ACTION_PENDING_COUNTTIMER = "velvilia.plat.intent.action.PENDING.COUNTTIMER";

    public static LocalService instance;
    public static LocalService serviceSignal;

    /**
     * 详情页发起验证请求时持有，请求结束后释放，防止重复验证。
     */
    public final AtomicBoolean checkLock = new AtomicBoolean(false);
    public int failCount;
    public int checkCount;
    public int verifyCount;
    public long currentAid;

    private String packageName;
    private int expTime;
    private int remaining;
    private int status;
    private long startElapsed;
    private String identityToken;
    private boolean pending;
    private boolean foreground;
    private boolean finished;
    private String usageTop;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            if (currentAid != 0 && !finished) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                checkOriginalPackage(context, intent.getData().getSchemeSpecificPart());
            }
            Intent valid = new Intent("velvilia.plat.intent.action.ADS.VALID.TASK");
            valid.setPackage(context.getPackageName());
            context.sendBroadcast(valid);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serviceSignal = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_COUNTTIMER.equals(intent.getAction())
                || ACTION_PENDING_COUNTTIMER.equals(intent.getAction()))) {
            String token = intent.getStringExtra("identityToken");
            long aid = intent.getLongExtra("aid", 0L);
            // The same start sent twice is counted once.
            if (token != null && token.equals(identityToken) && aid == currentAid) {
                return START_NOT_STICKY;
            }
            identityToken = token;
            currentAid = aid;
            packageName = intent.getStringExtra("packageName");
            expTime = intent.getIntExtra("expTime", 0);
            remaining = intent.getIntExtra("millisInFuture", expTime);
            status = intent.getIntExtra("status", 0);
            startElapsed = intent.getLongExtra("elapsedRealtime", SystemClock.elapsedRealtime());
            pending = ACTION_PENDING_COUNTTIMER.equals(intent.getAction());
            foreground = false;
            finished = false;
            failCount = 0;
            Logger.info(TAG, "timer aid:" + aid + " pkg:" + packageName + " remaining:" + remaining
                    + " pending:" + pending);
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000L);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(ticker);
        unregisterReceiver(packageReceiver);
        if (instance == this) {
            instance = null;
            serviceSignal = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static long getCurrentAid() {
        return instance != null ? instance.currentAid : 0L;
    }

    public static long getTimingAid() {
        return getCurrentAid();
    }

    /**
     * 正在计时的广告剩余的秒数；不是正在计时的广告时为 expTime。
     */
    public static int getRemainingTime(long aid, int expTime) {
        LocalService service = instance;
        if (service != null && service.currentAid == aid && service.currentAid != 0) {
            return service.remaining;
        }
        return expTime;
    }

    public int getMillisInFuture(long aid, int expTime) {
        return getRemainingTime(aid, expTime);
    }

    /**
     * 计时期间该应用是否到过前台。
     */
    public boolean isForeground(String pkg) {
        return foreground && pkg != null && pkg.equals(packageName);
    }

    /**
     * 积分墙页面回到前台：立即检查一次计时。
     */
    public static void resume() {
        final LocalService service = instance;
        if (service != null) {
            service.handler.post(new Runnable() {
                @Override
                public void run() {
                    service.tick();
                }
            });
        }
    }

    public static void refresh() {
        resume();
    }

    public static void refreshState() {
        resume();
    }

    public static void notifyResumed() {
        resume();
    }

    private void tick() {
        if (currentAid == 0 || finished) {
            return;
        }
        boolean inForeground = isTopPackage(packageName);
        if (pending) {
            if (!inForeground) {
                return;
            }
            pending = false;
        }
        if (inForeground) {
            foreground = true;
            if (remaining > 0) {
                remaining--;
            }
        }
        if (remaining <= 0) {
            finished = true;
            handler.removeCallbacks(ticker);
            sendUpdate();
        }
    }

    /**
     * 取回广告的最新数据（/pt/v1.1/adl.json）后广播 UPDATE.UI；失败时稍后重试，最多三次。
     */
    private void sendUpdate() {
        final long aid = currentAid;
        final int adStatus = status;
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdInfo ad = null;
                try {
                    VelviliaConnect.init(context);
                    ApiResult result = new ApiResult(new VelviliaPlat(context).fetchAdList(aid, 0, 0));
                    if (result.success) {
                        JSONObject data = (JSONObject) new JSONTokener(result.data).nextValue();
                        JSONObject adJson = data.getJSONObject("ad").getJSONObject("ad");
                        ad = new AdInfo();
                        ad.update(adJson);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
                final AdInfo updated = ad;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (updated == null) {
                            failCount++;
                            if (failCount < 3 && aid == currentAid) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (aid == currentAid) {
                                            sendUpdate();
                                        }
                                    }
                                }, 3000L);
                            }
                            return;
                        }
                        Intent intent = new Intent("velvilia.plat.intent.action.UPDATE.UI");
                        intent.setPackage(getPackageName());
                        intent.putExtra("id", aid);
                        intent.putExtra("status", adStatus);
                        intent.putExtra("ads", updated);
                        sendBroadcast(intent);
                        if (finished && aid == currentAid) {
                            currentAid = 0;   // the finished timer no longer stands for the ad (its next check-in times anew)
                        }
                        String text = "试玩时间已到，请返回领取" + updated.name + "的奖励";
                        if (Build.VERSION.SDK_INT >= 26) {
                            VelviliaDialogUtil.showAdNotificationWithChannel(LocalService.this, text, updated);
                        } else {
                            VelviliaDialogUtil.showAdNotification(LocalService.this, text, updated);
                        }
                        Logger.info(TAG, "UPDATE.UI aid:" + aid + " started:" + startElapsed);
                    }
                });
            }
        }).start();
    }

    /**
     * 装上的包是计时广告的包，且其安装包与积分墙下载并记下 md5 的文件相同时，记为本平台原始安装包。
     */
    private void checkOriginalPackage(Context context, String pkg) {
        String md5 = PrefUtil.getString(context, String.format("%s:%s:md5", pkg, currentAid));
        try {
            String apk = context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
            if (md5 != null && apk != null && md5.equals(FileHashUtil.md5(new File(apk)))) {
                PrefUtil.putBoolean(context, String.format("install_%s_%s_check", pkg, currentAid), true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 该应用当前是否在前台：优先查使用情况记录（需用户授权），否则查运行中的进程。
     */
    private boolean isTopPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 22) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                long now = System.currentTimeMillis();
                UsageEvents events = usm.queryEvents(now - 60000L, now);
                String top = null;
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        top = event.getPackageName();
                    }
                }
                if (top != null) {
                    usageTop = top;
                }
                if (usageTop != null) {
                    return pkg.equals(usageTop);
                }
            }
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String name : process.pkgList) {
                        if (pkg.equals(name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
