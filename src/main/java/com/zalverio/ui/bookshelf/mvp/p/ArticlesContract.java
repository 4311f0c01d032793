/*
 * Pairs a view that receives a loaded article list with a presenter that starts the load from a
 * text identifier, so the screen and the request logic depend only on these two interfaces.
 */
package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface ArticlesContract {
    interface ArticleView extends BaseView {
        void onGetArticlesSuccess(ArticleListResponse response);
    }

    interface ArticlePresenter extends BasePresenter {
        void getArticlesByIsbnId(String inputText);
    }
}
