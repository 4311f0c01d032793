/*
 * Fetches follow lists and removes follows for the attention screen through MimeApiWrapper and
 * RxJava. Each method subscribes at once, forwards the error or parsed result to the matching View
 * callback, and adds the subscription to the shared mCompositeSubscription. Unlike the baby
 * presenters, it performs no connectivity check and shows no loading dialog.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.response.mineResponse.ATTENTIONS;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.mine.mvp.present.AttentionContract;

import rx.Subscription;

public class AttentionPresenter extends BaseCommonPresenter<AttentionContract.View> implements
    AttentionContract.Presenter {
  public AttentionPresenter(AttentionContract.View view) {
    super(view);
  }

  @Override
  public void getAttentions(int offset) {
    // The offset is forwarded unchanged. The presenter keeps no paging state, so the caller
    // decides which page comes next.
    Subscription mSubscription = MimeApiWrapper.getInstance()
        .getAttentions(offset)
        .subscribe(new SimpleCommonCallBack<ATTENTIONS>(mCompositeSubscription) {
          @Override
          public void onCallError(Exception ex) {
            view.getAttentionsFail(ex);
          }
          @Override
          public void onCallNext(ATTENTIONS mBaby) {
            view.getAttentionsSuccess(mBaby);
          }
        });
    mCompositeSubscription.add(mSubscription);
  }

  @Override
  public void getOtherAttentions(int user_id, int offset) {
    // Works like getAttentions but is scoped to user_id. Replies go to the separate
    // getOtherAttentions callbacks, so the two kinds of list never share a handler.
    Subscription mSubscription = MimeApiWrapper.getInstance()
        .getOtherAttentions(user_id, offset)
        .subscribe(new SimpleCommonCallBack<ATTENTIONS>(mCompositeSubscription) {
          @Override
          public void onCallError(Exception ex) {
            view.getOtherAttentionsFail(ex);
          }
          @Override
          public void onCallNext(ATTENTIONS mBaby) {
            view.getOtherAttentionsSuccess(mBaby);
          }
        });
    mCompositeSubscription.add(mSubscription);
  }

  @Override
  public void cancelAttention(String friend_user_id) {
    // The friend id is a String here while the list requests take int ids. The success value is
    // the raw String the wrapper emits, passed on unchanged.
    Subscription mSubscription = MimeApiWrapper.getInstance()
        .cancelAttention(friend_user_id)
        .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
          @Override
          public void onCallError(Exception ex) {
            view.cancelAttentionFail(ex);
          }

          @Override
          public void onCallNext(String mBaby) {
            view.cancelAttentionSuccess(mBaby);
          }
        });
    // The subscription is stored with those of the two list requests in mCompositeSubscription.
    mCompositeSubscription.add(mSubscription);
  }

}
