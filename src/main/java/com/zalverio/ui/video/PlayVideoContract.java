/*
 * Empty view and presenter interfaces; PlayVideoActivity uses the presenter interface as its
 * BaseActivity type argument.
 */
package com.zalverio.ui.video;

import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public class PlayVideoContract {

    interface View extends BaseView{
    }

    interface Presenter extends BasePresenter {

    }

}
