// Stand-in for the Umeng share SDK (com.umeng.socialize.UMAuthListener): callbacks of a sign-in.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    /**
     * Newer SDKs only; older callers (com.zalverio.ui.splash.selection.SelectionActivity) leave it out.
     */
    default void onStart(SHARE_MEDIA platform) {
    }

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
