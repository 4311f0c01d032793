/*
 * Declares two presenter-view pairs for showing a content item. Every presenter method is void,
 * and the paired view declares the callbacks for results, with failure callbacks for only some of
 * the calls. View and Presenter cover the body with its users and comments, visibility, praise,
 * favorite, text comments and deletion. DetailView and DetailPresenter add related articles,
 * load-more flags and video play sets, and report comment and deletion results with different
 * payloads.
 */
package com.zalverio.circle.read_circle.contract;

import com.base.basesdk.data.response.foundResponse.Comment;
import com.base.basesdk.data.response.foundResponse.RelatedArticle;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface DetailContract {

    interface View extends BaseView {
        /**
         * Delivers the content, a list of users and a comments response together in one callback.
         */
        void onGetContentDetailSuccess(Content contents, ArrayList<User> users, ContentCommentsResponse contentCommentsResponse);

        void onGetContentDetailFailed();

        /**
         * isOpen is an int, matching the int that modifyContentInfo takes.
         */
        void onModifyContentInfoSuccess(int isOpen);

        void onDoPraiseSuccess();

        void onCancelPraiseSuccess();

        void onGetContentCommentsFailed();

        void onGetContentCommentsSuccess(ContentCommentsResponse contentCommentsResponse);

        /**
         * Receives the posted comment as a LastComment, whereas CommentsContract's
         * sendCommentSuccess carries nothing.
         */
        void sendTextCommentSuccess(LastComment lastComment);

        void sendTextCommentFail();

        void onDaFavoriteSuccess();

        void onCancelFavoriteSuccess();

        /**
         * Receives a DelContent response, whereas DetailView's onDeleteContentSuccess takes no
         * argument.
         */
        void onDeleteContentSuccess(DelContent response);

        void onDeleteContentFailed();

        void deleteCommentSuccess();

        void deleteCommentFial();
    }

    interface Presenter extends BasePresenter {
        void getContentDetail(int contentId);

        void modifyContentInfo(int contentId, int isOpen);

        void doPraise(int id);

        void cancelPraise(int id);

        /**
         * Takes a page number, while DetailPresenter's getContentComments takes an index and a
         * flag instead.
         */
        void getContentComments(int contentId, int page);

        void getPraiseComments(int contentId, int page);

        void sendTextComment(int contentId, CommentsRequestParam requestParam);

        void doFavoriteByContentId(int contentId);

        void cancelFavoriteByContentId(int contentId);

        void deleteContent(int contentId);

        void deleteComment(int contentId, String commentId);

    }

    /**
     * The older detail screens (com.zalverio.ui.found.v.BaseDetailActivity): body, paged comments,
     * related articles, favorite, praise, delete and offline.
     */
    interface DetailView extends BaseView {

        /**
         * Carries a flag of the same name as the one DetailPresenter.getContentDetail takes.
         */
        void onGetContentDetailSuccess(Content content, boolean shouldPreventEditTextShow);

        void onGetContentDetailFailed();

        /**
         * Carries the items with an int next, a shouldInitRelatedArticles flag of the same name as
         * in getContentComments, and an isLoadMore flag; onGetContentCommentsNone carries the same
         * shouldInitRelatedArticles flag.
         */
        void onGetContentCommentsSuccess(List<Comment> items, int next, boolean shouldInitRelatedArticles, boolean isLoadMore);

        void onGetContentCommentsFailed();

        void onGetContentCommentsNone(boolean shouldInitRelatedArticles);

        /**
         * Takes an isClearList flag; the more-loading path has its own failure callback,
         * onGetRelatedArticlesMoreFailed.
         */
        void onGetContentRelatedArticleSuccess(List<RelatedArticle> items, int next, boolean isClearList);

        void onGetContentRelatedArticleFailed();

        void onGetContentRelatedArticleNone();

        void onGetRelatedArticlesMoreFailed();

        void onGetRelatedNone();

        void onCancelFavoriteSuccess();

        void onDaFavoriteSuccess();

        void onDoPraiseSuccess();

        void onCancelPraiseSuccess();

        void onModifyContentInfoSuccess(int isOpen);

        void onDeleteContentSuccess();

        void onDeleteContentFailed();

        /**
         * Takes an android.view.View like doOffline; the name is fully qualified because inside
         * this contract a bare View means the nested View interface.
         */
        void onOfflineError(android.view.View view, String errorMsg);

        void onGetVodVideoInfoSuccess(ArrayList<PlaySet> playSet);
    }

    interface DetailPresenter extends BasePresenter {

        void getContentDetail(int contentId, boolean shouldPreventEditTextShow);

        void getContentComments(int contentId, int index, boolean shouldInitRelatedArticles);

        /**
         * The first related-article request has no index; getContentRelatedArticlesMore adds one
         * for later requests.
         */
        void getContentRelatedArticles(int goods_id, int content_id);

        void getContentRelatedArticlesMore(int goods_id, int content_id, int index);

        void cancelFavoriteByContentId(int contentId);

        void doFavoriteByContentId(int contentId);

        void doPraise(int contentId);

        void cancelPraise(int contentId);

        void modifyContentInfo(int contentId, int isOpen);

        void deleteContent(int contentId);

        void doOffline(android.view.View view, Content content);

        /**
         * Takes a vid string; DetailView declares onGetVodVideoInfoSuccess with an ArrayList of
         * PlaySet but no failure callback for it.
         */
        void getVodVideoInfo(String vid);
    }
}
