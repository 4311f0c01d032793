/*
 * Defines how the column screen and its presenter talk to each other. The presenter loads article
 * pages for a subject id, and separately loads the list of article types. Each request ends in the
 * matching success or failure callback on the view.
 */
package com.zalverio.circle.found.contract;

import zalverio.com.api.data.response.article.ArticleTypes;
import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ColumnContract {

    interface View extends BaseView {
        /**
         * 获取数据成功
         *
         * @param itemBeans 数据bean
         */
        void onGetArticleDataSuccess(GetArticleResponse itemBeans);

        /**
         * 获取数据失败
         */
        void onGetArticleDataFail();

        /**
         * 获取文章类型成功
         *
         * @param articleTypes
         */
        void onGetArticleTypesSuccess(ArticleTypes articleTypes);

        /**
         * 获取文章类型失败
         */
        void onGetArticleTypesFail();
    }

    /**
     * getColumnArticleList and GetColumnsTypes are separate requests, and each reports through its
     * own pair of view callbacks.
     */
    interface Presenter extends BasePresenter {
        /**
         * 获取专栏列表数据
         *
         * @param offset 页码
         */
        void getColumnArticleList(int offset, int subjectId);

        /**
         * 获取专栏分类
         */
        void GetColumnsTypes();

        /**
         * Replays the last cached article page to the view with no request made, as
         * ColumnPresenterImpl does.
         */
        void setCacheData();
    }
}
