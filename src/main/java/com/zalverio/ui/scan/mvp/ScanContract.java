/*
 * Pairs a scan presenter interface and view interface, neither adding methods to its base
 * interface.
 */
package com.zalverio.ui.scan.mvp;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface ScanContract {
    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

    }
}
