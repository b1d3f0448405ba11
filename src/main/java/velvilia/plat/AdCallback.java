package velvilia.plat;

/**
 * 积分墙各详情 Fragment 通知宿主 Activity 的导航回调。
 */
public interface AdCallback {
    void close();

    void onClose();

    void onDeepClosed();

    void goBack();

    void onBack();

    void onHomeClick();

    void onAdUnavailable();

    void openAd(AdInfo info);

    void openAdItem(AdItem item);

    void openUrl(String url, int cat);

    void openUpload(AdItem item, int type);

    void uploadScreenshot(AdItem item, int category);
}
