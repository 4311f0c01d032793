/*
 * Pairs a presenter that loads the user's babies with a view that gets either the list plus the
 * default baby's index, or a failure.
 */
package com.zalverio.mine.growing.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * 获取宝宝数据
 */
public interface BabyDataContract {

    interface Presenter extends BasePresenter {
        void GetBabies();
    }

    interface View extends BaseView {
        void getBabyDataSuccessful(List<Baby> datas, int defaultPosition);
        void getBabyDataFail();
    }
}
