/*
 * A presenter with no behavior of its own; it only hands the view to the common base presenter,
 * which subclasses read as view.
 */
package com.zalverio.ui.found.p.impl;

import zalverio.com.baseui.base.BaseCommonPresenter;
import com.zalverio.ui.found.p.AttentionFansContract;

public class AttentionFansPresenterImpl extends BaseCommonPresenter<AttentionFansContract.AttentionFansView> implements AttentionFansContract.AttentionFansPresenter {
    public AttentionFansPresenterImpl(AttentionFansContract.AttentionFansView view) {
        super(view);
    }
}
