// Stand-in for the Youmi SDK's OffersManager (net.youmi.android.offers, a vendor jar Maven Central does not
// serve). It shows no offer wall; it records the launch and how often the wall was asked for.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {

    private static OffersManager instance;

    boolean launched;
    int offersWallRequests;

    private OffersManager() {
    }

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public void onAppLaunch() {
        launched = true;
        Log.i("OffersManager", "onAppLaunch");
    }

    public void showOffersWall() {
        offersWallRequests++;
        Log.i("OffersManager", "showOffersWall");
    }
}
