/*
 * Loads one mission by id for the details screen and reports the result to the view. A loading
 * dialog is shown before the request. After either outcome, the result callback runs first and
 * then the dialog is hidden. The subscription is tracked in the inherited mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MissionsDetailsContract;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsDetailsPresenterImpl extends BaseCommonPresenter<MissionsDetailsContract.View> implements MissionsDetailsContract.Presenter {

    public MissionsDetailsPresenterImpl(MissionsDetailsContract.View view) {
        super(view);
    }

    @Override
    public void getMissionsDesData(int missionsId) {
        // When checkHttp fails, the method returns before the dialog is shown, so no dialog
        // appears and no callback fires.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();

        // The numeric id is sent as a String because the API wrapper takes the mission id as text.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionId(String.valueOf(missionsId))
                .subscribe(new SimpleCommonCallBack<UserMissions>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getMissionsDesDataFail();
                        // Hiding the dialog on failure as well keeps it from staying on screen
                        // after an error.
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(UserMissions userMissionsResponse) {
                        view.getMissionsDesDataSuccess(userMissionsResponse);
                        view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
