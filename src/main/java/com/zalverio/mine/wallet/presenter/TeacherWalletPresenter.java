/*
 * Fetches the teacher's wallet summary and passes the response to GetWalletSuccess or the
 * exception to GetWalletFail. The request's subscription is kept in mCompositeSubscription
 * alongside the presenter's other work.
 */
package com.zalverio.mine.wallet.presenter;

import com.zalverio.mine.wallet.contract.TeacherWalletContract;

import zalverio.com.api.data.response.teacher.GetWalletResponse;
import zalverio.com.api.service.TeacherApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class TeacherWalletPresenter extends BaseCommonPresenter<TeacherWalletContract.View> implements TeacherWalletContract.Presenter {
    public TeacherWalletPresenter(TeacherWalletContract.View views) {
        super(views);
    }

    @Override
    public void GetWallet() {
        // Without a network check passing, neither callback is called, so the view is not
        // notified.
        if (!checkHttp()) return;
        Subscription subscription = TeacherApiApiWrapper.getInstance().
                GetWallet().
                subscribe(new SimpleCommonCallBack<GetWalletResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetWalletFail(e);
                    }

                    @Override
                    public void onCallNext(GetWalletResponse response) {
                        view.GetWalletSuccess(response);
                    }
                });
        // The subscription is added after subscribe returns, so it stays tracked for later
        // cancellation.
        mCompositeSubscription.add(subscription);
    }
}
