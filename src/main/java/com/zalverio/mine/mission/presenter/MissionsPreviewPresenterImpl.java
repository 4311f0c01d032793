/*
 * Backs a preview screen that fetches one mission by id and lets the user join it. Fetching shows
 * no loading dialog. Joining shows a dialog and hides it after either outcome, before the result
 * callback runs. Both subscriptions go into the inherited mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MissionsPreviewContract;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsPreviewPresenterImpl extends BaseCommonPresenter<MissionsPreviewContract.View> implements MissionsPreviewContract.Presenter {

    public MissionsPreviewPresenterImpl(MissionsPreviewContract.View view) {
        super(view);
    }

    @Override
    public void getMissionsDesData(int missionsId) {
        // When checkHttp fails, the method returns silently, and neither the success nor the fail
        // callback runs.
        if (!checkHttp()) {
            return;
        }

        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionId(String.valueOf(missionsId))
                .subscribe(new SimpleCommonCallBack<UserMissions>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getMissionsDesDataFail();
                    }

                    @Override
                    public void onCallNext(UserMissions userMissionsResponse) {
                        view.getMissionsDesDataSuccess(userMissionsResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void joinMissions(int missionsId) {
        if (!checkHttp()) {
            return;
        }
        // Only the join request shows a dialog; the details fetch above runs without one.
        view.showLoadingDialog();


        Subscription subscription = MissionApiApiWrapper.getInstance().joinMissions(String.valueOf(missionsId))
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // The dialog is hidden before the failure callback, the reverse of the
                        // details presenters' order.
                        view.hideLoadingDialog();
                        view.joinMissionsFail();
                    }

                    @Override
                    public void onCallNext(Void userMissionsResponse) {
                        // The join response has no body, so success is signalled by any emission
                        // at all.
                        view.hideLoadingDialog();
                        view.joinMissionsSuccess();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
