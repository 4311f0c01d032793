/*
 * Drives the bookshelf screen by chaining three requests in a fixed order: recommended books, then
 * archive groups, then the first page of shelf goods. Only the last step reports the combined
 * result to the view. Intermediate results are kept in the fields recommendedBookList and
 * mGetArchivesResponse. Each successful response is also written to a per-user cache so that
 * setDBdata can show the last saved data. Later pages, group creation, adding goods to a group and
 * batch deletion are separate single requests, and any failure within the chain is reported
 * through getBookshelfAllDataFail.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookShelfContract;

import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PostArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class BookShelfPresenter extends BaseCommonPresenter<BookShelfContract.View> implements BookShelfContract.Presenter {

    /**
     * Cache keys carry the user id, so one user's saved shelf is not read back for another; the id
     * is read once when the presenter is built.
     */
    private String ACACHE_ARCHIVESRESPONSELIST = "ArchivesResponseList" + BaseApplication.getUserId();
    private String ACACHE_GETBOOKSHELFRESPONSE = "GetBookshelfResponse" + BaseApplication.getUserId();
    private String ACACHE_RECOMMENDEDBOOK = "RecommendedBook" + BaseApplication.getUserId();

    /**
     * Filled by getGroupData and read when the first shelf page arrives; recommendedBookList is
     * likewise filled by getBookshelfAllData before the later steps run.
     */
    private List<GetArchivesResponse> mGetArchivesResponse;
    ArrayList<RecommendedBook> recommendedBookList;
    /**
     * One named cache instance serves all three keys; setDBdata reads back exactly the keys the
     * request callbacks write.
     */
    private CacheUtils aCache = CacheUtils.get(BaseApplication.getInstance(), "main_cache");

    public BookShelfPresenter(BookShelfContract.View view) {
        super(view);
    }


    @Override
    public void getBookshelfAllData() {
        // Unlike the detail presenters, being offline here is reported to the view as a failure
        // instead of returning silently.
        if (!checkHttp()) {
            view.getBookshelfAllDataFail();
            return;
        }
        Subscription subscription = BookshelfApiWrapper.getInstance().getRecommended().
                subscribe(new SimpleCommonCallBack<ArrayList<RecommendedBook>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.getBookshelfAllDataFail();
                    }

                    @Override
                    public void onCallNext(ArrayList<RecommendedBook> response) {
                        //有内存了
                        aCache.put(ACACHE_RECOMMENDEDBOOK, response);

                        recommendedBookList = response;
                        // The group request starts only after recommendations succeed; a failure
                        // at any step stops the chain, and no later request runs.
                        getGroupData();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void getGroupData() {
        if (!checkHttp()) {
            view.getBookshelfAllDataFail();
            return;
        }
        // Cleared before the request, so if this load fails and GetBookshelf is later called with
        // page 1, it passes null groups instead of ones from an earlier load.
        mGetArchivesResponse = null;
        Subscription subscription = BookshelfApiWrapper.getInstance().GetArchives().
                subscribe(new SimpleCommonCallBack<List<GetArchivesResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.getBookshelfAllDataFail();
                    }

                    @Override
                    public void onCallNext(List<GetArchivesResponse> response) {
                        //有内存了
                        aCache.put(ACACHE_ARCHIVESRESPONSELIST, (Serializable) response);

                        mGetArchivesResponse = response;
                        // The chain always asks for page 1 with 12 items, and page 1 is what makes
                        // GetBookshelf report the combined result instead of a single page.
                        int page = 1, page_size = 12;
                        GetBookshelf(page, page_size);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetBookshelf(Integer page, Integer page_size) {
        if (!checkHttp()) {
            // Page 1 belongs to the full-load chain, so its failure counts as a whole-screen
            // failure; any other page, for example page 2, is a load-more failure with its own
            // callback.
            if (page == 1) {
                view.getBookshelfAllDataFail();
            } else {
                view.GetBabyBookshelfFail();
            }
            return;
        }
        Subscription subscription = BookshelfApiWrapper.getInstance().getBookShelf(page, page_size)
                .subscribe(new SimpleCommonCallBack<GetBookshelfResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        if (page == 1) {
                            view.getBookshelfAllDataFail();
                        } else {
                            view.GetBabyBookshelfFail();
                        }
                    }

                    @Override
                    public void onCallNext(GetBookshelfResponse response) {
                        // Only the first page is cached and combined with the fields from the
                        // earlier steps; the leading false marks live data, while setDBdata passes
                        // true for cached data.
                        if (page == 1) {
                            //有内存了
                            aCache.put(ACACHE_GETBOOKSHELFRESPONSE, response);

                            view.getBookshelfAllDataSuccess(false, mGetArchivesResponse, response, recommendedBookList);
                        } else {
                            view.GetBabyBookshelfSuccess(response);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void PostArchives(PostArchivesRequestParam param) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance().PostArchives(param)
                .subscribe(new SimpleCommonCallBack<PostArchivesResponse>(mCompositeSubscription) {

                    // Server-reported errors get a toast here: a ValidationError code is shown as
                    // the group already existing, and any other code shows the server's message
                    // text.
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpcomcode) {
                        if (httpcomcode.getCode().equals("ValidationError")) {
                            ToastUtils.showShort("该分组已经存在");
                        } else {
                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of throwing.
                            ToastUtils.showShort("" + httpcomcode.getMessage());
                        }
                    }


                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.hideLoadingDialog();
                        view.PostArchives_Fail();
                    }

                    @Override
                    public void onCallNext(PostArchivesResponse response) {
                        view.hideLoadingDialog();
                        view.PostArchives_Success(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void PostArchivesArchiveIdGoods(String archive_id, PostArchivesArchiveIdGoodsRequestParam param) {
        if (!checkHttp()) {
            return;
        }
        // Mutating requests show the loading dialog only after the connectivity check, so offline
        // calls leave no dialog open; both callbacks hide it.
        view.showLoadingDialog();
        Subscription subscription = BookshelfApiWrapper.getInstance().
                PostArchivesArchiveIdGoods(archive_id, param).
                subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.hideLoadingDialog();
                        view.PostArchivesArchiveIdGoods_Fail();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.hideLoadingDialog();
                        view.PostArchivesArchiveIdGoods_Success();
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void DeleteGoodsBatch(DeleteGoodsBatchRequestParam param) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        // The batch parameter is sent as given; the callbacks report only success or failure,
        // without a response body.
        Subscription subscription = BookshelfApiWrapper.getInstance().DeleteGoodsBatch(param).
                subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {
                        view.hideLoadingDialog();
                        view.DeleteGoodsBatch_Fail( );
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.hideLoadingDialog();
                        view.DeleteGoodsBatch_Success( );
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 设置从本地数据库获取到的数据
     */
    @Override
    public void setDBdata() {
        // Whatever the cache returns for each key, including for a key never written, is passed
        // straight to the view together with the true flag.
        List<GetArchivesResponse> getArchivesResponse = (List<GetArchivesResponse>) aCache.getAsObject(ACACHE_ARCHIVESRESPONSELIST);
        GetBookshelfResponse getBookshelfResponse = (GetBookshelfResponse) aCache.getAsObject(ACACHE_GETBOOKSHELFRESPONSE);
        ArrayList<RecommendedBook> arrayList = (ArrayList<RecommendedBook>) aCache.getAsObject(ACACHE_RECOMMENDEDBOOK);
        view.getBookshelfAllDataSuccess(true, getArchivesResponse, getBookshelfResponse, arrayList);
    }
}
