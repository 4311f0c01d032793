package com.zalverio.circle.read_circle.presenter;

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
import zalverio.com.api.service.CollectionApiApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Presenter for the content detail screen. The first load is a chain of three requests: content,
 * then likers, then the first page of comments. The view gets all three in one
 * onGetContentDetailSuccess call.
 */
public class DetailPresenterImpl extends BaseCommonPresenter<DetailContract.View>
        implements DetailContract.Presenter {

    /**
     * Holds the content from getContentDetail. getPraiseComments and page 1 of getContentComments
     * both read it, so it must be set before they complete.
     */
    private Content mContent = null;
    /**
     * Keeps its previous value when the likers response is null.
     */
    private ArrayList<User> mPraiseUserList = null;


    public DetailPresenterImpl(DetailContract.View view) {
        super(view);
    }

    /**
     * Unlike most calls here, a failed network check is reported to the view.
     */
    @Override
    public void getContentDetail(int contentId) {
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
                        if (content != null) {
                            mContent = content;
                            // The chain continues with likers page 0, using the id from the
                            // returned content rather than the argument.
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
        if (!checkHttp()) {
            return;
        }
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
                    // The cast is unchecked, so the items list must actually be an ArrayList.
                    mPraiseUserList = (ArrayList) getContentsContentIdLikeUsersResponse.items;
                }
                getContentComments(mContent.getContent_id(), 1);
            }
        });
        mCompositeSubscription.add(subscription);
    }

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
                    view.onGetContentDetailFailed();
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
     * There is no network check. Only success reaches the view, and a failed request produces no
     * callback.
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
     * This works like cancelPraise: no network check and no callback on failure.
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

                        // The fail callback runs before the dialog is hidden, while on success the
                        // dialog is hidden first.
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
        requestParam.is_open = isOpen;


        Subscription subscription = ContentApiApiWrapper.getInstance().PutContentsContentId("" + contentId, requestParam)
                .subscribe(
                        new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                view.hideLoadingDialog();
                            }

                            @Override
                            public void onCallNext(Content content) {
                                view.hideLoadingDialog();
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
        // collection_type_id carries the content id. There is no callback on failure.
        PostCollectionsRequestParam mPostCollectionsRequestParam = new PostCollectionsRequestParam();
        mPostCollectionsRequestParam.collection_type = 1;
        mPostCollectionsRequestParam.collection_type_id = contentId;
        Subscription subscription = CollectionApiApiWrapper.getInstance().PostCollections(mPostCollectionsRequestParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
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

        // The content id is sent as the only entry in collection_ids. The cast holds because mIds
        // is created as an ArrayList.
        List<String> mIds = new ArrayList<>();
        mIds.add("" + contentId);
        DeleteCollectionsBatchRequestParam mDeleteCollectionsBatchRequestBody = new DeleteCollectionsBatchRequestParam();
        mDeleteCollectionsBatchRequestBody.collection_ids = (ArrayList<String>) mIds;

        Subscription subscription = CollectionApiApiWrapper.getInstance().DeleteCollectionsBatch(
                mDeleteCollectionsBatchRequestBody).subscribe(
                new SimpleCommonCallBack<Void>(mCompositeSubscription) {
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


    /**
     * The created comment is passed to the view on success.
     */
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
                view.sendTextCommentSuccess(commentsResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * This matches deleteComment in CommentsPresenterImpl: no dialog, and success or fail only.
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

}
