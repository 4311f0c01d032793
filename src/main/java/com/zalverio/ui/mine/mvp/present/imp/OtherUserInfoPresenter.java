/*
 * Drives another user's profile page: it loads their homepage, follows or unfollows them, and
 * pages through their baby records and articles. Each of the five methods subscribes to one
 * MimeApiWrapper call and sends either the response or the exception to the view's paired success
 * or failure method. None of them checks connectivity or shows a loading dialog. All subscriptions
 * go into the shared mCompositeSubscription, so several requests can be in flight together.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.mine.mvp.present.OtherUserInfoContract;

import rx.Subscription;

public class OtherUserInfoPresenter extends BaseCommonPresenter<OtherUserInfoContract.View> implements OtherUserInfoContract.Presenter {

    public OtherUserInfoPresenter(OtherUserInfoContract.View view) {
        super(view);
    }

    @Override
    public void getUserHomepage(int home_user_id) {
        // home_user_id is an int, whereas the follow methods below take the user id as a String.
        Subscription subscription = MimeApiWrapper.getInstance().getUserHomepage(home_user_id)
                .subscribe(new SimpleCommonCallBack<HomapageResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getUserHomepageFail(e);
                    }

                    @Override
                    public void onCallNext(HomapageResponse homepage) {
                        view.getUserHomepageSuccess(homepage);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void cancelAttention(String friend_user_id) {
        // Same request as in FansPresenter but without the connectivity check, so an offline
        // attempt surfaces only through cancelAttentionFail.
        Subscription subscription = MimeApiWrapper.getInstance().cancelAttention(friend_user_id)
                .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.cancelAttentionFail(e);
                    }

                    @Override
                    public void onCallNext(String response) {
                        view.cancelAttentionSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attention(String friend_user_id) {
        // attentionSuccess gets only the Void payload, so no updated follow data comes back from
        // this call.
        Subscription subscription = MimeApiWrapper.getInstance().attention(friend_user_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.attentionFail(e);
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.attentionSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getOtherUserBabyRecords(int user_id, int baby_id, int offset) {
        // user_id picks the profile owner, baby_id the baby whose records are listed and offset
        // the page; all three are passed unchanged in that order.
        Subscription subscription = MimeApiWrapper.getInstance().getOtherUserBabyRecords(user_id, baby_id, offset)
                .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getOtherUserBabyRecordsFail(e);
                    }

                    @Override
                    public void onCallNext(CONTENTS response) {
                        view.getOtherUserBabyRecordsSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getOtherUserArticles(int user_id, int offset) {
        // Articles are paged by offset for user_id, and like the baby records they arrive as a
        // CONTENTS response.
        Subscription subscription = MimeApiWrapper.getInstance().getOtherUserArticles(user_id, offset)
                .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getOtherUserArticlesFail(e);
                    }

                    @Override
                    public void onCallNext(CONTENTS response) {
                        view.getOtherUserArticlesSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
