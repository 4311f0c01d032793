/*
 * Fetches one page of a user's missions and hands the outcome to the view. GetUsersUserIdMissions
 * sends the request through the shared API wrapper. A callback passes the response to
 * GetUsersUserIdMissions_Success, or reports failure through GetUsersUserIdMissions_Fail. The
 * subscription is added to the presenter's mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MyMissionsContract;

import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * description: 我的打卡
 */

public class MyMissionsPresenterImpl extends BaseCommonPresenter<MyMissionsContract.View> implements MyMissionsContract.Presenter {

    public MyMissionsPresenterImpl(MyMissionsContract.View view) {
        super(view);
    }

    @Override
    public void GetUsersUserIdMissions(String userId, int page) {
        // When checkHttp() returns false, nothing is requested and the view receives neither
        // callback.
        if (!checkHttp()) return;
        // The userId string is passed unchanged, and the page size is fixed at 10 per request.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetUsersUserIdMissions(userId, page, 10)
                .subscribe(new SimpleCommonCallBack<GetUsersUserIdMissionsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetUsersUserIdMissionsResponse response) {
                        view.GetUsersUserIdMissions_Success(response);
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.GetUsersUserIdMissions_Fail();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
