/*
 * Implements ThirdShareService on top of UMShareAPI. init stores the API instance, and
 * doOauthVerify, onActivityResult and onSaveInstanceState all use that stored field, so init must
 * run before them. Third-party login runs in two asynchronous steps: authorization first, then a
 * platform profile request, whose id, partner name and raw profile map go to the caller's
 * callback. The window methods build share popups through SharePopupWindowHelper and show them at
 * the bottom of the screen.
 */
package com.zalverio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zalverio.helper.SharePopupWindowHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.utilscollection.inter.ThirdShareService;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.Map;

public class UmengShare implements ThirdShareService {

    /**
     * Set by init and null before it; the SDK calls below go through this field.
     */
    private UMShareAPI mUMShareAPI;

    /**
     * Looks the instance up again through UMShareAPI.get rather than reading the field, so it does
     * not depend on init having run.
     */
    @Override
    public void release() {
        UMShareAPI.get(ZalveRioApplication.getInstance()).release();
    }

    @Override
    public ThirdShareService init() {
        this.mUMShareAPI = UMShareAPI.get(ZalveRioApplication.getInstance());
        return this;
    }

    /**
     * shareType picks the platform: 0 is QQ, 1 is WeChat, and every other value falls to Sina. The
     * activity must be an HBaseActivity, or the cast throws ClassCastException before any SDK
     * call. openJpushId names the profile-map key that holds the user id; for example, shareType 1
     * reads "unionid".
     */
    @Override
    public void doOauthVerify(final Activity activity, final int shareType, final ShareCompleteCallBack completeCallBack) {
        // 初始化时设置，微信、新浪、QQ
        final HBaseActivity activity1 = ((HBaseActivity) activity);
        SHARE_MEDIA type ;
        String openJpushId;
        String partnerId;
        if (shareType == 0) { // qq
            type = SHARE_MEDIA.QQ;
            openJpushId="openid";
            partnerId = "qq";
        } else if (shareType == 1) { // wechat
            type = SHARE_MEDIA.WEIXIN;
            openJpushId="unionid";
            partnerId = "wechat";

        } else { // sina
            // Any code other than 0 or 1, such as 2 or -1, lands here.
            type = SHARE_MEDIA.SINA;
            openJpushId="uid";
            partnerId = "weibo";
        }
        // Step one is authorization. On success the loading dialog is hidden and step two asks for
        // the profile. Error and cancel also hide the dialog and show a toast, so every outcome of
        // this step hides it.
        this.mUMShareAPI.doOauthVerify(activity, type, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                activity1.hideLoadingDialog();
                // Step two is the profile request. Its error and cancel paths show the same
                // login-failure toast and never call completeCallBack.
                mUMShareAPI.getPlatformInfo(activity1, share_media, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
                        // A null map ends the flow silently, with no callback and no toast. The id
                        // is read with the key chosen above, so for shareType 0 it is the "openid"
                        // entry, which is null when that key is absent.
                        if (stringStringMap != null){
                            String oid = stringStringMap.get(openJpushId);
                            SinaOauth sinaOauth = null;
                            // Only shareType exactly 2 fills a SinaOauth with avatar, name,
                            // location and description. QQ and WeChat pass null here, and so does
                            // a Sina login reached through another code such as 3.
                            if (shareType == 2){
                                sinaOauth = new SinaOauth();
                                sinaOauth.setProfile_image_url(stringStringMap.get("profile_image_url"));
                                sinaOauth.setScreen_name(stringStringMap.get("screen_name"));
                                sinaOauth.setLocation(stringStringMap.get("location"));
                                sinaOauth.setDescription(stringStringMap.get("description"));
                            }
                            completeCallBack.oath(oid,partnerId, stringStringMap,sinaOauth);
                        }

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        ToastUtils.showShort(R.string.login_fail);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        ToastUtils.showShort(R.string.login_fail);

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                activity1.hideLoadingDialog();
                ToastUtils.showShort(R.string.auth_failure);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                activity1.hideLoadingDialog();
                ToastUtils.showShort(R.string.auth_cancel);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * Passes the activity result to the stored API, which the SDK needs to finish an authorization
     * started by doOauthVerify.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the share popup and shows it at the bottom of the decor view. The show is skipped
     * when the popup is already visible or the activity is finishing, and the popup is returned
     * either way.
     */
    @Override
    public PopupWindow createActivityShareWindow(Activity activity, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl) {
        PopupWindow popupWindow = SharePopupWindowHelper.create(activity).createSharePopupWindow(shareTitle, shareContent, sharePictureUrl, sharedUrl);
        if (!popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return popupWindow;
    }

    /**
     * Same as the overload above, but the popup is anchored to the given parent view instead of
     * the decor view.
     */
    @Override
    public PopupWindow createActivityShareWindow(Activity activity, ViewGroup parent, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl) {
        PopupWindow popupWindow = SharePopupWindowHelper.create(activity).createSharePopupWindow(shareTitle, shareContent, sharePictureUrl, sharedUrl);
        if (!popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        return popupWindow;
    }

    /**
     * Builds a share window tied to the WebView and access token; unlike the two overloads above,
     * it sets no soft-input mode before showing.
     */
    @Override
    public PopupWindow createWebShareWindow(Activity activity, WebView webView, String shareTitle, String shareContent, String sharePictureUrl, String sharedUrl, String accessToken) {
        PopupWindow popupWindow = SharePopupWindowHelper.create(activity).createWebShareWindow(webView, shareTitle, shareContent, sharePictureUrl, sharedUrl, accessToken);
        if (!popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        return popupWindow;
    }

    /**
     * Returns only the share view bound to the caller's window; nothing is shown here.
     */
    @Override
    public View createShareView(Activity activity, String title, String content, String imgUrl, String url, PopupWindow mWindow) {
        return SharePopupWindowHelper.create(activity).createShareView(activity, title, content, imgUrl, url, mWindow);
    }

    @Override
    public void toWeChatShare(Activity context, String title, String description, String text, String wxHyperLink) {
        SharePopupWindowHelper.create(context).toWeChatShare(context, title, description, text, wxHyperLink);
    }

    /**
     * Uses the stored API, so init must have run.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mUMShareAPI.onSaveInstanceState(outState);
    }


}
