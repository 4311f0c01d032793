/*
 * Presenter behind two content detail screens: a newer one built on DetailContract.View and an
 * older one built on DetailContract.DetailView. The inherited view field serves the shared calls;
 * the DetailView constructor wraps the older screen in DetailViewForwarder for that field and also
 * keeps it in mDetailView, which the FoundApiWrapper-based calls use directly. A full detail load
 * on the newer screen chains three requests, content, then the first page of like users, then the
 * first page of comments, parking the first two results in fields until the third arrives. Every
 * Subscription is added to mCompositeSubscription.
 */
package com.zalverio.circle.read_circle.presenter;

import android.text.TextUtils;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.foundResponse.CommentResponse;
import com.base.basesdk.data.response.foundResponse.ContentRelatedArticlesResponse;
import com.zalverio.circle.read_circle.contract.DetailContract;

import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.param.collection.PostCollectionsRequestParam;
import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.param.content.PutContentsContentIdRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.service.CollectionApiApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.cons.Common;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class DetailPresenterImpl extends BaseCommonPresenter<DetailContract.View>
        implements DetailContract.Presenter, DetailContract.DetailPresenter {

    /**
     * Content from the last successful getContentDetail; getPraiseComments reads its id to ask for
     * comments and the first comments page reports it, so it must be set before either runs.
     */
    private Content mContent = null;
    /**
     * Like users from the last getPraiseComments answer; it stays null, and is reported as null,
     * when that answer was null.
     */
    private ArrayList<User> mPraiseUserList = null;


    /**
     * The older detail screen, set only by its constructor.
     */
    private DetailContract.DetailView mDetailView;

    /**
     * With this constructor mDetailView stays null, so only the methods that go through view can
     * be used.
     */
    public DetailPresenterImpl(DetailContract.View view) {
        super(view);
    }

    /**
     * For the older detail screens: praise, favorite, open and delete answer them through a View
     * that hands each answer on.
     */
    public DetailPresenterImpl(DetailContract.DetailView detailView) {
        super(new DetailViewForwarder(detailView));
        mDetailView = detailView;
    }

    @Override
    public void getContentDetail(int contentId) {
        // Unlike most methods here, a failed offline check is reported to the view as a failed
        // detail load.
        if (!checkHttp()) {
            view.onGetContentDetailFailed();
            return;
        }
        Subscription subscription = ContentApiApiWrapper.getInstance().GetContentsContentId("" + contentId).subscribe(
                new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.onGetContentDetailFailed();
                    }

                    @Override
                    public void onCallNext(Content content) {
                        // A non-null content does not end the load: the dialog stays up and the
                        // next request in the chain is sent. A null one ends it as a failure.
                        if (content != null) {
                            mContent = content;
                            getPraiseComments(mContent.getContent_id(), 0);
                        } else {
                            view.hideLoadingDialog();
                            view.onGetContentDetailFailed();
                        }
                    }
                }
        );
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getPraiseComments(int contentId, int page) {
        // Offline, this returns without a callback, so a chained detail load stops here with no
        // result on the view.
        if (!checkHttp()) {
            return;
        }
        // Fetches page 0 with 10 users a page; a failure is reported as a failed detail load, not
        // as a separate like-list error.
        Subscription subscription = ContentApiApiWrapper.getInstance().GetContentsContentIdLikeUsers("" + contentId, page
                , 10).subscribe(new SimpleCommonCallBack<GetContentsContentIdLikeUsersResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.onGetContentDetailFailed();
            }

            @Override
            public void onCallNext(GetContentsContentIdLikeUsersResponse getContentsContentIdLikeUsersResponse) {
                if (getContentsContentIdLikeUsersResponse != null) {
                    // The raw cast requires items to be an ArrayList at run time.
                    mPraiseUserList = (ArrayList) getContentsContentIdLikeUsersResponse.items;
                }
                // The comments request uses mContent's id, not the contentId argument, and asks
                // for page 1, so even when called on its own this step reads mContent and finishes
                // a detail load.
                getContentComments(mContent.getContent_id(), 1);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Page 1 finishes a detail load and later pages are plain paging, 20 comments each. For
     * example pager 1 hides the dialog and reports mContent, mPraiseUserList and the comments
     * together; pager 2 reports only the comments and leaves the dialog alone. A failure on page 1
     * counts as a failed detail load.
     */
    @Override
    public void getContentComments(int contentId, final int pager) {
        if (!checkHttp()) {
            view.onGetContentDetailFailed();
            return;
        }
        Subscription subscription = ContentApiApiWrapper.getInstance().GetContentsContentIdComments("" + contentId, pager
                , 20).subscribe(new SimpleCommonCallBack<ContentCommentsResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                if (pager == 1) {
                    view.onGetContentDetailFailed();
                } else {
                    view.onGetContentCommentsFailed();
                }

            }

            @Override
            public void onCallNext( ContentCommentsResponse response) {
                if (pager == 1) {
                    view.hideLoadingDialog();
                    view.onGetContentDetailSuccess(mContent, mPraiseUserList, response);
                } else {
                    view.onGetContentCommentsSuccess(response);
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Sent without an offline check; a failure gets no callback, so the view hears only of
     * success.
     */
    @Override
    public void cancelPraise(int contentId) {
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentIdLike("" +
                contentId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.onCancelPraiseSuccess();
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Like cancelPraise: no offline check, and only success reaches the view.
     */
    @Override
    public void doPraise(int contentId) {
        Subscription subscription = ContentApiApiWrapper.getInstance().PutContentsContentIdLikes("" +
                contentId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.onDoPraiseSuccess();
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void deleteContent(int contentId) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentId("" + contentId).subscribe(
                new SimpleCommonCallBack<DelContent>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {

                        // The failure is reported before the dialog is hidden, while success hides
                        // it first.
                        view.onDeleteContentFailed();
                        view.hideLoadingDialog();

                    }

                    @Override
                    public void onCallNext(DelContent delContent) {

                        view.hideLoadingDialog();
                        view.onDeleteContentSuccess(delContent);

                    }
                }
        );
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void modifyContentInfo(final int contentId, final int isOpen) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        PutContentsContentIdRequestParam requestParam = new PutContentsContentIdRequestParam();
        // is_open is the only field set on the request.
        requestParam.is_open = isOpen;


        Subscription subscription = ContentApiApiWrapper.getInstance().PutContentsContentId("" + contentId, requestParam)
                .subscribe(
                        new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                // A failed update only hides the dialog; the view gets no failure
                                // callback.
                                view.hideLoadingDialog();
                            }

                            @Override
                            public void onCallNext(Content content) {
                                view.hideLoadingDialog();
                                // The view receives the isOpen value that was requested, not a
                                // value read from the returned Content.
                                view.onModifyContentInfoSuccess(isOpen);
                            }
                        }
                );
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void doFavoriteByContentId(int contentId) {
        if (!checkHttp()) {
            return;
        }
        PostCollectionsRequestParam mPostCollectionsRequestParam = new PostCollectionsRequestParam();
        // The collection type is fixed at 1 and the target is the content id.
        mPostCollectionsRequestParam.collection_type = 1;
        mPostCollectionsRequestParam.collection_type_id = contentId;
        Subscription subscription = CollectionApiApiWrapper.getInstance().PostCollections(mPostCollectionsRequestParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    // A failed request gets no callback; only success reaches the view.
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onDaFavoriteSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void cancelFavoriteByContentId(int contentId) {
        if (!checkHttp()) {
            return;
        }

        // Cancelling goes through the batch delete with a one-element list whose only id is the
        // content id as text; the cast below works because mIds is created as an ArrayList.
        List<String> mIds = new ArrayList<>();
        mIds.add("" + contentId);
        DeleteCollectionsBatchRequestParam mDeleteCollectionsBatchRequestBody = new DeleteCollectionsBatchRequestParam();
        mDeleteCollectionsBatchRequestBody.collection_ids = (ArrayList<String>) mIds;

        Subscription subscription = CollectionApiApiWrapper.getInstance().DeleteCollectionsBatch(
                mDeleteCollectionsBatchRequestBody).subscribe(
                new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    // As with adding, a failure here is silent.
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onCancelFavoriteSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void sendTextComment(int contentId, CommentsRequestParam requestParam) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance().PostContentsContentIdComments("" + contentId,
                requestParam).subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.sendTextCommentFail();
            }

            @Override
            public void onCallNext(LastComment commentsResponse) {
                view.hideLoadingDialog();
                // Unlike CommentsPresenterImpl.sendComment, the created comment is passed on to
                // the view.
                view.sendTextCommentSuccess(commentsResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Through DetailViewForwarder both outcomes stop there, since its comment-delete callbacks are
     * empty.
     */
    @Override
    public void deleteComment(int contentId, String commentId) {
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentIdCommentsCommentId("" + contentId,"" +
                commentId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.deleteCommentFial();
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.deleteCommentSuccess();

            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Older-screen load: it uses mDetailView directly, so the presenter must come from the
     * DetailView constructor, and it makes no offline check. Success passes the content and
     * shouldPreventEditTextShow on without hiding the dialog; a null content counts as a failure.
     */
    @Override
    public void getContentDetail(int contentId, final boolean shouldPreventEditTextShow) {
        mDetailView.showLoadingDialog();
        Subscription subscription = FoundApiWrapper.getInstance().getContentDetail(contentId)
                .subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mDetailView.hideLoadingDialog();
                        mDetailView.onGetContentDetailFailed();
                    }

                    @Override
                    public void onCallNext(Content content) {
                        if (content != null) {
                            mDetailView.onGetContentDetailSuccess(content, shouldPreventEditTextShow);
                        } else {
                            mDetailView.hideLoadingDialog();
                            mDetailView.onGetContentDetailFailed();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 15 comments a page; a negative index asks for the first page.
     */
    @Override
    public void getContentComments(int contentId, int index, final boolean shouldInitRelatedArticles) {
        // Example: index -3 gives page 0 and isLoadMore false; index 2 gives page 2 and isLoadMore
        // true.
        final int page = Math.max(0, index);
        final boolean isLoadMore = page > 0;
        Subscription subscription = FoundApiWrapper.getInstance().getContentComments(contentId, page, 15)
                .subscribe(new SimpleCommonCallBack<CommentResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mDetailView.hideLoadingDialog();
                        mDetailView.onGetContentCommentsFailed();
                    }

                    @Override
                    public void onCallNext(CommentResponse commentResponse) {
                        // A null response is reported as no comments, with
                        // shouldInitRelatedArticles passed through, rather than as an error.
                        if (commentResponse != null) {
                            mDetailView.onGetContentCommentsSuccess(commentResponse.getItems(), commentResponse.getNext(),
                                    shouldInitRelatedArticles, isLoadMore);
                        } else {
                            mDetailView.onGetContentCommentsNone(shouldInitRelatedArticles);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getContentRelatedArticles(int goods_id, int content_id) {
        // The first page starts at offset 0.
        getRelatedArticles(goods_id, content_id, 0, true);
    }

    @Override
    public void getContentRelatedArticlesMore(int goods_id, int content_id, int index) {
        // Later pages pass the caller's index on unchanged as the offset.
        getRelatedArticles(goods_id, content_id, index, false);
    }

    /**
     * 5 related articles a page from offset; the first page clears the list, a later one hides the
     * dialog and answers failures and empty pages through their own callbacks.
     */
    private void getRelatedArticles(int goods_id, int content_id, int offset, final boolean isFirstPage) {
        Subscription subscription = FoundApiWrapper.getInstance().getContentRelatedArticles(goods_id, content_id, offset, 5)
                .subscribe(new SimpleCommonCallBack<ContentRelatedArticlesResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Errors hide the dialog on both pages, while success hides it only for
                        // later pages.
                        mDetailView.hideLoadingDialog();
                        if (isFirstPage) {
                            mDetailView.onGetContentRelatedArticleFailed();
                        } else {
                            mDetailView.onGetRelatedArticlesMoreFailed();
                        }
                    }

                    @Override
                    public void onCallNext(ContentRelatedArticlesResponse response) {
                        if (!isFirstPage) {
                            mDetailView.hideLoadingDialog();
                        }
                        // With a null response the callback is picked by page:
                        // onGetContentRelatedArticleNone for the first, onGetRelatedNone for later
                        // ones.
                        if (response != null) {
                            mDetailView.onGetContentRelatedArticleSuccess(response.getItems(), response.getNext(), isFirstPage);
                        } else if (isFirstPage) {
                            mDetailView.onGetContentRelatedArticleNone();
                        } else {
                            mDetailView.onGetRelatedNone();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getVodVideoInfo(String vid) {
        // The dialog is hidden on both outcomes; a null info or a null play set ends the call with
        // no further callback.
        Subscription subscription = FoundApiWrapper.getInstance().getVodVideoInfo(vid)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        mDetailView.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(VodVideoInfo vodVideoInfo) {
                        mDetailView.hideLoadingDialog();
                        if (vodVideoInfo != null && vodVideoInfo.getPlaySet() != null) {
                            mDetailView.onGetVodVideoInfoSuccess(vodVideoInfo.getPlaySet());
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Audio (type 3) needs a radio url and video (type 2) a play url; anything else is refused
     * with the first reason that fails.
     */
    @Override
    public void doOffline(android.view.View itemView, Content content) {
        // The checks run in order and the first match wins: null content, then a type other than
        // audio or video, then a missing address. For example a video whose mvs_video_info is
        // present but whose play url is null gets the third message.
        String errorMsg = null;
        if (content == null) {
            errorMsg = "下载资源为空";
        } else if (content.getContent_type() != Common.VIEW_TYPE_AUDIO && content.getContent_type() != Common.VIEW_TYPE_VIDEO) {
            errorMsg = "不支持该资源的下载";
        } else if ((content.getContent_type() == Common.VIEW_TYPE_AUDIO && TextUtils.isEmpty(content.getRadio_url()))
                || (content.getContent_type() == Common.VIEW_TYPE_VIDEO && (content.getMvs_video_info() == null
                || content.getMvs_video_info().getVideo_play_url() == null))) {
            errorMsg = "下载地址出错";
        }
        if (errorMsg != null) {
            mDetailView.onOfflineError(itemView, errorMsg);
            return;
        }
        // The download is built and queued only when every check passed; a null DownloadInfo ends
        // the call with no task and no message to the view.
        DownloadInfo downloadInfo = DownloadHelper.formContentToDownloadInfo(content, 1, content.getContent_id(), -1);
        if (downloadInfo != null) {
            DownloadService.getDownloadManager().addTask(downloadInfo, null, false);
        }
    }

    /**
     * Hands the answers of the calls both screens share on to the older detail view.
     */
    private static class DetailViewForwarder implements DetailContract.View {

        /**
         * The wrapped older screen; every forwarded call goes to it.
         */
        private final DetailContract.DetailView mDetailView;

        DetailViewForwarder(DetailContract.DetailView detailView) {
            mDetailView = detailView;
        }

        @Override
        public void showLoadingDialog() {
            mDetailView.showLoadingDialog();
        }

        @Override
        public void showLoadingDialog(String msg) {
            mDetailView.showLoadingDialog(msg);
        }

        @Override
        public void hideLoadingDialog() {
            mDetailView.hideLoadingDialog();
        }

        /**
         * The combined detail result has no counterpart on the older screen, so it is not
         * forwarded; the comments page, text comment and comment delete callbacks below are also
         * left empty.
         */
        @Override
        public void onGetContentDetailSuccess(Content contents, ArrayList<User> users, ContentCommentsResponse contentCommentsResponse) {
        }

        @Override
        public void onGetContentDetailFailed() {
            mDetailView.onGetContentDetailFailed();
        }

        @Override
        public void onModifyContentInfoSuccess(int isOpen) {
            mDetailView.onModifyContentInfoSuccess(isOpen);
        }

        @Override
        public void onDoPraiseSuccess() {
            mDetailView.onDoPraiseSuccess();
        }

        @Override
        public void onCancelPraiseSuccess() {
            mDetailView.onCancelPraiseSuccess();
        }

        @Override
        public void onGetContentCommentsFailed() {
            mDetailView.onGetContentCommentsFailed();
        }

        @Override
        public void onGetContentCommentsSuccess(ContentCommentsResponse contentCommentsResponse) {
        }

        @Override
        public void sendTextCommentSuccess(LastComment lastComment) {
        }

        @Override
        public void sendTextCommentFail() {
        }

        @Override
        public void onDaFavoriteSuccess() {
            mDetailView.onDaFavoriteSuccess();
        }

        @Override
        public void onCancelFavoriteSuccess() {
            mDetailView.onCancelFavoriteSuccess();
        }

        /**
         * The older screen's delete callback takes no argument, so the DelContent answer goes no
         * further.
         */
        @Override
        public void onDeleteContentSuccess(DelContent response) {
            mDetailView.onDeleteContentSuccess();
        }

        @Override
        public void onDeleteContentFailed() {
            mDetailView.onDeleteContentFailed();
        }

        @Override
        public void deleteCommentSuccess() {
        }

        @Override
        public void deleteCommentFial() {
        }
    }
}
