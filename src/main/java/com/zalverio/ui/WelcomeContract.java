/*
 * Declares the splash screen's two presenter requests, user info and app config, each answered by
 * a success or a failure callback on the view.
 */
package com.zalverio.ui;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface WelcomeContract {

    interface View extends BaseView {
        void getUserInfoSuccess(User bean);

        void getUserInfoFail(Exception e);

        void GetAppsZalverioConfig_Success(GetBasicAppsZalverioInitiationResponse bean);

        void GetAppsZalverioConfig_Fail();
    }

    interface Presenter extends BasePresenter {
        void getUserInfo();

        void GetAppsZalverioConfig();
    }
}
