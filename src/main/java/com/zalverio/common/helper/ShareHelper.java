/*
 * Builds a bottom-anchored share popup for an Activity and turns each of its buttons into a share
 * on one platform or a clipboard copy. A create...Window call must come first to build the popup,
 * and showShare then displays it. Each share fills in an empty title and content with a default
 * string, attaches an image, starts the share and closes the popup. One listener, made in the
 * constructor, handles every share result with a toast. When a WebView and a JavaScript callback
 * name were given through createWebShareWindow, it also calls that page function with a result
 * object.
 */
package com.zalverio.common.helper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;

import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.utilscollection.info.AppCheckUtils;
import com.zalverio.widget.popup.ShareAppWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareHelper {
    private Activity activity;
    private ShareAction mShareAction;
    private ShareAppWindow mShareAppWindow;
    private WebView wv;
    private String webCallback;
    /**
     * Shared by every ShareAction built here. It reads wv and webCallback when a result arrives,
     * so it uses whatever the latest createWebShareWindow stored.
     */
    private UMShareListener listener;
    public ShareHelper(Activity activity) {
        this.activity = activity;
        listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.shortToast(R.string.share_success);
                if (!TextUtils.isEmpty(webCallback) && wv != null) {
                    String json = "{'result':'success'}";
                    // Calls the page function by loading a javascript: URL, e.g. webCallback
                    // "onShare" gives "javascript:onShare({'result':'success'});". Activity shares
                    // never set wv or webCallback, so they only toast.
                    wv.loadUrl("javascript:" + webCallback + "(" + json + ");");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.shortToast(R.string.share_fail);
                if (!TextUtils.isEmpty(webCallback) && wv != null) {
                    String json = "{'result':'failure'}";
                    wv.loadUrl("javascript:" + webCallback + "(" + json + ");");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.shortToast(R.string.share_cancel);
                if (!TextUtils.isEmpty(webCallback) && wv != null) {
                    // A cancel sends the same failure object as an error, so the page cannot tell
                    // the two apart.
                    String json = "{'result':'failure'}";
                    wv.loadUrl("javascript:" + webCallback + "(" + json + ");");
                }
            }
        };
    }

    public static ShareHelper create(Activity activity) {
        return ShareHelper.builder(activity).build();
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public ShareHelper build() {
            return new ShareHelper(activity);
        }
    }

    /**
     * Stores the WebView and callback name before the popup is built, so the results of shares
     * started from this popup go back to the page.
     */
    public ShareHelper createWebShareWindow(WebView wv, final String share_url, final String title, final String content, final String img_url,String webCallback) {
        this.wv = wv;
        this.webCallback = webCallback;
        createShareWindow(share_url, title, content, img_url);
        return this;
    }

    public ShareHelper createActivityShareWindow(final String share_url, final String title, final String content, final String img_url) {
        createShareWindow(share_url, title, content, img_url);
        return this;
    }

    /**
     * For WEIXIN_CIRCLE an empty title takes the content, e.g. title "" and content "Spring class"
     * gives "Spring class" for both, and if both are empty both become the default string. Other
     * platforms replace each empty field with the default on its own.
     */
    private ShareAction showShareAction(SHARE_MEDIA platform, String share_url, String title, String content, String img_url) {
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(content)) {
                    content = activity.getString(R.string.default_share_content);
                    title = activity.getString(R.string.default_share_content);
                } else {
                    title = content;
                }
            } else {
                if (TextUtils.isEmpty(content)) {
                    content = activity.getString(R.string.default_share_content);
                }
            }
        } else {
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.default_share_content);
            }
            if (TextUtils.isEmpty(content)) {
                content = activity.getString(R.string.default_share_content);
            }
        }

        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .setCallback(listener)//回调监听器
                .withText(content)
                .withTitle(title)
                .withTargetUrl(share_url);

        // Without an image URL the launcher icon is attached, so every share carries an image.
        if (!TextUtils.isEmpty(img_url)) {
            UMImage umImage = new UMImage(activity, img_url);
            shareAction.withMedia(umImage);
        } else {
            UMImage umImage = new UMImage(activity, R.mipmap.ic_launcher);
            shareAction.withMedia(umImage);
        }

        shareAction.share();

        // The caller assigns the returned action to mShareAction only after this method returns.
        // The releaseRes reached through dismissShare here therefore acts on the action kept from
        // an earlier click.
        dismissShare();
        return shareAction;
    }

    /**
     * The click handlers capture these arguments. Calling this again replaces mShareAppWindow, and
     * showShare and dismissShare then work only on the new window.
     */
    private void createShareWindow(final String share_url, final String title, final String content, final String img_url) {
        mShareAppWindow = new ShareAppWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
            @Override
            public void onCircleClick() {
                // The two WEIXIN buttons first check that the client app is installed, and if it
                // is not they only toast and close. The other platforms share without a check.
                if (!AppCheckUtils.isWeixinAvilible(ZalveRioApplication.getInstance())) {
                    ToastUtils.showShort("请安装微信客户端");
                    dismissShare();
                }else{
                    mShareAction = showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, share_url, title, content, img_url);
                }
            }

            @Override
            public void onWechatClick() {
                if (!AppCheckUtils.isWeixinAvilible(ZalveRioApplication.getInstance())) {
                    ToastUtils.showShort("请安装微信客户端");
                    dismissShare();
                }else {
                    mShareAction = showShareAction(SHARE_MEDIA.WEIXIN, share_url, title, content, img_url);
                }
            }

            @Override
            public void onQQClick() {
                mShareAction = showShareAction(SHARE_MEDIA.QQ, share_url, title, content, img_url);
            }

            @Override
            public void onWeiboClick() {
                mShareAction = showShareAction(SHARE_MEDIA.SINA, share_url, title, content, img_url);
            }

            @Override
            public void onQzoneClick() {
                mShareAction = showShareAction(SHARE_MEDIA.QZONE, share_url, title, content, img_url);
            }

            @Override
            public void onUrlClick() {
                // The fixed prefix and title are followed directly by the URL with no separator,
                // and copy trims the ends.
                String str = "孩宝小镇：" + title;
                copy(str + share_url);
                ToastUtils.showShort("已复制到剪贴板");
                dismissShare();
            }

            @Override
            public void onCancelClick() {
                dismissShare();
            }
        });

        mShareAppWindow.setAnimationStyle(R.style.anim_popup_dir);
    }


    public void showShare() {
        // Does nothing before a create...Window call, while the popup is already showing, or once
        // the activity is finishing.
        if (mShareAppWindow != null && !mShareAppWindow.isShowing() && !activity.isFinishing()) {
            mShareAppWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissShare() {
        // Dismisses and releases only when the popup is actually showing, so repeated calls do
        // nothing.
        if (mShareAppWindow != null && mShareAppWindow.isShowing() && !activity.isFinishing()) {
            mShareAppWindow.dismiss();
            releaseRes();
        }
    }

    private void releaseRes() {
        if (mShareAction != null) {
            // Clearing the callback stops the kept action from reaching the listener after the
            // popup is gone.
            mShareAction.setCallback(null);
            mShareAction = null;
        }
    }

    /**
     * 复制内容到粘贴板
     * @param string
     */
    private void copy(String string) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        cmb.setText(string.trim());
    }
}
