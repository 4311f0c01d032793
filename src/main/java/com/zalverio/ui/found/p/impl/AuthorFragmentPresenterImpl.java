/*
 * Drives the author list. It fetches pages of column authors and follows or unfollows a user
 * through the found API wrapper, then reports each outcome to the view. Each request's
 * subscription is added to the shared composite subscription. Only the page fetch reports failures
 * to the view, and unlike the article presenter it never touches a loading dialog.
 */
package com.zalverio.ui.found.p.impl;

import com.base.basesdk.data.http.service.FoundApiWrapper;
import com.base.basesdk.data.response.foundResponse.AuthorListResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.found.p.AuthorFragmentContract;

import rx.Subscription;

public class AuthorFragmentPresenterImpl extends BaseCommonPresenter<AuthorFragmentContract.AuthorFragmentView> implements AuthorFragmentContract.AuthorFragmentPresenter {
  public AuthorFragmentPresenterImpl(AuthorFragmentContract.AuthorFragmentView view) {
    super(view);
  }

  @Override public void getColumnAuthors(final int currentIndex) {

    // Requests 15 authors per page. An index of 0 is reported as a refresh: getColumnAuthors(0)
    // gives isRefresh true, and getColumnAuthors(1) gives false.
    Subscription subscribe = FoundApiWrapper.getInstance()
        .getColumnAuthors(currentIndex, 15)
        .subscribe(new SimpleCommonCallBack<AuthorListResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.onGetColumnAuthorsFailed();
          }

          @Override public void onCallNext(AuthorListResponse authors) {
            view.onGetColumnAuthorsSuccess(authors, currentIndex == 0);
          }
        });

    mCompositeSubscription.add(subscribe);
  }

  @Override public void cancelAttention(int currentUserId, int user_id) {

    // Only user_id is sent to the API; currentUserId takes no part in the request.
    Subscription subscribe = FoundApiWrapper.getInstance()
        .cancelAttention(user_id)
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

          // Errors are consumed here, so the view hears nothing when unfollowing fails.
          @Override public void onCallError(Exception e) {

          }

          @Override public void onCallNext(Void aVoid) {
            view.onCancelAttentionSuccess();
          }
        });

    mCompositeSubscription.add(subscribe);
  }

  @Override public void doAttention(int currentUserId, int user_id) {

    Subscription subscribe = FoundApiWrapper.getInstance()
        .doAttention(user_id)
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

          // Errors are consumed here, so the view hears nothing when following fails.
          @Override public void onCallError(Exception e) {

          }

          @Override public void onCallNext(Void aVoid) {
            view.onDoAttentionSuccess();
          }
        });

    mCompositeSubscription.add(subscribe);
  }
}
