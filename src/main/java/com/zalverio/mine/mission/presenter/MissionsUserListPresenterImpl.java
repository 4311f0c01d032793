/*
 * Fetches one page of users for a mission and hands the outcome to the view. getMissionsUser
 * builds the request through the shared API wrapper and subscribes a callback that passes the
 * result to getMissionsUserSuccess or getMissionsUserFail. It then adds the subscription to the
 * presenter's mCompositeSubscription, which this request shares with the presenter's other work.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MissionsUserListContract;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 打卡功能-- 他人打卡信息列表
 */

public class MissionsUserListPresenterImpl extends BaseCommonPresenter<MissionsUserListContract.View> implements MissionsUserListContract.Presenter {

    public MissionsUserListPresenterImpl(MissionsUserListContract.View view) {
        super(view);
    }

    @Override
    public void getMissionsUser(int id, int page) {
        // When checkHttp() returns false, no request is sent and neither view callback fires, so
        // the view gets no failure notice.
        if (!checkHttp()) return;
        // The int id is sent as a string by concatenation (5 becomes "5"), and the page size is
        // fixed at 10.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionIdUsers(id+"", page, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(BasePageResponse response) {
                        view.getMissionsUserSuccess(response);
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.getMissionsUserFail();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
