/*
 * Empty contract: its view and presenter add no methods beyond BaseView and BasePresenter.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface RepeatContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }
}
