/*
 * Declares an empty presenter and view pair that add nothing beyond the base contracts.
 */
package com.zalverio.ui.found.p;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface AttentionFansContract {

    interface AttentionFansPresenter extends BasePresenter {
    }

    interface AttentionFansView extends BaseView {
    }
}
