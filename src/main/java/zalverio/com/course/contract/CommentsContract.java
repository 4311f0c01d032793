/*
 * Pairs view and presenter for a content's comment list: the presenter fetches pages and sends or
 * deletes comments by content id, and the view gets a success or fail callback for each.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 书评列表页面
 */

public interface CommentsContract {
    interface View extends BaseView {

        /**
         * Gets one page wrapped in BasePageResponse, with no page number passed back beside it.
         */
        void getCommentsSuccess(BasePageResponse<LastComment> response);

        void getCommentsFail();

        /**
         * Send and delete outcomes carry no data, only success or failure.
         */
        void sendCommentSuccess();

        void sendCommentFail();

        void deleteCommentSuccess();

        void deleteCommentFial();
    }


    interface Presenter extends BasePresenter {

        void getComments(int contentId, String parentId, int pageNum);

        void sendComment(int contentId, CommentsRequestParam param);

        void deleteComment(int contentId, String commentId);
    }
}
