/*
 * Checks whether the account may be closed and then closes it, for a LogOffContract view.
 * canLogOff and logoff each fire one request through AccountApiWrapper and hand the response or
 * the exception to the matching view callback. Neither method calls checkHttp() or shows a loading
 * dialog, and nothing here requires canLogOff to run before logoff.
 */
package com.zalverio.mine.my.presenter;

import com.zalverio.mine.my.contract.LogOffContract;

import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class LogOffPresenter extends BaseCommonPresenter<LogOffContract.View> implements LogOffContract.Presenter {

    public LogOffPresenter(LogOffContract.View view) {
        super(view);
    }

    //region 判断用户是否可以注销

    @Override
    public void canLogOff() {
        // The CanLogOffResponse is passed on unread, so any decision based on it is left to the
        // view.
        Subscription subscription = AccountApiWrapper.getInstance()
                .canLogoff()
                .subscribe(new SimpleCommonCallBack<CanLogOffResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.canLogOffFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(CanLogOffResponse response) {
                        view.canLogOffSuccess(response);
                    }
                });

        mCompositeSubscription.add(subscription);
    }
    //endregion

    //region 用户注销
    @Override
    public void logoff() {
        // The server's String reply goes to logoffSuccess unchanged. A failure goes to logoffFail
        // with its exception.
        Subscription subscription = AccountApiWrapper.getInstance()
                .logoff()
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorBean) {
                        view.logoffFail(mErrorBean);
                    }

                    @Override
                    public void onCallNext(String s) {
                        view.logoffSuccess(s);
                    }
                });

        mCompositeSubscription.add(subscription);
    }
    //endregion
}
