/*
 * Defines the comments screen's exchange: the presenter lists a content item's comments a page at
 * a time, posts one and deletes one, and the view has a success and a fail callback for each; only
 * the listing returns data, as a BasePageResponse of LastComment.
 */
package com.zalverio.circle.read_circle.contract;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CommentsContract {

    interface View extends BaseView {
        void getCommentsSuccess(BasePageResponse<LastComment> response);

        void getCommentsFail();

        void sendCommentSuccess();

        void sendCommentFail();

        void deleteCommentSuccess();

        void deleteCommentFial();

    }

    interface Presenter extends BasePresenter {
        /**
         * parentId is passed as a String while page is an int.
         */
        void getComments(int contentId, String parentId, int page);

        void sendComment(int contentid, CommentsRequestParam requestParam);

        void deleteComment(int contentId, String commentId);
    }

}
