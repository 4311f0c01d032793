/*
 * Posts a new comment on a content item and reports the result to the view. publishComment fills a
 * PublishCommentParams with the text and, for a reply, the target user and comment ids. It then
 * subscribes through the FoundApiWrapper singleton and tracks the Subscription in
 * mCompositeSubscription.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.param.found.PublishCommentParams;
import com.base.basesdk.data.response.foundResponse.Comment;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.EditTextContract;

import rx.Subscription;

public class EditTextPresenterImpl extends BaseCommonPresenter<EditTextContract.EditTextView> implements
        EditTextContract.EditTextPresenter {

    public EditTextPresenterImpl(EditTextContract.EditTextView editTextView) {
        super(editTextView);
    }

    @Override
    public void publishComment(String content, int currentContentId, int to_user_id, int to_comment_id) {
        PublishCommentParams publishCommentParams = new PublishCommentParams();
        publishCommentParams.setContent(content);

        // Reply targets are set only when both ids are positive. For example, to_user_id 7 with
        // to_comment_id 0 leaves neither field set on the params.
        if (to_user_id > 0 && to_comment_id > 0) {
            publishCommentParams.setTo_user_id(to_user_id);
            publishCommentParams.setTo_comment_id(to_comment_id);
        }

        Subscription subscription = FoundApiWrapper.getInstance().publishComment(currentContentId, publishCommentParams)
                .subscribe(new SimpleCommonCallBack<Comment>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onPublishCommentFailed();
                    }

                    @Override
                    public void onCallNext(Comment comment) {
                        // The Comment from the response is handed to the view.
                        view.onPublishCommentSuccess(comment);
                    }

                });

        mCompositeSubscription.add(subscription);
    }

}
