/*
 * Contract for a baby's diary list: paging the baby's contents, deleting one entry, liking and
 * unliking entries, and reloading the baby list when the baby is not found.
 */
package com.zalverio.mine.baby.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface BabyDiaryContract {
    interface Presenter extends BasePresenter {
        void GetUserContents(Integer baby_id, Integer offset);

        void DeleteContentsContentId(String id);

        void cancelPraise(int position, int user_id, int content_id);

        void praise(int position, int user_id, int content_id);
    }

    interface View extends BaseView {
        /**
         * diaryCount is the baby's contents_count, taken from the info request made before the
         * contents page.
         */
        void getCurrentUserArticlesSuccess(GetUserContentsResponse getUserArticlesResponse, int diaryCount);

        void getCurrentUserArticlesFail(Exception ex);

        void DeleteContentsContentIdFail();

        /**
         * Receives the same content id that was passed to the delete request.
         */
        void DeleteContentsContentIdSuccess(String content_id);

        void getBabyDataSuccessful(List<Baby> currentBabies, int position);

        void getBabyDataFail();

        /**
         * position and contentId echo the arguments given to praise or cancelPraise, so the view can
         * find the item.
         */
        void onDoPraiseSuccess(int position, int contentId);

        void onCancelPraiseSuccess(int position, int contentId);
    }
}
