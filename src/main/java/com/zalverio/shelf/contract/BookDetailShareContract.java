/*
 * Pairs requests for a book's hot topics and its circle content with a success callback and a
 * failure callback for each.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.TopicsHotBean;
import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

public interface BookDetailShareContract {

    //定义接口契约
    interface View extends BaseView {

        void onGetTopicsHotSuccess(ArrayList<TopicsHotBean> topics);

        void onGetTopicsHotFailel();

        void onGetCircleContentSuccess(BaseOffsetResponse<Content> contents);

        void onGetCircleContentFailed();
    }

    interface Presenter extends BasePresenter {

        /**
         * The hot topics request takes the isbn as a String, while the content request below takes
         * it as an int.
         */
        void getTopicsHot(String isbn);

        /**
         * offset and limit are boxed Integer, so a caller can pass null. The result comes back as
         * a BaseOffsetResponse of Content.
         */
        void getBookIsbnIdContents(int isbn, Integer offset, Integer limit);
    }
}
