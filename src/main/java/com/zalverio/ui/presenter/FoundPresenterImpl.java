/*
 * Presenter for the found screen that adds nothing to the base presenter beyond binding the given
 * view.
 */
package com.zalverio.ui.presenter;

import com.zalverio.ui.contract.FoundContract;

import zalverio.com.baseui.base.BaseCommonPresenter;

public class FoundPresenterImpl extends BaseCommonPresenter<FoundContract.FoundView> implements FoundContract.FoundPresenter {
    public FoundPresenterImpl(FoundContract.FoundView view) {
        super(view);
    }
}
