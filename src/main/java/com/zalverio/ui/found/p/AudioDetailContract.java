package com.zalverio.ui.found.p;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

/**
 * Pairs the presenter and view with no calls beyond the base types.
 */
public interface AudioDetailContract {
    interface AudioDetailView extends BaseView {
    }

    interface AudioDetailPresenter extends BasePresenter {
    }
}
