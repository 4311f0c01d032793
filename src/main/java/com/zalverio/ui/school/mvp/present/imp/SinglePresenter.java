package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.zalverio.ui.school.mvp.present.SingleContract;

/**
 * Adds no behaviour beyond BaseCommonPresenter; it only binds the view.
 */
public class SinglePresenter extends BaseCommonPresenter<SingleContract.View> implements SingleContract.Presenter {


    /**
     * Instantiates a new base presenter.
     *
     * @param view the view
     */
    public SinglePresenter(SingleContract.View view) {
        super(view);
    }
}
