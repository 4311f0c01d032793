/*
 * Fetches the current user for the welcome screen and reports the result back to its view.
 * getUserInfo first checks connectivity through CheckUtil. Without a connection it only shows a
 * toast, and neither view callback runs.
 */
package com.zalverio.ui.splash.welcome;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;

import rx.Subscription;

public class WelcomePresenter extends BaseCommonPresenter<WelcomeContract.View> implements WelcomeContract.Presenter {

    public WelcomePresenter(WelcomeContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        if (CheckUtil.checkHttp()) {
            Subscription subscription = AccountApiWrapper.getInstance().getUserInfo()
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
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

}
