/*
 * Pairs a presenter and a view type for this screen, both adding nothing to their base interfaces.
 */
package com.zalverio.shelf.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface AllRecommendedContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

    }
}
