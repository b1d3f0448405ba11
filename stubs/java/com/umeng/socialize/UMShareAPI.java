// Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize, not served by Maven Central). Sharing goes
// through plain Intents in ShareAction, so no platform answers through onActivityResult; the last result
// handed in is kept.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    // Umeng common's UMConfigure.init looks only for this field's declaration, as share SDKs from 7.1.0 on
    // carry it; without it every start shows its toast that asks for a newer share SDK.
    public static boolean isZyb;

    private static UMShareAPI instance;

    private Context context;
    int lastRequestCode;
    int lastResultCode;
    Intent lastData;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }

    public void release() {
        lastData = null;
    }
}
