// Stand-in for the TuiA ad SDK's TaSDK (com.db.ta.sdk, a vendor jar Maven Central does not serve).
// It serves no ads; it only records the context it was started with.
package com.db.ta.sdk;

import android.content.Context;
import android.util.Log;

public class TaSDK {

    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Log.i("TaSDK", "init");
    }
}
