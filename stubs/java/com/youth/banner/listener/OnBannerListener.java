// Stand-in for youth Banner 1.4's listener.OnBannerListener (com.youth.banner, not served by Maven Central):
// told which page of the banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
