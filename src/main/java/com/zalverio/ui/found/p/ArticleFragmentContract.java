/*
 * Pairs an article-list presenter with its view: the presenter asks for a page of column contents
 * by index, and the view gets either the contents or a failure.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface ArticleFragmentContract {

    interface ArticlePresenter extends BasePresenter {
        void getColumnContents(int currentIndex);


    }

    interface ArticleView extends BaseView {
        /**
         * In the shown implementation isRefresh is true only when the requested index was 0.
         */
        void onGetColumnContentsSuccess(CONTENTS contents, boolean isRefresh);
        void onGetColumnContentsFailed(boolean isRefresh);
    }
}
