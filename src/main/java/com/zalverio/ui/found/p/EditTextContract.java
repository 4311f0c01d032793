/*
 * Contract for posting a comment: the presenter publishes text for an article with a user id and a
 * comment id, and the view gets the created Comment or a failure.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.foundResponse.Comment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface EditTextContract {
    interface EditTextPresenter extends BasePresenter {
        void publishComment(String content, int articleId, int userId, int commentId);
    }

    interface EditTextView extends BaseView {
        void onPublishCommentSuccess(Comment comment);

        void onPublishCommentFailed();
    }
}
