/*
 * Pairs the activities view with its presenter. The presenter fetches activity pages or replays a
 * stored one, and reports each outcome to the view through one success callback and one failure
 * callback.
 */
package com.zalverio.circle.found.contract;

import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ActiveFragmentContract {

    interface View extends BaseView {
        /**
         * 获取数据成功
         *
         * @param itemBeans 数据bean
         */
        void onGetArticleDataSuccess(GetClubsClubIdActivitiesResponse itemBeans);

        /**
         * 获取数据失败
         */
        void onGetArticleDataFail();
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取专栏列表数据
         *
         * @param offset 页码
         */
        void getColumnArticleList(int offset);

        /**
         * Replays the last stored response to the view without a network call. ActivePresenterImpl
         * does so only when the cache holds a non-empty list of activity items.
         */
        void setCacheData();
    }
}
