/*
 * Contract for a reading-circle feed. The presenter pages feed contents, praises or unpraises
 * content, follows or unfollows authors, and resolves video info for a next item. Most per-item
 * callbacks carry back a position, so the view can update the matching row without reloading the
 * feed. Praise and attention successes also return the content or author id they applied to.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface ReadCircleContract {

    interface ReadCircleView extends BaseView {
        void onGetCircleContentSuccess(CONTENTS contents, boolean isRefresh);

        void onGetCircleContentFailed();

        void onCancelAttentionSuccess(int authorId, int position);

        void onCancelAttentionFailed();

        void onDoAttentionSuccess(int authorId, int position);

        void onDoAttentionFailed();

        void onCancelPraiseSuccess(int contentId, int position);

        void onCancelPraiseFailed(int position);

        void onDoPraiseSuccess(int contentId, int position);

        void onDoPraiseFailed(int position);

        void onGetVodVideoInfoSuccess(VodVideoInfo vodVideoInfo, boolean isAutoPlay, String nextVideoVodId, int nextVideoPosition, int contentId);

        void onGetVodVideoInfoFailed();

    }

    interface ReadCirclePresenter extends BasePresenter {
        void getCircleContents(int pageIndex);

        void praise(int action, int entityType, int contentId);

        void cancelPraise(int action, int entityType, int contentId);

        void attention(int currentUserId, int visitUserId);

        void cancelAttention(int currentUserId, int visitUserId);

        /**
         * nextVideoTitle is passed in, but the success callback returns nextVideoVodId instead,
         * along with the autoplay flag, the position and the content id, so the view can match the
         * result to the row that asked.
         */
        void getVodVideoInfo(String nextVideoVodId, boolean isAutoPlay, String nextVideoTitle, int nextVideoPosition, int contentId);

    }
}
