/*
 * Contract for a paged book search. The presenter's GetSearchBook takes a keyword and a page
 * number, and the view receives the paged BindBooks response or an error callback.
 */
package com.netease.nim.demo.mine.contract;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface BookSelectedActivityContract {

    interface View extends BaseView {

        void onGetDataSuccess(BasePageResponse<BindBooks> response);

        void onGetDataError();

    }

    interface Presenter extends BasePresenter {

        void GetSearchBook(String keyword,int page);
    }
}
