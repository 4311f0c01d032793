/*
 * Contract for linking a third-party account: the presenter's bindThirdAccount sends
 * BindUserParams, and the view receives the bound UserEntity on success or an Exception on
 * failure.
 */
package com.zalverio.ui.account.mvp.present;

import com.base.basesdk.data.cache.UserEntity;
import com.base.basesdk.data.param.BindUserParams;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface BindUserContract {
    interface View extends BaseView {
        void bindUserSuccess(UserEntity user);

        void bindUserFail(Exception e);
    }

    interface Presenter extends BasePresenter {
        void bindThirdAccount(BindUserParams params);
    }
}
