/*
 * Binds an AllRecommendedContract view to BaseCommonPresenter and implements a presenter contract
 * that declares no methods, so it adds no behavior.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.AllRecommendedContract;

import zalverio.com.baseui.base.BaseCommonPresenter;

public class AllRecommendedPresenterImpl extends BaseCommonPresenter<AllRecommendedContract.View> implements AllRecommendedContract.Presenter {

    public AllRecommendedPresenterImpl(AllRecommendedContract.View view) {
        super(view);
    }

}
