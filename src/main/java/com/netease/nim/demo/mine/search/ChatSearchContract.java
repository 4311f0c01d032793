/*
 * MVP contract for chat search whose view and presenter add nothing to BaseView and BasePresenter.
 */
package com.netease.nim.demo.mine.search;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ChatSearchContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

    }

}
