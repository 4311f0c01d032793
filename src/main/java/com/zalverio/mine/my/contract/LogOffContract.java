/*
 * Defines the presenter and view pair for account deletion: the presenter can check whether the
 * user is eligible and can perform the deletion. The view receives success or failure for each of
 * the two requests.
 */
package com.zalverio.mine.my.contract;

import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LogOffContract {
    /**
     * Neither call takes arguments, so the user comes from state held outside this contract.
     */
    interface Presenter extends BasePresenter {
        /**
         * 注销账号
         */
        void logoff();

        /**
         * 查询用户是否满足注销
         */
        void canLogOff();
    }

    /**
     * Each presenter request has one success and one failure method here, and each failure carries
     * the exception.
     */
    interface View extends BaseView {
        /**
         * 注销成功
         *
         * @param msg
         */
        void logoffSuccess(String msg);

        /**
         * 注销失败
         *
         * @param e
         */
        void logoffFail(Exception e);

        /**
         * 查询用户是否满足注销成功
         *
         * @param msg
         */
        void canLogOffSuccess(CanLogOffResponse msg);

        /**
         * 查询用户是否满足注销失败
         *
         * @param e
         */
        void canLogOffFail(Exception e);
    }
}
