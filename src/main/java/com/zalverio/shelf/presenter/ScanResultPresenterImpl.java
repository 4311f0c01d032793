/*
 * Presenter for the scan result screen that makes no requests of its own; it only binds the view
 * through the base constructor.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.ScanResultContract;

import zalverio.com.baseui.base.BaseCommonPresenter;

/**
 * 扫描结果首页
 */
public class ScanResultPresenterImpl extends BaseCommonPresenter<ScanResultContract.ScanResultView> implements
        ScanResultContract.ScanResultPresenter {

    public ScanResultPresenterImpl(ScanResultContract.ScanResultView view) {
        super(view);
    }
}
