/*
 * Pairs a view and presenter for a curated list screen. One call pages articles by category code
 * and the other loads header data for a category; each has its own success and failure callbacks
 * on the view.
 */
package com.zalverio.circle.company.contract;

import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.company.GetQaTalkResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 精选内容
 */
public interface QaTalkContract {


    interface View extends BaseView {

        void onGetArticleDataSuccess(GetArticleResponse response);

        void onGetArticleDataFail();

        void onGetQaTalkNext(GetQaTalkResponse response);

        void onGetQaTalkError();
    }

    interface Presenter extends BasePresenter {

        void getQaTalkArticles(int type, int page);

        void getHeaderInfo(int type);

    }
}
