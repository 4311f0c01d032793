/*
 * Implements MissionsContract.Presenter. Each request becomes an Rx subscription on
 * MissionApiApiWrapper, and the result is forwarded to the view: errors go to the _Fail callback
 * and data goes to _Success. Both requests return early when the inherited checkHttp fails. Each
 * subscription is also added to the inherited mCompositeSubscription, the same composite given to
 * SimpleCommonCallBack, so it is tracked together with the presenter's other requests.
 */
package com.zalverio.circle.missions.presenter;

import com.zalverio.circle.missions.contract.MissionsContract;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsPresenter extends BaseCommonPresenter<MissionsContract.View> implements MissionsContract.Presenter{


    public MissionsPresenter(MissionsContract.View view) {
        super(view);
    }

    @Override
    public void GetUsersUserIdMissions(String user_id, Integer offset) {
        // When checkHttp fails, no view callback fires, so a view waiting on _Success or _Fail
        // gets neither.
        if (!checkHttp()) return;
        // The caller's offset is sent with a fixed page size of 10.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetUsersUserIdMissions(user_id,offset,10)
                .subscribe(new SimpleCommonCallBack<GetUsersUserIdMissionsResponse>(mCompositeSubscription) {
                               @Override
                               public void onCallError(Exception e) {
                                    view.GetUsersUserIdMissions_Fail();
                               }

                               @Override
                               public void onCallNext(GetUsersUserIdMissionsResponse data) {
                                   view.GetUsersUserIdMissions_Success(data);
                               }
                });

        // The subscription is added only after subscribe has returned.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetMissionContents(Integer mission_id) {
        if (!checkHttp()) return;
        // Only mission_id and the page size 10 are sent. This request takes no offset, unlike the
        // missions list.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionContents(mission_id,10)
                .subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                               @Override
                               public void onCallError(Exception e) {
                                   view.GetMissionContents_Fail();
                               }

                               @Override
                               public void onCallNext(GetContentsResponse data) {
                                   view.GetMissionContents_Success(data);
                               }
                           }
                );

        mCompositeSubscription.add(subscription);
    }
}
