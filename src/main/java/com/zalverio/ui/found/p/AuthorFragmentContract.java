/*
 * Defines a presenter that pages through column authors and follows or unfollows a user, and the
 * view callbacks that each request reports back to.
 */
package com.zalverio.ui.found.p;

import com.base.basesdk.data.response.foundResponse.AuthorListResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface AuthorFragmentContract {

  interface AuthorFragmentPresenter extends BasePresenter {

    void getColumnAuthors(int pageIndex);

    void cancelAttention(int currentUserId, int user_id);

    void doAttention(int currentUserId, int user_id);

  }

  interface AuthorFragmentView extends BaseView {

    /**
     * isRefresh is true when the requested page index was 0, so the view can replace rather than
     * extend its list.
     */
    void onGetColumnAuthorsSuccess(AuthorListResponse authorListResponse, boolean isRefresh);

    void onGetColumnAuthorsFailed();

    void onCancelAttentionSuccess();

    void onDoAttentionSuccess();
  }

}
