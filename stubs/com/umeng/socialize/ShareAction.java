// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): collects what would be shared;
// share() sends nothing and reports cancel to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private Object mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public void share() {
        // Both callbacks run at once, inside share() and before it returns. In the real SDK the
        // result arrives later, once the target platform answers. With no callback set, share()
        // does nothing at all.
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            mCallback.onCancel(mPlatform);
        }
    }
}
