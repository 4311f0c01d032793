/*
 * Builds a share popup with six targets (WeChat Moments, QQ, QZone, copy link, WeChat chat, Weibo)
 * and sends a web-link card to the chosen platform through the Umeng social SDK.
 * createWebShareWindow or createSharePopupWindow makes a full-screen ShareAppWindow whose content
 * comes from createShareView. A tap on a target there goes through showShareAction, which fills in
 * any missing title, description or thumbnail and starts the share with the one shared listener.
 * The listener shows a toast for the result and, when createWebShareWindow stored a WebView and an
 * accepted callback name, calls that JavaScript function with a success or failure object. wv and
 * webCallback are instance state kept for every later share from the same helper, so they must be
 * set before a share starts.
 */
package com.zalverio.helper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zalverio.R;
import com.zalverio.widget.popup.ShareAppWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import zalverio.com.hbase.eventbusbean.WetChatCircleEvent;
import zalverio.com.resource.widget.ShareMoreWindow;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SharePopupWindowHelper {

    /**
     * WebView that receives the JavaScript result callback. It is set only by
     * createWebShareWindow.
     */
    private WebView wv;
    private Activity activity;
    /**
     * Name of the page's JavaScript function. It is null unless createWebShareWindow was given a
     * name that isCallbackName accepts, and every listener callback checks it before calling the
     * page.
     */
    private String webCallback;
    /**
     * Holds the most recent ShareAction returned by showShareAction.
     */
    private ShareAction mShareAction;

    /**
     * One listener is attached to every ShareAction this helper builds, so its results always go
     * to the current wv and webCallback.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.shortToast(R.string.share_success);
            if (!TextUtils.isEmpty(webCallback) && wv != null) {
                // With webCallback "app.onShare" this loads
                // "javascript:app.onShare({'result':'success'});" into the page.
                wv.loadUrl("javascript:" + webCallback + "({'result':'success'});");
            }
            // Only a Moments success posts WetChatCircleEvent on the default EventBus.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                EventBus.getDefault().post(new WetChatCircleEvent());
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.shortToast(R.string.share_fail);
            if (!TextUtils.isEmpty(webCallback) && wv != null) {
                // Error and cancel both send 'failure', so the page cannot tell them apart.
                wv.loadUrl("javascript:" + webCallback + "({'result':'failure'});");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.shortToast(R.string.share_cancel);
            if (!TextUtils.isEmpty(webCallback) && wv != null) {
                wv.loadUrl("javascript:" + webCallback + "({'result':'failure'});");
            }
        }
    };

    /**
     * Static factory with the same result as the constructor.
     */
    public static SharePopupWindowHelper create(Activity activity) {
        return new SharePopupWindowHelper(activity);
    }

    public SharePopupWindowHelper(Activity activity) {
        this.activity = activity;
    }

    public PopupWindow createWebShareWindow(WebView wv, String share_url, String title, String content, String img_url, String webCallback) {
        this.wv = wv;
        // A rejected name becomes null, so sharing still works but the page is never called back.
        this.webCallback = isCallbackName(webCallback) ? webCallback : null;
        return createSharePopupWindow(share_url, title, content, img_url);
    }

    /**
     * Accepts dotted chains of Java identifiers only. "app.onShare" passes, while "a..b", "a.",
     * "1a" and "f()" fail. Because of this check, only such a name is ever placed into the
     * javascript: URL.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The limit -1 keeps trailing empty pieces, so "a." splits into "a" and "" and is rejected
        // by the empty-part test.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public PopupWindow createSharePopupWindow(String share_url, String title, String content, String img_url) {


        // The window fills the screen, and the share panel is added into it as a view.
        ShareAppWindow mPopupWindow =
                new ShareAppWindow(activity,
                        android.app.ActionBar.LayoutParams.MATCH_PARENT,
                        android.app.ActionBar.LayoutParams.MATCH_PARENT);

        View view = createShareView(activity, share_url, title, content, img_url, mPopupWindow);
        mPopupWindow.addShareView(view);
        return mPopupWindow;
    }

    /**
     * Fills in defaults, builds a UMWeb card and starts the share at once. For Moments, an empty
     * title borrows the content: title "" with content "Hi" gives title "Hi". If both are empty,
     * both become the default text.
     */
    private ShareAction showShareAction(SHARE_MEDIA platform, String share_url, String title, String content, String img_url) {
        if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(content)) {
                    content = activity.getString(R.string.default_share_content);
                    title = content;
                } else {
                    title = content;
                }
            } else {
                if (TextUtils.isEmpty(content)) {
                    content = activity.getString(R.string.default_share_content);
                }
            }
        } else {
            // Other platforms replace each empty field with the default text on its own.
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.default_share_content);
            }
            if (TextUtils.isEmpty(content)) {
                content = activity.getString(R.string.default_share_content);
            }
        }

        UMWeb web = new UMWeb(share_url);
        web.setTitle(title);
        // Uses the remote image when a URL is given, otherwise the launcher icon, so the card
        // always has a thumbnail.
        if (!TextUtils.isEmpty(img_url)) {
            web.setThumb(new UMImage(activity, img_url));
        } else {
            web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        }
        web.setDescription(content);

        ShareAction shareAction = new ShareAction(activity).setPlatform(platform).setCallback(listener).withMedia(web);
        // share() starts the platform flow here. The returned action is only a handle, and results
        // arrive through listener.
        shareAction.share();
        return shareAction;
    }

    /**
     * Shares straight to Moments without a popup. The activity argument is not read; the
     * constructor's activity is used.
     */
    public void toWeChatShare(Activity activity, final String share_url,
            final String title,
            final String content, final String img_url) {

        if (!AppCheckUtils.isWeixinAvilible()) {
            ToastUtils.showShort("请先安装微信");
            return;
        }

        mShareAction = showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, share_url, title, content, img_url);
    }

    /**
     * Inflates the panel and wires all six target views to one click listener. pw is the window to
     * close after a tap and may be null.
     */
    public View createShareView(final Context context, final String share_url,
            final String title,
            final String content, final String img_url, final PopupWindow pw) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_third_view, null);
        View popup_share_app_url = view.findViewById(R.id.popup_share_app_url);
        View popup_share_app_qzone = view.findViewById(R.id.popup_share_app_qzone);
        View popup_share_app_weibo = view.findViewById(R.id.popup_share_app_weibo);
        View popup_share_app_qq = view.findViewById(R.id.popup_share_app_qq);
        View popup_share_app_wechat = view.findViewById(R.id.popup_share_app_wechat);
        View popup_share_app_circle = view.findViewById(R.id.popup_share_app_circle);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                //防止重复点击唤起多次分享对话框
                v.setEnabled(false);
                // Re-enables the tapped view after 1500 ms, so each target can open at most one
                // share dialog per 1.5 s.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1500);

                switch (v.getId()) {
                    case R.id.popup_share_app_circle:
                        if (!AppCheckUtils.isWeixinAvilible()) {
                            ToastUtils.showShort("请先安装微信");
                            break;
                        }
                        // Each app-backed target first checks that the client is installed, and
                        // shows an install prompt instead of sharing when it is missing.
                        mShareAction = showShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, share_url, title, content, img_url);
                        break;

                    case R.id.popup_share_app_qq:
                        if (!AppCheckUtils.isQQClientAvailable()) {
                            ToastUtils.showShort("请先安装QQ");
                            break;
                        }

                        mShareAction = showShareAction(SHARE_MEDIA.QQ, share_url, title, content, img_url);
                        break;
                    case R.id.popup_share_app_qzone:
                        if (!AppCheckUtils.isQQClientAvailable()) {
                            ToastUtils.showShort("请先安装QQ");
                            break;
                        }

                        mShareAction = showShareAction(SHARE_MEDIA.QZONE, share_url, title, content, img_url);
                        break;
                    case R.id.popup_share_app_url:
                        // Copies the title joined directly to the URL with no separator: title "A"
                        // and url "u" give "Au".
                        String strContent = "" + title;
                        strContent = strContent + "" + share_url;

                        copy(strContent);
                        ToastUtils.showShort("已复制到剪贴板");
                        break;
                    case R.id.popup_share_app_wechat:
                        if (!AppCheckUtils.isWeixinAvilible()) {
                            ToastUtils.showShort("请先安装微信");
                            break;
                        }
                        mShareAction = showShareAction(SHARE_MEDIA.WEIXIN, share_url, title, content, img_url);
                        break;
                    case R.id.popup_share_app_weibo:
                        if (!AppCheckUtils.isWeiBoClientAvailable()) {
                            ToastUtils.showShort("请先安装微博");
                        }
                        mShareAction = showShareAction(SHARE_MEDIA.SINA, share_url, title, content, img_url);
                        break;
                }
                // Runs after every tap, including failed install checks, so the popup always
                // closes. The two custom window types close with their own delayed dismiss.
                if (pw != null && pw.isShowing()) {
                    if (pw instanceof ShareAppWindow) {
                        ((ShareAppWindow) pw).dismissDelay();
                    } else if (pw instanceof ShareMoreWindow) {
                        ((ShareMoreWindow) pw).dismissDelay();
                    } else {
                        pw.dismiss();
                    }
                }
            }
        };
        popup_share_app_circle.setOnClickListener(onClickListener);
        popup_share_app_qq.setOnClickListener(onClickListener);
        popup_share_app_qzone.setOnClickListener(onClickListener);
        popup_share_app_url.setOnClickListener(onClickListener);
        popup_share_app_wechat.setOnClickListener(onClickListener);
        popup_share_app_weibo.setOnClickListener(onClickListener);
        return view;
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before the text goes on the clipboard.
        cmb.setText(content.trim());
    }


}
