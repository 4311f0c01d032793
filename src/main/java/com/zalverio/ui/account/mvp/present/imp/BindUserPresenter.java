/*
 * Binds a third-party account through AccountApiWrapper and reports the result. Known server error
 * codes become centered toasts. General errors and the bound UserEntity are forwarded to the
 * view's bindUserFail and bindUserSuccess.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ui.account.mvp.present.BindUserContract;

import rx.Subscription;

public class BindUserPresenter extends BaseCommonPresenter<BindUserContract.View> implements BindUserContract.Presenter {
    public BindUserPresenter(BindUserContract.View view) {
        super(view);
    }

    @Override
    public void bindThirdAccount(BindUserParams params) {
        // The callback receives mCompositeSubscription when it is constructed, and the returned
        // Subscription is added to that composite afterwards.
        Subscription subscription = AccountApiWrapper.getInstance().bindThirdAccount(params)
                .subscribe(new SimpleCommonCallBack<UserEntity>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // Matches the server code against three known values, and each has its own
                        // centered toast. Any other code gets a general bind-failure toast.
                        // getCode() is dereferenced, so a null code would throw
                        // NullPointerException here.
                        if (e.getCode().equals("AccountNotExist")) {
                            ToastUtils.showShortCenter("孩宝帐号不存在");
                        } else if (e.getCode().equals("InvalidPassword")) {
                            ToastUtils.showShortCenter("无效密码");
                        } else if (e.getCode().equals("AccountHasExist")) {
                            ToastUtils.showShortCenter("帐号已绑定，无需再绑定");
                        } else {
                            ToastUtils.showShortCenter("绑定失败");
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.bindUserFail(e);
                    }

                    @Override
                    public void onCallNext(UserEntity login) {
                        view.bindUserSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);

        mCompositeSubscription.add(subscription);
    }
}
