package com.zalverio.ui.bookshelf.mvp.p;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

/**
 * Defines how an intro screen loads books either for a channel or for a goods item, each by an int
 * id. The view gets the channel's name and introduce image with its books, or the goods name with
 * its books, plus empty-state callbacks.
 */
public interface BookIntroContract {
    interface BookIntroView extends BaseView {
        void onGetBooksByChannelIdSuccess(String channelName, String introduceImg, List<Book> books);

        /**
         * For goods there are two empty cases: BooksIsNone still carries the goods name when only
         * the book list is null, while AllIsNone means the whole response was null.
         */
        void onGetBooksByGoodsIdSuccess(List<Book> books,String goodsName);

        void onGetBooksByGoodsIdBooksIsNone(String goodsName);

        void onGetBooksByChannelIdAllIsNone();

        void onGetBooksByGoodsIdAllIsNone();
    }
    interface BookIntroPresenter extends BasePresenter {
        void getBooksByChannel(int currentChannelId);
        void getBooksByGoods(int currentGoodsId);
    }
}
