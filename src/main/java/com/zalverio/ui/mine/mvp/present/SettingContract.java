/*
 * Defines a single logout request for a settings screen. The View has three possible outcomes, two
 * of them failures, and of those only logoutFail carries an Exception.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface SettingContract {
    interface Presenter extends BasePresenter {
        void logout();
    }

    interface View extends BaseView {
        //退出成功
        void logoutSuccess(String result);

        //退出失败
        void logoutFail(Exception result);

        //退出失败在请求接口之前就结束
        void logoutFailOut();
    }
}
