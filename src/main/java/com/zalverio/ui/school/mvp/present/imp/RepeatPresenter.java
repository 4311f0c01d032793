package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.zalverio.ui.school.mvp.present.RepeatContract;

/**
 * Adds no behaviour beyond BaseCommonPresenter; it only binds the view.
 */
public class RepeatPresenter extends BaseCommonPresenter<RepeatContract.View> implements RepeatContract.Presenter {
    /**
     * Instantiates a new base presenter.
     *
     * @param view the view
     */
    public RepeatPresenter(RepeatContract.View view) {
        super(view);
    }
}
