/*
 * Declares view and presenter contracts that add no methods to the base interfaces.
 */
package com.netease.nim.demo.mine.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BaseInfoActivityContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }
}
