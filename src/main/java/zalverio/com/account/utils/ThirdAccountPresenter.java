/*
 * Handles third-party login through QQ, WeChat or Weibo. ThirdAccount checks the network through
 * the view, then runs OAuth through the injected ThirdShareService, whose callback passes the
 * provider's user id, type and profile data to checkThirdAccount. That method asks
 * AccountApiWrapper whether the social account is bound. An unbound account gets a User built from
 * the provider profile and sent to the view in a Bundle. A bound account has its credentials
 * stored in BaseApplication before the view is told to load the user info.
 */
package zalverio.com.account.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.inter.ThirdShareService;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.Map;

import rx.Subscription;

public class ThirdAccountPresenter extends BaseCommonPresenter<ThirdAccountContact.View> implements ThirdAccountContact.Presenter {
    /**
     * The activity is kept for the doOauthVerify calls, and the share service carries out the
     * provider OAuth.
     */
    public ThirdAccountPresenter(Activity activity, ThirdAccountContact.View view, ThirdShareService mShareAPI) {
        super(view);
        mUMShareAPI = mShareAPI;
        mActivity = activity;
    }

    ThirdShareService mUMShareAPI;
    Activity mActivity;
    /**
     * Keys into the profile map that the share service returns for QQ and WeChat; Weibo profile
     * data comes from SinaOauth instead.
     */
    public static final String THRID_ACCOUNT_IMG_URL = "profile_image_url";
    public static final String THRID_ACCOUNT_NAME = "screen_name";
    public static final String THRID_ACCOUNT_PROVINCE = "province";
    public static final String THRID_ACCOUNT_CITY = "city";


    // 0: QQ, 1: 微信, 2: 微博
    public void ThirdAccount(int shareType) {
        // Returns before any dialog or OAuth when the view reports no network; a shareType other
        // than 0, 1 or 2 does nothing.
        if (!view.checkHttp()) return;
        switch (shareType) {
            case 1:
                onWechatClick();
                break;
            case 0:
                onQQClick();
                break;
            case 2:
                onWeiboClick();
                break;
        }
    }


    private void onQQClick() {
        // Stops with a toast when the QQ client is not installed, before the loading dialog is
        // shown.
        if (!AppCheckUtils.isQQClientAvailable()) {
            ToastUtils.showShort("请安装QQ客户端");
            return;
        }
        view.showLoadingDialog();
        mUMShareAPI.doOauthVerify(mActivity, 0, new ThirdShareService.ShareCompleteCallBack() {
            @Override
            public void oath(String sns_user_id, String sns_type, Map<String, String> response, Object sinaOauth) {
                    // QQ supplies no SinaOauth, so null is passed; the qq branch of
                    // checkThirdAccount reads only the response map.
                    checkThirdAccount(sns_user_id, sns_type, response, null);
            }
        });
    }


    private void onWechatClick() {
        if (!AppCheckUtils.isWeixinAvilible()) {
            ToastUtils.showShort("请安装微信客户端");
            return;
        }
        mUMShareAPI.doOauthVerify(mActivity, 1, new ThirdShareService.ShareCompleteCallBack() {
            @Override
            public void oath(String sns_user_id, String sns_type, Map<String, String> response, Object sinaOauth) {
                checkThirdAccount(sns_user_id, sns_type, response,null);
            }

        });

    }

    private void onWeiboClick() {
        view.showLoadingDialog();
        mUMShareAPI.doOauthVerify(mActivity, 2, new ThirdShareService.ShareCompleteCallBack() {
            @Override
            public void oath(String sns_user_id, String sns_type, Map<String, String> response, Object sinaOauth) {

                    // The provider object is cast to SinaOauth here so the weibo branch of
                    // checkThirdAccount can read profile fields from it.
                    checkThirdAccount(sns_user_id, sns_type, response,(SinaOauth) sinaOauth);
            }

        });
    }

    @Override
    public void checkThirdAccount(final String sns_user_id, final String sns_type, final Map<String, String> response,final SinaOauth sinaOauth) {
        // Only sns_user_id and sns_type go to the server; response and sinaOauth are kept in the
        // closure for building the profile if the account turns out to be unbound.
        Subscription subscription = AccountApiWrapper.getInstance().checkThirdAccount(sns_user_id, sns_type)
                .subscribe(new SimpleCommonCallBack<CheckThirdAccount>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.checkThirdAccountFail(e);
                    }

                    @Override
                    public void onCallNext(CheckThirdAccount data) {
                        // binded is compared against the literals "no" and "yes"; any other value,
                        // including null, leads to no view call.
                        if ("no".equals(data.getBinded())) {

                            Bundle bundle = new Bundle();
                            User user = new User();
                            user.setSns_user_id(sns_user_id);
                            // sns_type from the share service callback picks which source fills
                            // the profile; a type other than qq, wechat or weibo leaves the User
                            // with only sns_user_id and puts no it_sns_type in the Bundle.
                            switch (sns_type) {
                                case "qq":
                                    bundle.putString("it_sns_type", "qq");
                                    user.setAvatar(response.get(THRID_ACCOUNT_IMG_URL));
                                    user.setUser_name(response.get(THRID_ACCOUNT_NAME));
                                    user.setProvince(response.get(THRID_ACCOUNT_PROVINCE));
                                    user.setCity(response.get(THRID_ACCOUNT_CITY));
                                    break;
                                case "wechat":
                                    bundle.putString("it_sns_type", "wechat");
                                    user.setAvatar(response.get(THRID_ACCOUNT_IMG_URL));
                                    user.setUser_name(response.get(THRID_ACCOUNT_NAME));
                                    user.setProvince(response.get(THRID_ACCOUNT_PROVINCE));
                                    user.setCity(response.get(THRID_ACCOUNT_CITY));
                                    break;
                                case "weibo":
                                    bundle.putString("it_sns_type", "weibo");
                                    user.setAvatar(sinaOauth.getProfile_image_url());
                                    user.setUser_name(sinaOauth.getScreen_name());
                                    // The Weibo location is split on a single space: "Guangdong
                                    // Shenzhen" gives province Guangdong and city Shenzhen, while
                                    // an empty or one-word location leaves both unset.
                                    if(!TextUtils.isEmpty(sinaOauth.getLocation())&&sinaOauth.getLocation().split(" ").length>=2){
                                        user.setProvince(sinaOauth.getLocation().split(" ")[0]);
                                        user.setCity(sinaOauth.getLocation().split(" ")[1]);
                                    }
                                    user.setSignature(sinaOauth.getDescription());
                                    break;
                            }
                            view.hideLoadingDialog();
                            // The Bundle carries the User under it_user_item alongside the
                            // provider name under it_sns_type.
                            bundle.putSerializable("it_user_item", user);
                            view.checkThirdAccountSuccess(bundle);
                        } else if ("yes".equals(data.getBinded())) {
                            // The credentials are stored before toGetUserInfo is called, so they
                            // are already set when the view continues.
                            BaseApplication.setUseData(data.getUser_id(), data.getToken(), data.getAccid_token());
                            view.toGetUserInfo();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
