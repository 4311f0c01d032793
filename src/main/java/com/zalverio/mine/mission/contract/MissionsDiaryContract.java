/*
 * Declares a View and Presenter pair that add nothing beyond BaseView and BasePresenter.
 */
package com.zalverio.mine.mission.contract;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface MissionsDiaryContract {


    interface View extends BaseView {



    }
    interface Presenter extends BasePresenter {



    }

}
