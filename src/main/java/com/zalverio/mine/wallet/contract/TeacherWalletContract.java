/*
 * Pairs the wallet view's success and failure callbacks with the single wallet request its
 * presenter makes.
 */
package com.zalverio.mine.wallet.contract;

import zalverio.com.api.data.response.teacher.GetWalletResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface TeacherWalletContract {

    interface View extends BaseView {
        void GetWalletSuccess(GetWalletResponse response);

        void GetWalletFail(Exception e);

    }

    interface Presenter extends BasePresenter {
        void GetWallet();
    }
}
