/*
 * Presenter for a user's home screen: loads the profile, the user's contents and missions, follows
 * or unfollows the user, and likes or unlikes their posts. Each method returns without any view
 * callback when checkHttp() is false, then sends one request through an ApiApiWrapper singleton
 * and adds its Subscription to mCompositeSubscription. Answers go to the view callback named after
 * the request; the profile, contents and follow calls pass the exception on failure, while the
 * missions and like calls do not.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.PersonHomeContract;

import zalverio.com.api.data.response.content.GetUsersUserIdContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.data.response.user.GetUsersUserIdResponse;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.api.service.FollowingApiApiWrapper;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.api.service.UserApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class PersonHomePresenter extends BaseCommonPresenter<PersonHomeContract.View>
        implements PersonHomeContract.Presenter {

    public PersonHomePresenter(PersonHomeContract.View view) {
        super(view);
    }

    @Override
    public void GetUsersUserId(String user_id) {
        if (!checkHttp()) {
            return;
        }


        // The whole GetUsersUserIdResponse is passed to the view; no field is read here.
        Subscription subscription = UserApiApiWrapper.getInstance().GetUsersUserId(user_id).subscribe(new SimpleCommonCallBack<GetUsersUserIdResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.GetUsersUserId_Fail(ex);
            }
            @Override
            public void onCallNext(GetUsersUserIdResponse GetUsersUserIdResponse) {
                view.GetUsersUserId_Success(GetUsersUserIdResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * This is the only call here that shows the loading dialog, and it hides the dialog on both
     * outcomes. baby_id, offset and limit are passed through as given.
     */
    @Override
    public void GetUsersUserIdContents(String user_id, Integer baby_id, Integer offset, Integer limit) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance().GetUsersUserIdContents(user_id,baby_id,offset,limit).subscribe(new SimpleCommonCallBack<GetUsersUserIdContentsResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.hideLoadingDialog();
                view.GetUsersUserIdContents_Fail(ex);
            }
            @Override
            public void onCallNext(GetUsersUserIdContentsResponse GetUsersUserIdContentsResponse) {
                view.hideLoadingDialog();
                view.GetUsersUserIdContents_Success(GetUsersUserIdContentsResponse);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void PutFollowingUserId(String user_id) {
        if (!checkHttp()) {
            return;
        }
        // Following returns no body, so success carries no data.
        Subscription subscription = FollowingApiApiWrapper.getInstance().PutFollowingUserId(user_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.PutFollowingUserId_Fail(ex);
            }
            @Override
            public void onCallNext(Void PutFollowingUserIdResponse) {
                view.PutFollowingUserId_Success();
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void DeleteFollowingUserId(String user_id) {
        if (!checkHttp()) {
            return;
        }
        // Unfollowing mirrors following, with the same Void answer and exception-bearing failure.
        Subscription subscription = FollowingApiApiWrapper.getInstance().DeleteFollowingUserId(user_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.DeleteFollowingUserId_Fail(ex);
            }
            @Override
            public void onCallNext(Void avoid) {
                view.DeleteFollowingUserId_Success();
            }
        });
        mCompositeSubscription.add(subscription);
    }



    /**
     * Only feed_id goes to the server, as the id of the content to like; position and user_id are
     * not sent and are only echoed back in the callbacks.
     */
    @Override
    public void praise(final int position,final int user_id,int feed_id) {
        if (!checkHttp()) {
            return;
        }
        // The Subscription is added directly instead of through a local variable, with the same
        // effect.
        mCompositeSubscription.add(
                ContentApiApiWrapper.getInstance().PutContentsContentIdLikes("" +
                        feed_id).subscribe(
                        new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                view.onDoPraiseFailed(position);
                            }

                            @Override
                            public void onCallNext(Void aVoid) {
                                view.onDoPraiseSuccess(position,user_id);
                            }
                        }
                )
        );
    }

    /**
     * Mirrors praise with the unlike request; a failure reports only the position.
     */
    @Override
    public void cancelPraise(final int position,final int user_id,int feed_id) {
        if (!checkHttp()) {
            return;
        }
        mCompositeSubscription.add(
                ContentApiApiWrapper.getInstance().DeleteContentsContentIdLike("" +
                        feed_id).subscribe(
                        new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                view.onCancelPraiseFailed(position);
                            }

                            @Override
                            public void onCallNext(Void aVoid) {
                                view.onCancelPraiseSuccess(position,user_id);
                            }
                        }
                )
        );

    }

    @Override
    public void GetUsersUserIdMissions(String userId, Integer page) {
        if (!checkHttp()) {
            return;
        }
        // Pages hold 10 missions; page is passed as given, so a null Integer reaches the wrapper
        // as null.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetUsersUserIdMissions(userId,page, 10).subscribe(new SimpleCommonCallBack<GetUsersUserIdMissionsResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.GetUsersUserIdMissions_Fail();
            }
            @Override
            public void onCallNext(GetUsersUserIdMissionsResponse GetUsersUserIdMissionsResponse) {
                view.GetUsersUserIdMissions_Success(GetUsersUserIdMissionsResponse);
            }
        });
        mCompositeSubscription.add(subscription);

    }

}
