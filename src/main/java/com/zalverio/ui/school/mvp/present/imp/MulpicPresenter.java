package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.zalverio.ui.school.mvp.present.MultpicContract;

/**
 * Adds no behaviour beyond BaseCommonPresenter; it only binds the view.
 */
public class MulpicPresenter extends BaseCommonPresenter<MultpicContract.View> implements MultpicContract.Presenter {
    /**
     * Instantiates a new base presenter.
     *
     * @param view the view
     */
    public MulpicPresenter(MultpicContract.View view) {
        super(view);
    }
}
