package com.zalverio.ui.found.p;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

/**
 * Pairs the presenter and view with no calls beyond the base types.
 */
public interface AttentionFansContract {

    interface AttentionFansPresenter extends BasePresenter {
    }

    interface AttentionFansView extends BaseView {
    }
}
