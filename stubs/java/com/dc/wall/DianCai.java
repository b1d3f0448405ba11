// Stand-in for the DianCai offer-wall SDK (com.dc.wall, a vendor jar Maven Central does not serve).
// It shows no wall; it records what it was started with and how often the wall was asked for.
package com.dc.wall;

import android.content.Context;
import android.util.Log;

public class DianCai {

    static String appId;
    static String appSecret;
    static int channel;
    static int offerWallRequests;

    public static void initApp(Context context, String id, String secret, int channelId) {
        appId = id;
        appSecret = secret;
        channel = channelId;
        Log.i("DianCai", "initApp " + id + " channel " + channelId);
    }

    public static void showOfferWall() {
        offerWallRequests++;
        Log.i("DianCai", "showOfferWall");
    }
}
