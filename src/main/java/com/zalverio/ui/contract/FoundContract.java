/*
 * Pairs a view interface and a presenter interface that add nothing to their base types.
 */
package com.zalverio.ui.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface FoundContract {
    interface FoundView extends BaseView {

    }

    interface FoundPresenter extends BasePresenter {

    }


}
