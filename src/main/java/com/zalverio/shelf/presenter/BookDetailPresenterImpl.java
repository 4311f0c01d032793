/*
 * Loads a book's details by ISBN id and adds a book to the user's shelf, reporting each outcome to
 * the detail view. Both requests are skipped when checkHttp fails, and once subscribed each is
 * added to the presenter's shared mCompositeSubscription. Adding to the shelf brackets the request
 * with the view's loading dialog, which both callbacks hide. On success it broadcasts a
 * ScanAddBookEvent on the default EventBus before telling the view, so other subscribers can react
 * to the new shelf entry.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookDetailContract;

import zalverio.com.api.data.param.bookshelf.AddBookParam;
import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.zxing.mvp.ScanAddBookEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 图书详情主页面presenter
 */
public class BookDetailPresenterImpl extends BaseCommonPresenter<BookDetailContract.BookDetailView> implements
        BookDetailContract.BookDetailPresenter {

    public BookDetailPresenterImpl(BookDetailContract.BookDetailView view) {
        super(view);
    }

    @Override
    public void getBookDetailByIsbnId(int isbnid) {
        if (!checkHttp()) return;
        Subscription mSubscription = BookshelfApiWrapper.getInstance().getBookInfoByIsbnId(isbnid)
                .subscribe(new SimpleCommonCallBack<BookInfoResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.onGetBookDetailFail();
                    }

                    @Override
                    public void onCallNext(BookInfoResponse response) {
                        // A null response is dropped without any view callback; only errors reach
                        // onGetBookDetailFail, so the view may wait with neither outcome.
                        if (response == null) {
                            return;
                        }
                        view.onGetBookDetailSuccess(response);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    /**
     * 添加到书架
     *
     * @param goodsId
     */
    @Override
    public void addToBookShelf(int goodsId) {
        if (!checkHttp()) {
            return;
        }
        // The dialog is shown only after the connectivity check passes, so an offline call leaves
        // no dialog open; each callback below hides it.
        view.showLoadingDialog();
        AddBookParam param = new AddBookParam();
        // The API takes a list of goods ids, so the single id is wrapped in a one-element list,
        // for example goodsId 42 becomes [42].
        ArrayList<Integer> goods_ids = new ArrayList<>();
        goods_ids.add(goodsId);
        param.goods_ids = goods_ids;
        Subscription subscribe = BookshelfApiWrapper.getInstance().addToBookShelf(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.hideLoadingDialog();
                        ToastUtils.longToast("添加到书架失败，请稍后重试");
                    }

                    @Override
                    public void onCallNext(Void mVoid) {
                        view.hideLoadingDialog();
                        //TODO 这对订阅的最合理的位置
                        EventBus.getDefault().post(new ScanAddBookEvent());
                        view.onAddBookShelfSuccess();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
