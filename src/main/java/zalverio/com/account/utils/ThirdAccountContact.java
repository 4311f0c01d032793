/*
 * Pairs the presenter call that looks up a third-party login with the view callbacks for an
 * unbound account, a bound one and a failure; checkHttp lets the presenter ask the view before
 * starting.
 */
package zalverio.com.account.utils;

import android.os.Bundle;

import zalverio.com.api.data.response.account.SinaOauth;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.Map;

public interface ThirdAccountContact {
    interface Presenter extends BasePresenter {
       void checkThirdAccount(final String sns_user_id, final String sns_type, final Map<String, String> response,final SinaOauth sinaOauth);
    }
    interface View extends BaseView {
       void checkThirdAccountSuccess(Bundle bundle);
        void toGetUserInfo();
         void checkThirdAccountFail(Exception error);
        boolean checkHttp();
    }
}
