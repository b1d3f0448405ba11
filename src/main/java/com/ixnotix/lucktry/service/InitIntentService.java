/*
 * Initializes the app's third-party SDKs: the X5 web core, WeChat and QQ platform keys, JPush,
 * TaSDK, DianCai, Youmi ads and offers, and DevInit. From onCreate the service runs in the
 * foreground with CountService's notification. Starting it does not run initSDK; a client must
 * bind, take the service from InitBinder and call initSDK itself.
 */
package com.ixnotix.lucktry.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.db.ta.sdk.TaSDK;
import com.dc.wall.DianCai;
import com.dlnetwork.DevInit;
import com.meituan.android.walle.WalleChannelReader;
import com.ixnotix.lucktry.helper.Logger;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

/**
 * 初始化第三方SDK
 */
public class InitIntentService extends Service {

    private static final String TAG = "testLucktry";

    public static final int START_ID = 1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new InitBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(START_ID, CountService.foregroundNotice(this));
    }

    public void initSDK() {
        Logger.e(TAG, "InitIntentService initSDK: "+System.currentTimeMillis());
        //x5内核初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Logger.e(TAG, " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

        //微信、QQ
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //JPush极光推送
        JPushInterface.init(this);

        TaSDK.init(this);

        //初始化DianCai平台
        String target = WalleChannelReader.get(this, "DIANCAI");
        // The Walle "DIANCAI" channel value is parsed as an int, and a missing or empty value
        // gives 0. A non-numeric value throws NumberFormatException out of initSDK, so the SDKs
        // after this point are not initialized.
        int channel = !TextUtils.isEmpty(target) ? Integer.parseInt(target) : 0;
        DianCai.initApp(this, "YOUR_DIANCAI_APP_ID", "YOUR_DIANCAI_APP_SECRET", channel);

        //有米广告
        AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
        OffersManager.getInstance(this).onAppLaunch();

        //点乐平台
        DevInit.initGoogleContext(this, "YOUR_DIANLE_APP_KEY", WalleChannelReader.get(this, "DIANJOY"));
    }

    /**
     * 用于获取Service实例
     */
    public class InitBinder extends Binder {
        public InitIntentService getService() {
            return InitIntentService.this;
        }
    }
}
