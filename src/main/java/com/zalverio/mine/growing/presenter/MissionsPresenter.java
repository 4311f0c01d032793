/*
 * Fetches mission data through MissionApiApiWrapper observables and forwards each response or
 * error to the matching MissionsContract.View callback. Each method first checks the network. It
 * then subscribes with a SimpleCommonCallBack built on mCompositeSubscription and adds the
 * resulting Subscription to that same composite, which ties every request to the presenter's
 * composite. The page size is fixed at 10 in all three methods.
 */
package com.zalverio.mine.growing.presenter;

import com.zalverio.mine.growing.contract.MissionsContract;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.mission.GetMissionsRecommendResponse;
import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 成长中心 之 任务
 */
public class MissionsPresenter extends BaseCommonPresenter<MissionsContract.View> implements MissionsContract.Presenter {

    public MissionsPresenter(MissionsContract.View view) {
        super(view);
    }

    @Override
    public void GetUsersUserIdMissions(String userId, Integer pageIndex) {

        // With no network the method returns silently, so neither _Success nor _Fail reaches the
        // view.
        if (!checkHttp()) {
            return;
        }
        Integer pageSize = 10;
        // The callback is given mCompositeSubscription, and the returned subscription is also
        // added to it below, so both refer to the same composite.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetUsersUserIdMissions(userId, pageIndex,pageSize)
                .subscribe(new SimpleCommonCallBack<GetUsersUserIdMissionsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // The exception is dropped here; the view only learns that the call
                        // failed.
                        view.GetUsersUserIdMissions_Fail();
                    }

                    @Override
                    public void onCallNext(GetUsersUserIdMissionsResponse response) {
                        view.GetUsersUserIdMissions_Success(response);

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetMissionsRecommend(Integer pageIndex) {
        if (!checkHttp()) {
            return;
        }
        Integer pageSize = 10;
        // Uses the same network check, subscription and composite pattern as
        // GetUsersUserIdMissions, with only pageIndex supplied by the caller.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsRecommend(pageIndex,pageSize)
                .subscribe(new SimpleCommonCallBack<GetMissionsRecommendResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetMissionsRecommend_Fail();
                    }

                    @Override
                    public void onCallNext(GetMissionsRecommendResponse response) {
                        view.GetMissionsRecommend_Success(response);

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetMissionContents(Integer mission_id) {
        if (!checkHttp()) {
            return;
        }
        // This request sends a page size but no page index.
        Integer pageSize =10;

        // Follows the same pattern as above, but adds the subscription inline instead of through a
        // local variable.
        mCompositeSubscription.add(MissionApiApiWrapper.getInstance().GetMissionContents(mission_id,pageSize)
                .subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.GetMissionContents_Fail();
                    }

                    @Override
                    public void onCallNext(GetContentsResponse response) {
                        view.GetMissionContents_Success(response);

                    }
                }));
    }

}
