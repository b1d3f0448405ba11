package velvilia.plat;

/**
 * 网页地址的会话参数：接在 "mk=" 之后。
 */
final class SessionParams {
    private SessionParams() {
    }

    static String getQuerySuffix() {
        String suffix = PlatParams.getMk();
        if (VelviliaConnect.context != null) {
            suffix += "&uid=" + PlatParams.getUid(VelviliaConnect.context);
        }
        return suffix;
    }
}
