/*
 * Defines the content detail screen's contract. The presenter loads a content item, pages its
 * comments and related articles by start offset, toggles favorite and praise, deletes content or
 * takes it offline, and fetches video play sets by a string id. The view gets a success or failure
 * callback for most of these actions, and separate callbacks for empty results.
 */
package com.zalverio.ui.found.p;

import android.view.View;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.foundResponse.Comment;
import com.base.basesdk.data.response.foundResponse.RelatedArticle;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface DetailContract {

    interface DetailView extends BaseView {

        void onGetContentDetailSuccess(Content content, boolean isLoadMore);

        void onGetContentDetailFailed();

        /**
         * start echoes the offset that was requested, and isRefresh and hasMore travel with the
         * list, so the view can decide whether to replace or append and whether to allow another
         * request.
         */
        void onGetContentCommentsSuccess(List<Comment> commentList, int start, boolean isRefresh, boolean hasMore);

        void onGetContentCommentsFailed();

        /**
         * This is a separate callback for an empty comment result, and it still says whether it
         * answered a refresh.
         */
        void onGetContentCommentsNone(boolean isRefresh);

        void onGetContentRelatedArticleSuccess(List<RelatedArticle> relatedArticles, int start, boolean isRefresh);

        void onGetContentRelatedArticleFailed();

        void onGetContentRelatedArticleNone();

        void onCancelFavoriteSuccess();

        void onDaFavoriteSuccess();

        void onDoPraiseSuccess();

        void onCancelPraiseSuccess();

        void onDeleteContentSuccess();

        void onDeleteContentFailed();

        /**
         * It receives the view passed to doOffline together with an error message, so the error
         * can be shown against the element that started the action.
         */
        void onOfflineError(View view, String errorMsg);

        void onModifyContentInfoSuccess(int favorite);

        void onGetRelatedNone();

        void onGetRelatedArticlesMoreFailed();

        void onGetVodVideoInfoSuccess(ArrayList<PlaySet> playSets);
    }

    interface DetailPresenter extends BasePresenter {

        void getContentDetail(int contentId, boolean isLoadMore);

        void getContentComments(int contentId, int start, boolean isRefresh);

        void getContentRelatedArticles(int contentId, int start);

        /**
         * Unlike getContentRelatedArticles, this variant also takes an explicit limit, and its
         * failure has its own callback, onGetRelatedArticlesMoreFailed.
         */
        void getContentRelatedArticlesMore(int contentId, int limit, int start);

        void cancelFavoriteByContentId(int contentId);

        void doFavoriteByContentId(int contentId);

        void doPraise(int contentId);

        void cancelPraise(int contentId);

        void deleteContent(int contentId);

        void doOffline(View view, Content content);

        void modifyContentInfo(int contentId, int authorId);

        void getVodVideoInfo(String vodId);
    }
}
