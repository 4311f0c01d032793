/*
 * Defines the contract for a content detail screen: loading the content with its liking users and
 * comments, paging comments, changing visibility, deleting, liking, favoriting, and posting or
 * deleting comments. In QaTalkDetailPresenterImpl, getContentDetail chains into getPraiseComments
 * and then getContentComments. The view's combined onGetContentDetailSuccess therefore arrives
 * only after all three requests have finished.
 */
package com.zalverio.circle.company.contract;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;

/**
 * 内容详情
 */
public interface QaTalkDetailContract {
    interface View extends BaseView {

        /**
         * Fired once, for comment page 1, and bundles the stored content, the stored page of
         * liking users (null if that response was null) and the first comments page.
         */
        void onGetContentDetailSuccess(Content content, ArrayList<User> praiseUserList, ContentCommentsResponse contentCommentsResponse);

        void onGetContentDetailFailed();

        /**
         * Receives comment pages after the first; page 1 goes to onGetContentDetailSuccess
         * instead.
         */
        void onGetContentCommentsSuccess(ContentCommentsResponse contentCommentsResponse);   //获取评论

        void onGetContentCommentsFailed(); //获取评论失败

        /**
         * operate is the is_open value that was passed to modifyContentInfo.
         */
        void onModifyContentInfoSuccess(int operate);

        void onDeleteContentSuccess();  //删除内容

        void onDeleteContentFailed();  //删除内容失败

        void onCancelPraiseSuccess();  //取消点赞

        void onDoPraiseSuccess();  //点赞


        void sendTextCommentSuccess(LastComment lastComment);   //发送文字

        void sendTextCommentFail();  //发送文字失败

        void onCancelFavoriteSuccess();  //取消收藏

        void onDaFavoriteSuccess();  //收藏

        void deleteCommentSuccess();

        void deleteCommentFial();

    }

    interface Presenter extends BasePresenter{
        void getContentDetail(int content_id);

        /**
         * pager goes straight to the liking-users request with page size 10; getContentDetail
         * starts it at 0, while comments start at 1.
         */
        void getPraiseComments(int content_id, int pager);

        void getContentComments(int content_id, int pager);

        void modifyContentInfo(int content_id, int operate);

        void deleteContent(int content_id);

        void cancelPraise(int content_id);

        void doPraise(int content_id);

        void cancelFavoriteByContentId(int content_id);

        void doFavoriteByContentId(int content_id);

        void sendTextComment(int content_id, CommentsRequestParam param);

        /**
         * commentId is a String, while content_id is an int that the presenter converts to a
         * string.
         */
        void deleteComment(int content_id, String commentId);
    }

}
