/*
 * Fetches a mission's ranking and hands the whole response or a bare failure to the view. Each
 * call sends one request with no loading dialog. The subscription goes into the inherited
 * mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MissionsRankingContract;

import zalverio.com.api.data.response.mission.GetMissionsMissionIdRankingResponse;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsRankingPresenterImpl extends BaseCommonPresenter<MissionsRankingContract.View> implements MissionsRankingContract.Presenter {

    public MissionsRankingPresenterImpl(MissionsRankingContract.View view) {
        super(view);
    }

    @Override
    public void getMissionsRanking(int missionId, String queryCondition, int type) {

        // When checkHttp fails, the method returns with no callback, so the view gets neither
        // success nor failure.
        if (!checkHttp()) {
            return;
        }

        // The int id becomes a string by concatenation, for example 42 becomes "42".
        // queryCondition and type pass through unchanged, and the last argument is always 10,
        // whatever the caller asks for.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionIdRanking(missionId+"",queryCondition, type,10)
                .subscribe(new SimpleCommonCallBack<GetMissionsMissionIdRankingResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // The failure carries no detail, so the view only learns that the ranking
                        // did not load.
                        view.getMissionsRankingFail();
                    }

                    @Override
                    public void onCallNext(GetMissionsMissionIdRankingResponse userMissionsResponse) {
                        view.getMissionsRankingSuccess(userMissionsResponse);
                    }
                });
        mCompositeSubscription.add(subscription);

    }


}
