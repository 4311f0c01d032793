/*
 * Serves a diary list screen with two independent requests that each report to their own view
 * callbacks. getMissionsDesData fetches a mission by id and wraps the request in a loading dialog,
 * which is hidden after either outcome. getMissionsDiaryList fetches one page of a user's contents
 * without any dialog. Both subscriptions go into the inherited mCompositeSubscription.
 */
package com.zalverio.mine.mission.presenter;

import com.zalverio.mine.mission.contract.MissionsDiaryListContract;

import zalverio.com.api.data.response.mission.GetUsersUserIdMissionsMissionIdContentsResponse;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsDiaryListPresenterImpl extends BaseCommonPresenter<MissionsDiaryListContract.View> implements MissionsDiaryListContract.Presenter {

    public MissionsDiaryListPresenterImpl(MissionsDiaryListContract.View view) {
        super(view);
    }

    @Override
    public void getMissionsDesData(int missionsId) {
        if (!checkHttp()) {
            return;
        }
        // The dialog covers only the details request; diary pages load without it.
        view.showLoadingDialog();

        Subscription subscription = MissionApiApiWrapper.getInstance().GetMissionsMissionId(String.valueOf(missionsId))
                .subscribe(new SimpleCommonCallBack<UserMissions>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.getMissionsDesDataFail();
                        // The fail callback runs before the dialog is hidden, the same order as on
                        // success.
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

    @Override
    public void getMissionsDiaryList(String userId, String contentId, Integer page) {
        if (!checkHttp()) {
            return;
        }
        // userId, contentId and page are passed through unchanged, followed by a fixed 10. A null
        // page therefore reaches the API wrapper as null.
        Subscription subscription = MissionApiApiWrapper.getInstance().GetUsersUserIdMissionsMissionIdContents(userId, contentId, page, 10)
                .subscribe(new SimpleCommonCallBack<GetUsersUserIdMissionsMissionIdContentsResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        // Failures carry no error detail, so the view cannot tell a network error
                        // from a server error.
                        view.getMissionsDiaryListFail();
                    }

                    @Override
                    public void onCallNext(GetUsersUserIdMissionsMissionIdContentsResponse response) {
                        view.getMissionsDiaryListSuccess(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
