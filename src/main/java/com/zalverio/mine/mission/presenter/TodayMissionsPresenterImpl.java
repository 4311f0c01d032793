/*
 * Fetches the records of one mission for a given creation date and hands them to the view.
 * getTodayMissions sends the request through the shared API wrapper. A callback passes the outcome
 * to getTodayMissionsSuccess or getTodayMissionsFail. The subscription is added to the presenter's
 * mCompositeSubscription. There is no paging: the response for that id and date comes back in one
 * call.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.TodayMissionsContract;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRecordsResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 获取今天打卡信息
 */

public class TodayMissionsPresenterImpl extends BaseCommonPresenter<TodayMissionsContract.View> implements TodayMissionsContract.Presenter {

    public TodayMissionsPresenterImpl(TodayMissionsContract.View view) {
        super(view);
    }

    @Override
    public void getTodayMissions(int id, String createDate) {
        // When checkHttp() returns false, no request is made and the view hears nothing back.
        if (!checkHttp()) return;
        // The id is converted with String.valueOf, and createDate is sent exactly as the caller
        // formatted it.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionIdRecords(String.valueOf(id), createDate)
                .subscribe(new SimpleCommonCallBack<GetMissionsMissionIdRecordsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetMissionsMissionIdRecordsResponse response) {
                        view.getTodayMissionsSuccess(response);
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.getTodayMissionsFail();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
