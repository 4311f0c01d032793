/*
 * Binds a scan view to BaseCommonPresenter through its constructor, adding nothing beyond what the
 * base class gives.
 */
package com.zalverio.ui.scan.mvp.p;

import com.base.basesdk.module.base.BaseCommonPresenter;
import com.zalverio.ui.scan.mvp.ScanContract;

public class ScanPresenterImpl extends BaseCommonPresenter<ScanContract.View> implements ScanContract.Presenter {
    public ScanPresenterImpl(ScanContract.View view) {
        super(view);
    }

}
