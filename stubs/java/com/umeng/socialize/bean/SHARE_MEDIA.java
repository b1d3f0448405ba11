// Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize.bean, not served by Maven Central): the
// platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
