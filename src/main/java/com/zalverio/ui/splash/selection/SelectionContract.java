/*
 * Pairs each presenter request with its view callbacks for social sign-in. checkThirdAccount
 * answers through checkThirdAccountSuccess or checkThirdAccountFail, and getUserInfo answers
 * through getUserInfoSuccess or getUserInfoFail.
 */
package com.zalverio.ui.splash.selection;

import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.data.response.account.CheckThirdAccount;
import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.Map;

public interface SelectionContract {
    interface View extends BaseView {

        /**
         * The presenter hands back the ID, source, map and Weibo data it was given. The view
         * therefore keeps no state between the request and its reply.
         */
        void checkThirdAccountSuccess(String snsUserId, String source, CheckThirdAccount result, Map<String, String> map, SinaOauth sinaData);

        void checkThirdAccountFail(HttpExceptionBean e);

        void getUserInfoSuccess(User result);

        void getUserInfoFail(Exception e);
    }

    interface Presenter extends BasePresenter {

        void getUserInfo();

        void checkThirdAccount(String sns_user_id, String source, Map<String, String> map, SinaOauth data);
    }
}
