/*
 * Drives a content detail screen: it loads the content, its liking users and its comments as a
 * chain, and handles like, favorite, visibility, delete and comment actions. getContentDetail
 * stores the content in mContent and calls getPraiseComments, which stores the likers in
 * mPraiseUserList and calls getContentComments for page 1. Only that first comment page delivers
 * the combined onGetContentDetailSuccess; later pages go to onGetContentCommentsSuccess and read
 * nothing cached. Every request registers its subscription in mCompositeSubscription, and all
 * entry points except the two like calls return early when checkHttp fails.
 */
package com.zalverio.circle.company.presenter;

import com.zalverio.circle.company.contract.QaTalkDetailContract;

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
 * 精选内容详情
 */
public class QaTalkDetailPresenterImpl extends BaseCommonPresenter<QaTalkDetailContract.View> implements QaTalkDetailContract.Presenter {

    /**
     * Set by getContentDetail before the chain goes on. getPraiseComments and comment page 1 read
     * it, so both must run only after a detail load has stored a content.
     */
    private Content mContent = null;
    /**
     * Filled from the liking-users page. It keeps its earlier value (initially null) when that
     * response is null, and is passed as it is to onGetContentDetailSuccess.
     */
    private ArrayList<User> mPraiseUserList = null;

    public QaTalkDetailPresenterImpl(QaTalkDetailContract.View view) {
        super(view);
    }

    @Override
    public void getContentDetail(int content_id) {
        // When checkHttp fails, the view gets the failure callback at once and no request is made.
        if (!checkHttp()) {
            view.onGetContentDetailFailed();
            return;
        }
        Subscription subscribe = ContentApiApiWrapper.getInstance()
                .GetContentsContentId("" + content_id)
                .subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        // Every failure path of the chain, and its final success step, calls
                        // hideLoadingDialog, although no step of the chain shows the dialog
                        // itself.
                        view.hideLoadingDialog();
                        view.onGetContentDetailFailed();
                    }

                    @Override
                    public void onCallNext(Content content) {
                        if (content != null) {
                            mContent = content;
                            // Continues with the id taken from the returned content rather than
                            // the argument, and requests likers from page 0.
                            getPraiseComments(mContent.getContent_id(), 0);
                        } else {
                            // A null content is handled the same way as a request error.
                            view.hideLoadingDialog();
                            view.onGetContentDetailFailed();
                        }
                    }

                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void getPraiseComments(int content_id, int pager) {
        // Unlike the other two chain steps, a failed checkHttp here returns without calling any
        // view method.
        if (!checkHttp())
            return;

        Subscription subscription = ContentApiApiWrapper.getInstance()
                .GetContentsContentIdLikeUsers("" + content_id, pager, 10)
                .subscribe(new SimpleCommonCallBack<GetContentsContentIdLikeUsersResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.onGetContentDetailFailed();
                    }

                    @Override
                    public void onCallNext(GetContentsContentIdLikeUsersResponse response) {
                        if (response != null) {
                            // The cast requires response.items to be an ArrayList at runtime;
                            // otherwise it throws ClassCastException.
                            mPraiseUserList = (ArrayList<User>) response.items;
                        }
                        // The chain goes on even when the response is null, so missing likers do
                        // not block the detail; comments always start at page 1 here.
                        getContentComments(mContent.getContent_id(), 1);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getContentComments(int content_id, final int pager) {
        if (!checkHttp()) {
            view.onGetContentDetailFailed();
            return;
        }

        Subscription subscribe = ContentApiApiWrapper.getInstance()
                .GetContentsContentIdComments("" + content_id, pager, 20)
                .subscribe(new SimpleCommonCallBack<ContentCommentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        // A comment error on the first page reports onGetContentDetailFailed;
                        // a later page reports onGetContentCommentsFailed.
                        view.hideLoadingDialog();
                        if (pager == 1)
                            view.onGetContentDetailFailed();
                        else
                            view.onGetContentCommentsFailed();
                    }

                    @Override
                    public void onCallNext(ContentCommentsResponse comments) {
                        // pager == 1 marks the initial load. For example, a load through
                        // getContentDetail ends here with pager 1 and emits the combined result,
                        // while a later getContentComments(id, 2) goes to
                        // onGetContentCommentsSuccess.
                        if (pager == 1) {
                            view.hideLoadingDialog();
                            //第一页合并内容包括评论和点赞等
                            view.onGetContentDetailSuccess(mContent, mPraiseUserList, comments);
                        } else {
                            view.onGetContentCommentsSuccess(comments);
                        }
                    }

                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void cancelPraise(final int content_id) {
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .DeleteContentsContentIdLike("" + content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onCancelPraiseSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void doPraise(int content_id) {
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PutContentsContentIdLikes("" + content_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onDoPraiseSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void deleteContent(int content_id) {
        if (!checkHttp()) {
            return;
        }
        // The dialog is shown only after checkHttp passes, and both callbacks hide it.
        view.showLoadingDialog();
        Subscription subscribe = ContentApiApiWrapper.getInstance()
                .DeleteContentsContentId("" + content_id)
                .subscribe(new SimpleCommonCallBack<DelContent>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.onDeleteContentFailed();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(DelContent content) {
                        view.hideLoadingDialog();
                        view.onDeleteContentSuccess();
                    }

                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void modifyContentInfo(int content_id, final int isOpen) {
        if (!checkHttp())
            return;
        view.showLoadingDialog();
        PutContentsContentIdRequestParam param = new PutContentsContentIdRequestParam();
        param.is_open = isOpen;
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PutContentsContentId("" + content_id, param)
                .subscribe(new SimpleCommonCallBack<Content>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Content response) {
                        view.hideLoadingDialog();
                        view.onModifyContentInfoSuccess(isOpen);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void doFavoriteByContentId(int content_id) {
        if (!checkHttp()) {
            return;
        }
        PostCollectionsRequestParam param = new PostCollectionsRequestParam();
        // collection_type is fixed at 1 for every favorite made here, and collection_type_id holds
        // the int content id.
        param.collection_type = 1;
        param.collection_type_id = content_id;
        Subscription subscription = CollectionApiApiWrapper.getInstance()
                .PostCollections(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onDaFavoriteSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelFavoriteByContentId(int content_id) {
        if (!checkHttp()) {
            return;
        }
        // Unfavoriting sends a one-element batch that holds the content id as a string in
        // collection_ids; for example, 42 gives ["42"].
        List<String> list = new ArrayList<String>();
        list.add(content_id + "");
        DeleteCollectionsBatchRequestParam param = new DeleteCollectionsBatchRequestParam();
        // The cast always succeeds because list was created as an ArrayList.
        param.collection_ids = (ArrayList<String>) list;
        Subscription subscription = CollectionApiApiWrapper.getInstance()
                .DeleteCollectionsBatch(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.onCancelFavoriteSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void sendTextComment(int content_id, CommentsRequestParam param) {
        if (!checkHttp()) {
            return;
        }
        // The dialog is shown before posting and hidden in both outcomes; on success the
        // LastComment from the response is handed to the view.
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .PostContentsContentIdComments("" + content_id, param)
                .subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.sendTextCommentFail();
                    }

                    @Override
                    public void onCallNext(LastComment lastComment) {
                        view.hideLoadingDialog();
                        view.sendTextCommentSuccess(lastComment);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void deleteComment(int contentId, String commentId) {
        if(!checkHttp()){
            return;
        }
        Subscription subscription = ContentApiApiWrapper.getInstance()
                .DeleteContentsContentIdCommentsCommentId(""+contentId,""+commentId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.deleteCommentFial();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.deleteCommentSuccess();
                    }

                });
        mCompositeSubscription.add(subscription);
    }
}
