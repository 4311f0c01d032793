/*
 * Pairs the welcome screen's presenter, which fetches user info, with the view callbacks that
 * receive its success or failure.
 */
package com.zalverio.ui.splash.welcome;

import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface WelcomeContract {

    interface Presenter extends BasePresenter {
        void getUserInfo();
    }

    interface View extends BaseView {
        void getUserInfoSuccess(User result);
        void getUserInfoFail(Exception e);
    }
}
