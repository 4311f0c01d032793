/*
 * Presenter for the base-info screen that only hands its view to BaseCommonPresenter and adds no
 * requests or state of its own.
 */
package com.netease.nim.demo.mine.presenter;

import com.netease.nim.demo.mine.contract.BaseInfoActivityContract;

import zalverio.com.baseui.base.BaseCommonPresenter;

public class BaseInfoActivityPresenterImpl extends BaseCommonPresenter<BaseInfoActivityContract.View> implements BaseInfoActivityContract.Presenter {
    public BaseInfoActivityPresenterImpl(BaseInfoActivityContract.View view) {
        super(view);
    }


}
