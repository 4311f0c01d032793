// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareListener): callbacks of a share.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    /**
     * Newer SDKs only; older callers (com.zalverio.common.helper.ShareHelper) leave it out.
     */
    default void onStart(SHARE_MEDIA platform) {
    }

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
