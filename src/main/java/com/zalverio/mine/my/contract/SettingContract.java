/*
 * Pairs the settings screen's presenter with its view. The presenter loads user info, logs out,
 * requests app sharing data and fetches app configuration, and the view has success and failure
 * callbacks for each. Logout has two failure paths: one with an exception and one without.
 */
package com.zalverio.mine.my.contract;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.data.response.user.GetSharingAppResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 功能： 设置页面契约
 */

public interface SettingContract {
    interface Presenter extends BasePresenter {

        /**
         * 获取用户信息
         */
        void getUserInfo();

        /**
         * 退出登录
         */
        void logout();

        /**
         * openId is passed through unchanged and the result is delivered to
         * GetSharingAppSuccess.
         */
        void GetSharingApp(String openId);

        /**
         * The initiation response is delivered to GetAppsZalverioConfig_Success; a failure calls
         * GetAppsZalverioConfig_Fail with no details.
         */
        void GetAppsZalverioConfig();
    }

    interface View extends BaseView {

        void getUserInfoSuccess(User user);

        void getUserInfoFail(Exception e);

        void logoutSuccess(String content);

        void logoutFail(Exception e);

        /**
         * A second logout failure callback that carries no exception, separate from logoutFail.
         */
        void logoutFailOut();

        void GetSharingAppSuccess(GetSharingAppResponse response);

        void GetSharingAppFail();

        void GetAppsZalverioConfig_Success(GetBasicAppsZalverioInitiationResponse response);

        void GetAppsZalverioConfig_Fail();
    }
}
