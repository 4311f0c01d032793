/*
 * Backs the settings screen: it checks whether sharing is on for an openId, loads the user's info,
 * logs out, and fetches the app's basic configuration. Each method returns early when checkHttp()
 * is false, starts one request on one of three API wrappers, and stores its subscription in
 * mCompositeSubscription. Only getUserInfo shows and hides a loading dialog. logout routes a
 * server refusal with code InvalidToken to logoutFailOut instead of logoutFail.
 */
package com.zalverio.mine.my.presenter;

import com.zalverio.mine.my.contract.SettingContract;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.data.response.user.GetSharingAppResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.HBOpenApiApiWrapper;
import zalverio.com.api.service.UserApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 ***  class description: 设置
 **/

public class SettingPresenter extends BaseCommonPresenter<SettingContract.View> implements SettingContract.Presenter {

    //region override
    public SettingPresenter(SettingContract.View view) {
        super(view);
    }
    //endregion

    //region 判断用户是否开启分享
    @Override
    public void GetSharingApp(String openId) {
        // The openId goes straight into the request. A failure reaches the view without its
        // exception.
        if (!checkHttp()) return;
        Subscription subscription = UserApiApiWrapper.getInstance()
                .GetSharingApp(openId)
                .subscribe(new SimpleCommonCallBack<GetSharingAppResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.GetSharingAppFail();
                    }

                    @Override
                    public void onCallNext(GetSharingAppResponse response) {
                        view.GetSharingAppSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 获取用户信息
    @Override
    public void getUserInfo() {
        if (!checkHttp()) return;
        // The dialog opened here is closed in both callbacks, each time after the view has been
        // told the outcome.
        view.showLoadingDialog();
        Subscription subscription = AccountApiWrapper.getInstance()
                .getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.getUserInfoFail(mErrorBean);
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(User response) {
                        view.getUserInfoSuccess(response);
                        view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 退出登录
    @Override
    public void logout() {
        if (!checkHttp()) return;
        Subscription subscription = AccountApiWrapper.getInstance()
                .logout()
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                        // Only the InvalidToken code gets a separate callback here; any other HTTP
                        // code does nothing in this method.
                        if (httpExceptionBean.getCode().equals("InvalidToken")){
                            view.logoutFailOut();
                        }
                    }

                    @Override
                    public void onCallError(Exception mErrorBean) {
                        // Every failure, a server refusal too, reaches the view with its exception;
                        // an InvalidToken refusal has gone to logoutFailOut already.
                        if (!(mErrorBean instanceof HttpExceptionBean && "InvalidToken".equals(((HttpExceptionBean) mErrorBean).getCode()))) {
                            view.logoutFail(mErrorBean);
                        }
                    }

                    @Override
                    public void onCallNext(String s) {
                        // A successful logout hands the server's String to the view unchanged.
                        view.logoutSuccess(s);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 获取APP 基本配置
    @Override
    public void GetAppsZalverioConfig() {
        if (!checkHttp()) return;
        // The configuration comes from HBOpenApiApiWrapper rather than the account or user
        // wrappers. Its failure callback carries no exception.
        Subscription subscription = HBOpenApiApiWrapper.getInstance()
                .GetBasicAppsZalverioInitiation()
                .subscribe(new SimpleCommonCallBack<GetBasicAppsZalverioInitiationResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.GetAppsZalverioConfig_Fail();
                    }

                    @Override
                    public void onCallNext(GetBasicAppsZalverioInitiationResponse response) {
                        view.GetAppsZalverioConfig_Success(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
    //endregion
}
