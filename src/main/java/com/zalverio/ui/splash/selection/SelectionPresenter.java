/*
 * Runs the two account requests for SelectionActivity through AccountApiWrapper and reports each
 * outcome to the view. Both methods follow the same pattern. Each subscribes with a
 * SimpleCommonCallBack built on mCompositeSubscription and routes onCallNext to the view's success
 * callback and onCallError to its fail callback. The resulting Subscription is then added to
 * mCompositeSubscription.
 */
package com.zalverio.ui.splash.selection;

import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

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
                        // The error reaches the view cast to HttpExceptionBean, so this path
                        // expects only that exception type.
                        view.checkThirdAccountFail((HttpExceptionBean)e);
                    }

                    @Override
                    public void onCallNext(CheckThirdAccount result) {
                        view.checkThirdAccountSuccess(sns_user_id, source, result, map,sinaData);
                    }
                });

        // Adding the subscription keeps it in the presenter's composite together with any other
        // pending request.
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
                        // Unlike checkThirdAccount, the error is passed on uncast as a plain
                        // Exception.
                        view.getUserInfoFail(e);
                    }

                    @Override
                    public void onCallNext(User result) {
                        view.getUserInfoSuccess(result);
                    }
                });

        mCompositeSubscription.add(subscription);
    }
}
