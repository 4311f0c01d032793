/*
 * Runs the archive detail screen's network calls. Each method asks BookshelfApiWrapper for an Rx
 * observable, subscribes with a SimpleCommonCallBack and routes the outcome to the matching view
 * success or failure method. Every method first calls checkHttp() and returns without touching the
 * view when it is false. Write operations show the loading dialog before subscribing and hide it
 * in both callbacks, while the goods read shows none. Each Subscription is added to
 * mCompositeSubscription, the same composite passed to the callback's constructor.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.ArchivesDetailContract;

import zalverio.com.api.data.param.bookshelf.DeleteArchivesArchiveIdGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PutArchivesArchiveIdRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.PutArchivesArchiveIdResponse;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.List;

import rx.Subscription;

public class ArchivesDetailPresenter extends BaseCommonPresenter<ArchivesDetailContract.View> implements ArchivesDetailContract.Presenter {
    public ArchivesDetailPresenter(ArchivesDetailContract.View view) {
        super(view);
    }


    /**
     * Fetches the goods of one archive and forwards the List<Book> unchanged to the view. No
     * loading dialog is shown or hidden on this path.
     */
    @Override
    public void GetArchivesArchiveIdGoods(String archive_id) {
        // When checkHttp() is false the call ends here, so the view receives neither
        // GetArchivesArchiveIdGoods_Success nor _Fail.
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .GetArchivesArchiveIdGoods(archive_id)
                .subscribe(new SimpleCommonCallBack<List<Book>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.GetArchivesArchiveIdGoods_Fail();
                    }

                    @Override
                    public void onCallNext(List<Book> goodsList) {
                        view.GetArchivesArchiveIdGoods_Success(goodsList);
                    }
                });
        // Registering the subscription keeps it in the presenter's composite alongside the other
        // requests started here.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Updates an archive with the given params and hands the server's PutArchivesArchiveIdResponse
     * to the view.
     */
    @Override
    public void PutArchivesArchiveId(String archive_id, PutArchivesArchiveIdRequestParam putArchivesArchiveIdRequestParam) {
        if (!checkHttp()) {
            return;
        }
        // The dialog opens before subscribing. Both onCallError and onCallNext hide it before
        // reporting, so the view's callback runs with the dialog already closed.
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .PutArchivesArchiveId(archive_id, putArchivesArchiveIdRequestParam)
                .subscribe(new SimpleCommonCallBack<PutArchivesArchiveIdResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.hideLoadingDialog();
                        view.PutArchivesArchiveId_Fail();
                    }

                    @Override
                    public void onCallNext(PutArchivesArchiveIdResponse putArchivesArchiveIdResponse) {
                        view.hideLoadingDialog();
                        view.PutArchivesArchiveId_Success(putArchivesArchiveIdResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Deletes the whole archive. The response type is Void, so success carries no data and
     * onCallNext's argument is ignored.
     */
    @Override
    public void DeleteArchivesArchiveId(String archive_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .DeleteArchivesArchiveId(archive_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.hideLoadingDialog();
                        view.DeleteArchivesArchiveId_Fail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.DeleteArchivesArchiveId_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Removes a batch of goods from the given archive, as described by the request param, using
     * the same dialog and callback pattern as the other writes.
     */
    @Override
    public void DeleteArchivesArchiveIdGoodsBatch(String archive_id, DeleteArchivesArchiveIdGoodsBatchRequestParam deleteArchivesArchiveIdGoodsBatchRequestParam) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .DeleteArchivesArchiveIdGoodsBatch(archive_id, deleteArchivesArchiveIdGoodsBatchRequestParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.hideLoadingDialog();
                        view.DeleteArchivesArchiveIdGoodsBatch_Fail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.DeleteArchivesArchiveIdGoodsBatch_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Adds goods to the given archive. The view learns only whether the request succeeded or
     * failed.
     */
    @Override
    public void PostArchivesArchiveIdGoods(String archive_id, PostArchivesArchiveIdGoodsRequestParam postArchivesArchiveIdGoodsRequestParam) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .PostArchivesArchiveIdGoods(archive_id, postArchivesArchiveIdGoodsRequestParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.hideLoadingDialog();
                        view.PostArchivesArchiveIdGoods_Fail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.PostArchivesArchiveIdGoods_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Deletes goods by batch without an archive id and reports through DeleteGoodsBatch_Success or
     * _Fail.
     */
    @Override
    public void DeleteGoodsBatch(DeleteGoodsBatchRequestParam deleteGoodsBatchRequestParam) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .DeleteGoodsBatch(deleteGoodsBatchRequestParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception exception) {
                        view.hideLoadingDialog();
                        view.DeleteGoodsBatch_Fail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.DeleteGoodsBatch_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
