/*
 * Binds its view through BaseCommonPresenter and adds no behavior, since the add-audio contract
 * declares no presenter operations.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.AddAudioContract;

import zalverio.com.baseui.base.BaseCommonPresenter;

public class AddAudioPresenterImpl extends BaseCommonPresenter<AddAudioContract.View> implements AddAudioContract.Presenter {

    public AddAudioPresenterImpl(AddAudioContract.View view) {
        super(view);
    }
}
