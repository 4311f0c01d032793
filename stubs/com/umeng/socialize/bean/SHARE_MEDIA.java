// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE
}
