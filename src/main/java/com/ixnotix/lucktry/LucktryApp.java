/*
 * Starts the third-party services the app uses when its process starts, all in sequence inside
 * onCreate on the main thread, keeping nothing in fields. The install channel is read first,
 * because both crash reporting and analytics take it. The analytics key is then read from manifest
 * meta-data. Last come the X5 web core, share platform keys, push, TaSDK and the file downloader.
 */
package com.ixnotix.lucktry;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.db.ta.sdk.TaSDK;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.android.walle.WalleChannelReader;
import com.mob.MobSDK;
import com.ixnotix.lucktry.helper.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class LucktryApp extends Application {

    private static final String TAG = "testLucktry";

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is the value WalleChannelReader finds under UMENG_CHANNEL; the same string
        // goes to CrashReport and UMConfigure so both tag data with one channel.
        String channel = WalleChannelReader.get(LucktryApp.this, "UMENG_CHANNEL");
        /***Bugly***/
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(channel);//设置渠道
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        /***MobSDK***/
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        /***UMENG***/
        try {
            // The analytics key lives in manifest meta-data under UMENG_APPKEY, which is why the
            // package info is fetched with GET_META_DATA; if the package lookup throws, analytics
            // and share setup are skipped and the rest of onCreate still runs.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData.getString("UMENG_APPKEY");
            Logger.e(TAG, "LuckAPP appkey: " + key);
            UMConfigure.init(this, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            UMShareAPI.get(LucktryApp.this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "InitIntentService initSDK: " + System.currentTimeMillis());
        // The X5 web core reports back through this callback: finishing the view layer only logs
        // the boolean result, and finishing the core does nothing.
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Logger.e(TAG, " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
        /***UMENG SOCIAL***/
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        /***JPUSH***/
        JPushInterface.init(this);
        /***TA***/
        TaSDK.init(this);
        /***Liulishuo***/
        FileDownloader.setup((Context) this);
    }
}
