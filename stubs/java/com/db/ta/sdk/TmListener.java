// Stand-in for the TuiA ad SDK's TmListener (com.db.ta.sdk, a vendor jar Maven Central does not serve):
// the callbacks of a TMAwView.
package com.db.ta.sdk;

public interface TmListener {

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
