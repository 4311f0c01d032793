/*
 * Declares two view–presenter pairs. The first loads one page of articles for a category code and
 * tells its view whether loading succeeded or failed. The second loads the articles of a book by
 * its ISBN id and has only a success callback.
 */
package com.zalverio.circle.company.contract;

import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 文章提问
 */
public interface ArticlesContract {

    interface View extends BaseView {

        void onGetArticleDataSuccess(GetArticleResponse response);

        void onGetArticleDataFail();
    }

    interface Presenter extends BasePresenter{

        /**
         * type takes a code from Common; ArticlesPresenterImpl forwards page unchanged and fixes
         * the page size at 10.
         */
        void getArticlesByType(int type, int page);


    }

    // the articles of a book (com.zalverio.ui.bookshelf's ArticlesActivity)
    interface ArticleView extends BaseView {
        void onGetArticlesSuccess(ArticleListResponse response);
    }

    interface ArticlePresenter extends BasePresenter {
        void getArticlesByIsbnId(String currentIsbnId);
    }
}
