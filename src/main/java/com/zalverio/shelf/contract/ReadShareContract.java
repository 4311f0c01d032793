/*
 * Pairs a presenter that loads articles for a book id, given as a String, with a view that
 * receives a list of ReadShareResponse. No failure callback is declared.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.ReadShareResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ReadShareContract {

    //定义接口契约
    interface ReadShareView extends BaseView {

        void onGetArticlesSuccess(List<ReadShareResponse> contents);
    }

    interface ReadSharePresenter extends BasePresenter {

        void getArticlesByIsbnId(String id);
    }
}
