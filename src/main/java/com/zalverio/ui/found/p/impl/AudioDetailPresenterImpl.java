/*
 * A presenter with no behavior of its own; it only hands the view to the common base presenter,
 * which subclasses read as view.
 */
package com.zalverio.ui.found.p.impl;

import zalverio.com.baseui.base.BaseCommonPresenter;
import com.zalverio.ui.found.p.AudioDetailContract;

public class AudioDetailPresenterImpl extends BaseCommonPresenter<AudioDetailContract.AudioDetailView> implements AudioDetailContract.AudioDetailPresenter {
    public AudioDetailPresenterImpl(AudioDetailContract.AudioDetailView view) {
        super(view);
    }
}
