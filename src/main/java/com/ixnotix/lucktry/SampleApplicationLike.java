/*
 * Carries the app's startup work for the hot-patch setup that SampleApplication delegates to,
 * using getApplication() as the context throughout. Before onCreate, onBaseContextAttached
 * installs MultiDex and then Beta's Tinker support. onCreate runs nearly the same chain as
 * LucktryApp: MobSDK first, then channel and crash reporting through Bugly, analytics and share
 * setup from meta-data, the X5 web core, share keys, push, TaSDK and the file downloader.
 * registerActivityLifecycleCallback forwards to the real Application, since this delegate is not
 * one itself.
 */
package com.ixnotix.lucktry;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.db.ta.sdk.TaSDK;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.android.walle.WalleChannelReader;
import com.mob.MobSDK;
import com.ixnotix.lucktry.helper.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class SampleApplicationLike extends DefaultApplicationLike {

    /**
     * Passes every argument unchanged to DefaultApplicationLike.
     */
    public SampleApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /***MobSDK***/
        MobSDK.init(getApplication(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // The channel and the development-device flag (false) are handed to Bugly before
        // Bugly.init is called.
        String channel = WalleChannelReader.get(getApplication(), "UMENG_CHANNEL");
        Bugly.setAppChannel(getApplication(), channel);
        Bugly.setIsDevelopmentDevice(getApplication(), false);
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);

        try {
            // The analytics key comes from UMENG_APPKEY meta-data; on NameNotFoundException
            // analytics and share setup are skipped and the rest of startup continues.
            ApplicationInfo info = getApplication().getPackageManager().getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData.getString("UMENG_APPKEY");
            Logger.e("testLucktry", "LuckAPP appkey: " + key);
            UMConfigure.init(getApplication(), key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            UMShareAPI.get(getApplication());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Logger.e("testLucktry", "InitIntentService initSDK: " + System.currentTimeMillis());
        // The callback only logs whether the X5 view layer finished; the core-finished hook is
        // empty.
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Logger.e("testLucktry", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplication(), preInitCallback);
        /***UMENG SOCIAL***/
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        /***JPUSH***/
        JPushInterface.init(getApplication());
        /***TA***/
        TaSDK.init(getApplication());
        /***Liulishuo***/
        FileDownloader.setup((Context) getApplication());

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // MultiDex is installed in this base-context hook, ahead of onCreate, so classes in
        // secondary dex files can be loaded by the startup code that follows; Beta.installTinker
        // then runs with this delegate.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
