/*
 * Sends the splash screen's two network requests and relays each result to the view through
 * WelcomeContract callbacks. Each subscription is added to mCompositeSubscription, the same set
 * passed to its callback.
 */
package com.zalverio.ui;

import com.socks.library.KLog;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.HBOpenApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class WelcomePresenter extends BaseCommonPresenter<WelcomeContract.View> implements WelcomeContract.Presenter {
    public WelcomePresenter(WelcomeContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        // Captured before subscribing so onCallNext can log the round-trip time in milliseconds.
        final long startTime = System.currentTimeMillis();
        Subscription subscription = AccountApiWrapper.getInstance()
                .getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // Errors go straight to the view, where the activity reacts by opening
                        // registration.
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User bean) {

                        long endTime = System.currentTimeMillis();
                        KLog.d("getUserInfo cost=" + (endTime - startTime));
                        view.getUserInfoSuccess(bean);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetAppsZalverioConfig() {
        // Without network this returns before any request, so neither config callback fires and
        // the view is never told.
        if (!checkHttp()) return;
        Subscription subscription = HBOpenApiApiWrapper.getInstance()
                .GetBasicAppsZalverioInitiation()
                .subscribe(new SimpleCommonCallBack<GetBasicAppsZalverioInitiationResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.GetAppsZalverioConfig_Fail();
                    }

                    @Override
                    public void onCallNext(GetBasicAppsZalverioInitiationResponse bean) {
                        // The response is passed on unchanged; the activity stores it in
                        // BaseApplication.
                        view.GetAppsZalverioConfig_Success(bean);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
