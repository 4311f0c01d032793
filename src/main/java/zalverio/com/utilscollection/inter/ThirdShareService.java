/*
 * Declares the sign-in and share contract that the app plugs in. doOauthVerify reports a finished
 * sign-in through ShareCompleteCallBack. The create methods build share popups or a share view for
 * an activity, a parent view or a WebView. The host activity hands its result and saved-state
 * callbacks to the service.
 */
package zalverio.com.utilscollection.inter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.util.Map;

/**
 * Third-party sign-in and share, plugged in by the app through UtilsCollection.initShare.
 */
public interface ThirdShareService {

    /**
     * Returns a ThirdShareService, so setup can be chained into use.
     */
    ThirdShareService init();

    void release();

    /**
     * shareType 0 is QQ, 1 is WeChat, 2 is Weibo.
     */
    void doOauthVerify(Activity activity, int shareType, ShareCompleteCallBack completeCallBack);

    /**
     * Takes the same arguments as the Activity callback of this name, so an activity can forward
     * its own call unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    PopupWindow createActivityShareWindow(Activity activity, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl);

    /**
     * Like the overload above, with the parent view given by the caller.
     */
    PopupWindow createActivityShareWindow(Activity activity, ViewGroup parent, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl);

    PopupWindow createWebShareWindow(Activity activity, WebView webView, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl, String accessToken);

    /**
     * Takes the PopupWindow the view is meant for, so the view can refer to that window.
     */
    View createShareView(Activity activity, String title, String content, String imgUrl, String url, PopupWindow mWindow);

    void toWeChatShare(Activity context, String title, String description, String text, String wxHyperLink);

    /**
     * 第三方授权完成回调
     */
    interface ShareCompleteCallBack {
        /**
         * @param sns_user_id user id on the platform
         * @param sns_type    "qq", "wechat" or "weibo"
         * @param response    everything the platform returned
         * @param sinaOauth   extra profile data of the platform, or null
         */
        void oath(String sns_user_id, String sns_type, Map<String, String> response, Object sinaOauth);
    }
}
