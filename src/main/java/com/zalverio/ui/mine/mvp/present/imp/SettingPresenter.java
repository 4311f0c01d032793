/*
 * Logs the user out through MimeApiWrapper and reports the outcome to the settings view. Besides
 * the usual error and success callbacks, the subscriber overrides onCallHttpException to react to
 * an HTTP error whose code is "InvalidToken".
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.mine.mvp.present.SettingContract;

import rx.Subscription;

public class SettingPresenter extends BaseCommonPresenter<SettingContract.View> implements SettingContract.Presenter {

    public SettingPresenter(SettingContract.View view) {
        super(view);
    }

    @Override
    public void logout() {
        Subscription subscription = MimeApiWrapper.getInstance().logout()
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // Only the exact, case-sensitive code "InvalidToken" triggers
                        // logoutFailOut; any other HTTP error code does nothing in this override.
                        if(e.getCode().equals("InvalidToken")){
                            view.logoutFailOut();
                        }
                    }
                            @Override
                    public void onCallError(Exception e) {
                        // Every failure, a server refusal too, is reported through logoutFail.
                        view.logoutFail(e);
                    }

                    @Override
                    public void onCallNext(String response) {
                        // The String reply is passed to logoutSuccess as is; no local session data
                        // is cleared in this presenter.
                        view.logoutSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
