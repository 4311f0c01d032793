/*
 * Declares a presenter and view pair for scan results that add nothing to their base interfaces.
 */
package com.zalverio.shelf.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ScanResultContract {

    //定义接口契约
    interface ScanResultView extends BaseView {

    }

    interface ScanResultPresenter extends BasePresenter {

    }
}
