/*
 * Presenter for a content detail screen. Almost every public method starts one request through the
 * FoundApiWrapper singleton, subscribes an anonymous SimpleCommonCallBack, and adds the returned
 * Subscription to mCompositeSubscription so it is grouped with the presenter's other pending
 * calls. Results go back only through view callbacks: nothing is returned, and no state is kept
 * between calls except that subscription group. Comments are requested with a page size of 15 and
 * related articles with a page size of 5, and both related-article methods share one private
 * helper. doOffline makes no network call: it checks a Content locally and then either reports an
 * error to the view or hands the content to the download manager.
 */
package com.zalverio.ui.found.p.impl;

import android.text.TextUtils;
import android.view.View;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.param.found.FavoriteParams;
import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.data.response.foundResponse.CommentResponse;
import com.base.basesdk.data.response.foundResponse.ContentRelatedArticlesResponse;
import com.base.basesdk.data.response.foundResponse.Favorite;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.thirdparty.klog.KLog;
import com.zalverio.download.DownloadService;
import com.zalverio.ui.found.p.DetailContract;

import rx.Subscription;

public class DetailPresenterImpl extends BaseCommonPresenter<DetailContract.DetailView> implements
        DetailContract.DetailPresenter {

    public DetailPresenterImpl(DetailContract.DetailView detailView) {
        super(detailView);
    }

    @Override
    public void getContentComments(int currentContentId, int currentIndex, final boolean shouldInitRelatedArticles) {
        // Negative indexes are clamped to 0, so -1 asks for the first page. The clamped value is
        // both what the server receives and what decides isLoadMore.
        final int page = Math.max(0, currentIndex);

        // Page 0 counts as a first load and any later index as a load-more, and the flag is passed
        // to the view with the results; for example, currentIndex 15 gives page 15 and isLoadMore
        // true.
        final boolean isLoadMore = page > 0;

        // Asks the server for a page size of 15 starting at index page.
        Subscription subscription = FoundApiWrapper.getInstance()
                .getContentComments(currentContentId, page, 15)
                .subscribe(new SimpleCommonCallBack<CommentResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetContentCommentsFailed();
                    }

                    @Override
                    public void onCallNext(CommentResponse commentResponse) {
                        // A null next sends the response to the none callback even when items came
                        // back, so items from a response without next never reach
                        // onGetContentCommentsSuccess.
                        if (commentResponse != null && commentResponse.getNext() != null) {
                            // next arrives as a string, so "30" becomes 30 here; a non-numeric
                            // value makes parseInt throw NumberFormatException.
                            int nextPage = Integer.parseInt(commentResponse.getNext());
                            view.onGetContentCommentsSuccess(commentResponse.getItems(), nextPage,
                                    shouldInitRelatedArticles, isLoadMore);
                        } else {
                            // This is called only when the success branch did not run.
                            view.onGetContentCommentsNone(shouldInitRelatedArticles);
                        }
                    }

                });

        // Adding the request to the CompositeSubscription means that unsubscribing the group
        // cancels it together with the presenter's other requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getContentDetail(int currentContentId, final boolean shouldPreventEditTextShow) {
        // The dialog is shown before subscribing, and in this method only the error callback below
        // hides it.
        view.showLoadingDialog();
        Subscription subscription = FoundApiWrapper.getInstance().getContentDetail(currentContentId)
                .subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetContentDetailFailed();
                    }

                    @Override
                    public void onCallNext(Content content) {
                        // A null body is dropped, so neither the success nor the failure callback
                        // reaches the view.
                        if (content != null)
                            view.onGetContentDetailSuccess(content, shouldPreventEditTextShow);
                    }

                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelFavoriteByContentId(int currentContentId) {
        Subscription subscription = FoundApiWrapper.getInstance().cancelFavoriteByContentId(currentContentId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        // onCallNext receives a Void value, so success carries no data and only
                        // signals the view.
                        view.onCancelFavoriteSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void doFavoriteByContentId(int currentContentId) {
        // The content id is wrapped in FavoriteParams as the request body; the returned Favorite
        // is not passed on, only the fact of success.
        Subscription subscription = FoundApiWrapper.getInstance().addFavorites(new FavoriteParams(currentContentId))
                .subscribe(new SimpleCommonCallBack<Favorite>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Favorite favorite) {
                        view.onDaFavoriteSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelPraise(int currentContentId) {
        // This is the inverse of doPraise: it takes the same content id and gives the same
        // data-free success signal.
        Subscription subscription = FoundApiWrapper.getInstance().cancelPraise(currentContentId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onCancelPraiseSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void doPraise(int currentContentId) {
        Subscription subscription = FoundApiWrapper.getInstance().doPraise(currentContentId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDoPraiseSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void modifyContentInfo(int currentContentId, final int isOpen) {
        // isOpen is captured as final so the success callback echoes the exact value that was
        // sent, and the view learns of the change only after the server accepted it.
        Subscription subscription = FoundApiWrapper.getInstance()
                .modifyContentInfo(currentContentId, isOpen)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onModifyContentInfoSuccess(isOpen);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getContentRelatedArticles(int goods_id, int content_id) {
        // First page of related articles, starting at offset 0; true is passed to the view to mark
        // this as the initial load.
        getRelativeArticles(goods_id, content_id, 0,
                new SimpleCommonCallBack<ContentRelatedArticlesResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetContentRelatedArticleFailed();
                    }

                    @Override
                    public void onCallNext(ContentRelatedArticlesResponse contentRelatedArticlesResponse) {
                        // Unlike the comment list, any non-null response counts as success
                        // whatever next holds, and next is passed on as it is, without parsing.
                        if (contentRelatedArticlesResponse != null)
                            view.onGetContentRelatedArticleSuccess(contentRelatedArticlesResponse.getItems(),
                                    contentRelatedArticlesResponse.getNext(), true);
                        else
                            view.onGetContentRelatedArticleNone();
                    }

                });
    }

    @Override
    public void getContentRelatedArticlesMore(int goods_id, int content_id, final int currentRelatedArticleIndex) {
        // Continues from currentRelatedArticleIndex through the same helper with page size 5 and
        // passes false to mark a follow-up page; a null response goes to onGetRelatedNone, not to
        // the first-page none callback.
        getRelativeArticles(goods_id, content_id, currentRelatedArticleIndex,
                new SimpleCommonCallBack<ContentRelatedArticlesResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetRelatedArticlesMoreFailed();
                    }

                    @Override
                    public void onCallNext(ContentRelatedArticlesResponse contentRelatedArticlesResponse) {
                        // This success path hides the dialog; the first-page success path above
                        // does not.
                        view.hideLoadingDialog();
                        if (contentRelatedArticlesResponse != null)
                            view.onGetContentRelatedArticleSuccess(contentRelatedArticlesResponse.getItems(),
                                    contentRelatedArticlesResponse.getNext(), false);
                        else
                            view.onGetRelatedNone();
                    }

                });
    }

    @Override
    public void getVodVideoInfo(String vid) {
        Subscription subscription = FoundApiWrapper.getInstance()
                .getVodVideoInfo(vid)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        KLog.d("NOME");
                        // On failure the dialog is hidden but the view gets no failure callback.
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(VodVideoInfo vodVideoInfo) {
                        view.hideLoadingDialog();
                        // The response and its play set must both be non-null; otherwise the
                        // dialog is hidden and nothing else happens.
                        if (vodVideoInfo != null && vodVideoInfo.getPlaySet() != null) {
                            view.onGetVodVideoInfoSuccess(vodVideoInfo.getPlaySet());
                        }
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Checks a Content for download in two passes: isDownloadError decides whether the download
     * fails, and the errorMsg chain picks the message from the first check that fails. Both passes
     * test the same conditions in the same order, so any change to one must be matched in the
     * other.
     */
    @Override
    public void doOffline(View itemView, Content content) {
        // content type 3 is audio (radio url), 2 is video (mvs video info)
        boolean isDownloadError = (content == null)
                || (content.getContent_type() != 3
                && content.getContent_type() != 2)
                || (content.getContent_type() == 3 && TextUtils.isEmpty(content
                .getRadio_url()))
                || (content.getContent_type() == 2
                && (content.getMvs_video_info() == null || content
                .getMvs_video_info().getVideo_play_url() == null));

        // Each check below runs only while errorMsg is still null, so the first failing rule wins.
        // That guard also keeps later checks from dereferencing a null content. Example: a
        // non-null type 3 item with an empty radio URL passes the first two checks and gets the
        // address-error message.
        String errorMsg = null;
        if (content == null)
            errorMsg = "下载资源为空";
        if (errorMsg == null
                && content.getContent_type() != 3
                && content.getContent_type() != 2) {
            errorMsg = "不支持该资源的下载";
        }
        if (errorMsg == null
                && content.getContent_type() == 3
                && TextUtils.isEmpty(content.getRadio_url())) {
            errorMsg = "下载地址出错";
        }

        // For type 2, a missing mvs_video_info or a null play URL gives the same message as an
        // empty radio URL does for type 3.
        if (errorMsg == null
                && content.getContent_type() == 2
                && (content.getMvs_video_info() == null || content
                .getMvs_video_info().getVideo_play_url() == null)) {
            errorMsg = "下载地址出错";
        }

        // Content that fails any check has isDownloadError true and a non-null errorMsg. A valid
        // type 2 or 3 item goes to the shared download manager, and the view gets no further
        // callback.
        if (isDownloadError) {
            view.onOfflineError(itemView, errorMsg);
        } else {
            DownloadService.getDownloadManager().startDownload(content);
        }
    }

    @Override
    public void deleteContent(int content_id) {
        // Both outcomes of the delete are reported to the view.
        Subscription subscription = FoundApiWrapper.getInstance()
                .deleteDiaryContent(content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onDeleteContentFailed();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDeleteContentSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Shared by the first-page and load-more related-article calls. The page size is fixed at 5,
     * and the callback the caller passes decides which view methods run. The subscription is
     * tracked here, so callers only supply the callback.
     */
    private void getRelativeArticles(int goods_id, int content_id, int offset,
                                     SimpleCommonCallBack<ContentRelatedArticlesResponse> simpleCommonCallBack) {
        Subscription subscription = FoundApiWrapper.getInstance()
                .getContentRelatedArticles(goods_id, content_id, offset, 5)
                .subscribe(simpleCommonCallBack);

        mCompositeSubscription.add(subscription);
    }

}
