/*
 * Contract for loading one baby's details, with a reload of the whole baby list whose success also
 * carries a level passed as position.
 */
package com.zalverio.mine.baby.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface BabyAchievementContract {
    interface Presenter extends BasePresenter {

        void GetBabyInfo(String baby_id);

        void GetBabies();
    }

    interface View extends BaseView {

        void GetBabyInfoFail();

        void GetBabyInfoSuccess(Baby baby);

        void getBabyDataSuccessful(List<Baby> currentBabies, int position);

        void getBabyDataFail();
    }
}
