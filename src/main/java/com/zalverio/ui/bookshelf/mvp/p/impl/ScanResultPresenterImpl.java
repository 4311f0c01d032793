/*
 * Handles the outcome of a scan by looking up a book by ISBN or by channel id, and adds a goods
 * item to the bookshelf. Each request shows the loading dialog, subscribes through
 * SimpleCommonCallBack, hides the dialog on either outcome and registers its Subscription in the
 * shared mCompositeSubscription. The two lookups read the same ScanResponse fields and differ only
 * in the API call and the success callback, so the view can tell which kind of scan found the
 * books. Unlike most presenters here, errors in this one reach the view through failure callbacks.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import com.base.basesdk.data.http.service.BookshelfApiWrapper;
import com.base.basesdk.data.param.bookshelf.AddBookParam;
import com.base.basesdk.data.response.Book;
import com.base.basesdk.data.response.bookShelfResponse.AddBookResponse;
import com.base.basesdk.data.response.bookShelfResponse.ScanResponse;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.bookshelf.mvp.p.ScanResultContract;

import java.util.List;

import rx.Subscription;

public class ScanResultPresenterImpl extends BaseCommonPresenter<ScanResultContract.ScanResultView> implements ScanResultContract.ScanResultPresenter {
    public ScanResultPresenterImpl(ScanResultContract.ScanResultView view) {
        super(view);
    }

    /**
     * Wraps the goods id in an AddBookParam for the add-to-bookshelf request.
     */
    @Override
    public void addBook(int goodsId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance()
                .addToBookShelf(new AddBookParam(goodsId))
                .subscribe(new SimpleCommonCallBack<AddBookResponse>(mCompositeSubscription) {
                    // A request error produces onAddBookFailed after the dialog is hidden.
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onAddBookFailed();
                    }

                    @Override
                    public void onCallNext(AddBookResponse addBookResponse) {
                        view.hideLoadingDialog();
                        // A null response only hides the dialog: neither onAddBookSuccess nor
                        // onAddBookFailed is called, so the view gets no outcome in that case.
                        if (addBookResponse != null) {
                            view.onAddBookSuccess();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Takes a long id, since scanned ISBN values are passed straight through to scanBookByIsbn.
     */
    @Override
    public void getBookInfoByIsbnId(long currentID) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance()
                .scanBookByIsbn(currentID)
                .subscribe(new SimpleCommonCallBack<ScanResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetBookInfoFailed();
                    }

                    @Override
                    public void onCallNext(ScanResponse scanResponse) {
                        view.hideLoadingDialog();
                        // Only a book_exists value of exactly 1 counts as found; any other value,
                        // such as 0 or 2, goes to onScanBookIsNotExist. A found book with a null
                        // item list goes to onScanBookIsNoneBooks, and a non-null list, even an
                        // empty one, goes to onScanBookByIsbnIdSuccess.
                        if (scanResponse.getBook_exists() == 1) {
                            List<Book> items = scanResponse.getItems();
                            if (items == null) {
                                view.onScanBookIsNoneBooks();
                            } else {
                                view.onScanBookByIsbnIdSuccess(items);
                            }
                        } else {
                            view.onScanBookIsNotExist();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Same flow as getBookInfoByIsbnId, but it calls scanBookByChannelId and reports hits through
     * onScanBookByChannelIdSuccess.
     */
    @Override
    public void getBookInfoByChannelId(long currentID) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance().scanBookByChannelId(currentID)
                .subscribe(new SimpleCommonCallBack<ScanResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetBookInfoFailed();
                    }

                    @Override
                    public void onCallNext(ScanResponse scanResponse) {
                        view.hideLoadingDialog();
                        // Uses the same rule as the ISBN path: book_exists must equal 1, and then
                        // a null item list means no books while a non-null list means success.
                        if (scanResponse.getBook_exists() == 1) {
                            List<Book> items = scanResponse.getItems();
                            if (items == null) {
                                view.onScanBookIsNoneBooks();
                            } else {
                                view.onScanBookByChannelIdSuccess(items);
                            }
                        } else {
                            view.onScanBookIsNotExist();
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
