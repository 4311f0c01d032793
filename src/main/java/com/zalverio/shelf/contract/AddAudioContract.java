/*
 * Declares an empty presenter and view pair that adds nothing beyond the shared base interfaces.
 */
package com.zalverio.shelf.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface AddAudioContract {

    interface Presenter extends BasePresenter{

    }

    interface View extends BaseView {

    }

}
