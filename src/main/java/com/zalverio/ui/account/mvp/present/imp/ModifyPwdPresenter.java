/*
 * Submits a password change through MimeApiWrapper rather than AccountApiWrapper, and passes the
 * CommonMessage result or the exception to the view.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.param.ModifyPasswordParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.account.mvp.present.ModifyPwdContract;

import rx.Subscription;

public class ModifyPwdPresenter extends BaseCommonPresenter<ModifyPwdContract.View> implements ModifyPwdContract.Presenter {

    public ModifyPwdPresenter(ModifyPwdContract.View view) {
        super(view);
    }


    @Override
    public void modifyPassword(ModifyPasswordParams params) {
        // There is no onCallHttpException override, so server error codes get no specific handling
        // in this class.
        Subscription subscription = MimeApiWrapper.getInstance().modifyPassword(params)
                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // The exception is passed through unchanged for the view to present.
                        view.modifyPasswordFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage login) {
                        view.modifyPasswordSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
