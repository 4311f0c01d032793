package com.zalverio.ui.splash.selection;

import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.response.CheckThirdAccount;
import com.base.basesdk.data.response.SinaOauth;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;

import java.util.Map;

import rx.Subscription;

public class SelectionPresenter extends BaseCommonPresenter<SelectionContract.View> implements SelectionContract.Presenter {

    public SelectionPresenter(SelectionContract.View view) {
        super(view);
    }

    @Override
    public void checkThirdAccount(final String sns_user_id, final String source, final Map<String, String> map, final SinaOauth sinaData) {
        Subscription subscription = AccountApiWrapper
                .getInstance()
                .checkThirdAccount(sns_user_id, source)
                .subscribe(new SimpleCommonCallBack<CheckThirdAccount>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // Errors arriving here must be HttpExceptionBean instances, because of
                        // this cast.
                        view.checkThirdAccountFail((HttpExceptionBean)e);
                    }

                    @Override
                    public void onCallNext(CheckThirdAccount result) {
                        view.checkThirdAccountSuccess(sns_user_id, source, result, map,sinaData);
                    }
                });

        // The subscription is tracked in the presenter's shared composite, the same one handed to
        // the callback.
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void getUserInfo() {
        Subscription subscription = AccountApiWrapper
                .getInstance()
                .getUserInfo()
                .subscribe(new SimpleCommonCallBack<User>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User result) {
                        view.getUserInfoSuccess(result);
                    }
                });

        // Tracked the same way as checkThirdAccount's subscription.
        mCompositeSubscription.add(subscription);
    }
}
