package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.zalverio.ui.school.mvp.present.DialogueContract;

/**
 * Adds no behaviour beyond BaseCommonPresenter; it only binds the view.
 */
public class DialoguePresenter extends BaseCommonPresenter<DialogueContract.View> implements DialogueContract.Presenter {

    /**
     * Instantiates a new base presenter.
     *
     * @param view the view
     */
    public DialoguePresenter(DialogueContract.View view) {
        super(view);
    }
}
