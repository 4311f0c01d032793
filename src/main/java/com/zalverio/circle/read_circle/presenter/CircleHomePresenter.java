/*
 * Sends club requests through the ClubApiApiWrapper singleton and passes each answer to the
 * matching success or failure callback on CircleHomeContract.View. Each request's Subscription
 * goes into the inherited mCompositeSubscription, the same collection handed to every callback.
 * Unlike the other presenters in this package, no method here calls checkHttp() before sending, so
 * requests go out whatever the network state.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.CircleHomeContract;

import zalverio.com.api.data.response.club.GetClubsClubIdProfileResponse;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.api.service.ClubApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class CircleHomePresenter extends BaseCommonPresenter<CircleHomeContract.View>
implements CircleHomeContract.Presenter{

    public CircleHomePresenter(CircleHomeContract.View view){
        super(view);
    }

    @Override
    public void GetClubsClubIdProfile(String club_id) {
        // The profile and members requests pass the exception to the view on failure, so the
        // screen gets the cause as well as the outcome.
        Subscription subscription1 = ClubApiApiWrapper.getInstance().GetClubsClubIdProfile (club_id).subscribe(new SimpleCommonCallBack<GetClubsClubIdProfileResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.GetClubsClubId_Fail(ex);
            }
            @Override
            public void onCallNext(GetClubsClubIdProfileResponse GetClubsClubIdProfileResponse) {
                view.GetClubsClubId_Success(GetClubsClubIdProfileResponse);
            }
        });
        mCompositeSubscription.add(subscription1);
    }

    @Override
    public void GetClubsClubIdUsers(String club_id, String searchText, Integer status, Integer class_id, Integer offset, Integer limit) {
        // All six arguments go to the wrapper unchanged; a null Integer filter or paging value is
        // passed along as null, and no page size is fixed here.
        Subscription subscription2 = ClubApiApiWrapper.getInstance().GetClubsClubIdUsers (club_id,searchText,status,class_id,offset,limit).subscribe(new SimpleCommonCallBack<GetClubsClubIdUsersResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                view.GetClubsClubIdUsers_Fail(ex);
            }
            @Override
            public void onCallNext(GetClubsClubIdUsersResponse GetClubsClubIdUsersResponse) {
                view.GetClubsClubIdUsers_Success(GetClubsClubIdUsersResponse);
            }
        });
        mCompositeSubscription.add(subscription2);
    }

    @Override
    public void PutClubsClubIdApplications(String club_id) {
        Subscription subscription3 = ClubApiApiWrapper.getInstance().PutClubsClubIdApplications (club_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
                // Failure of the application request reaches the view without the exception, and
                // success carries no data because the response type is Void.
                view.PutClubsClubIdApplications_Fail();
            }
            @Override
            public void onCallNext(Void avoid) {
                view.PutClubsClubIdApplications_Success();
            }
        });
        mCompositeSubscription.add(subscription3);
    }

    @Override
    public void DeleteClubsClubIdUsersUserId(String club_id, String user_id) {
    }
}
