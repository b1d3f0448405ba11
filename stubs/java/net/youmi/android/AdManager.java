// Stand-in for the Youmi SDK's AdManager (net.youmi.android, a vendor jar Maven Central does not serve).
// It records the app id, secret and test flag it was given.
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

    private static AdManager instance;

    String appId;
    String appSecret;
    boolean testModel;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean isTestModel) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.testModel = isTestModel;
        Log.i("AdManager", "init " + appId);
    }
}
