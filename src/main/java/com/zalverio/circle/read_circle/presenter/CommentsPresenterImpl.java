/*
 * Loads a page of replies to a comment, posts a comment and deletes one for a piece of content,
 * telling CommentsContract.View of each outcome. Every method first calls checkHttp() and returns
 * without any view callback when it is false. Numeric ids become strings by concatenation with ""
 * before reaching ContentApiApiWrapper, and each Subscription is added to mCompositeSubscription.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.CommentsContract;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class CommentsPresenterImpl extends BaseCommonPresenter<CommentsContract.View>
        implements CommentsContract.Presenter {

    public CommentsPresenterImpl(CommentsContract.View view) {
        super(view);
    }

    @Override
    public void getComments(int contentId, String parentId, int page) {
        if (!checkHttp()) {
            return;
        }
        // Pages hold 10 replies. The dialog is hidden on both outcomes although this method never
        // shows it. Concatenation turns a null parentId into the text "null" rather than throwing.
        Subscription subscription = ContentApiApiWrapper.getInstance().getSubComments("" + contentId, "" + parentId, page
                , 10).subscribe(new SimpleCommonCallBack<BasePageResponse<LastComment>>
                (mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.getCommentsFail();
            }

            @Override
            public void onCallNext(BasePageResponse<LastComment> commentsResponse) {
                view.hideLoadingDialog();
                view.getCommentsSuccess(commentsResponse);

            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void sendComment(int contentId, CommentsRequestParam requestParam) {
        if (!checkHttp()) {
            return;
        }
        // Only posting shows the dialog, and both of its callbacks hide it before reporting.
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance().PostContentsContentIdComments("" + contentId,
                requestParam).subscribe(new SimpleCommonCallBack<LastComment>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.sendCommentFail();
            }

            @Override
            public void onCallNext(LastComment commentsResponse) {
                view.hideLoadingDialog();
                // The LastComment returned by the server is not handed on; the view learns only
                // that the post succeeded.
                view.sendCommentSuccess();

            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void deleteComment(int contentId, String commentId) {
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentIdCommentsCommentId("" + contentId,"" +
                commentId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                // Deleting shows no dialog, so neither callback has one to hide.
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
