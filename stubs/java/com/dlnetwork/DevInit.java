// Stand-in for the Dianle offer-wall SDK's DevInit (com.dlnetwork, a vendor jar Maven Central does not
// serve). It shows no offers; it records what it was started with and how often the offers were asked for.
package com.dlnetwork;

import android.content.Context;
import android.util.Log;

public class DevInit {

    static String appKey;
    static String channel;
    static int offerRequests;

    public static void initGoogleContext(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        Log.i("DevInit", "initGoogleContext " + key + " channel " + channelName);
    }

    public static void showOffers(Context context) {
        offerRequests++;
        Log.i("DevInit", "showOffers");
    }
}
