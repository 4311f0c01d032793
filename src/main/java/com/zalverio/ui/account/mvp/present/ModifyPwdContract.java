/*
 * Contract for changing a password: the presenter sends ModifyPasswordParams, and the view
 * receives the server's CommonMessage on success or the Exception on failure.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.param.ModifyPasswordParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface ModifyPwdContract {

    interface View extends BaseView {


        void modifyPasswordSuccess(CommonMessage result);

        void modifyPasswordFail(Exception e);

    }

    interface Presenter extends BasePresenter {

        void modifyPassword(ModifyPasswordParams params);
    }
}
