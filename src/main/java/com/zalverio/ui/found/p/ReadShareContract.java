/*
 * Contract that looks up articles by an ISBN string and hands the view the resulting article list;
 * it declares no failure callback.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface ReadShareContract {

    interface ReadShareView extends BaseView {
        void onGetArticlesSuccess(ArticleListResponse articleListResponse);
    }

    interface ReadSharePresenter extends BasePresenter {
        void getArticlesByIsbnId(String isbnId);
    }
}
