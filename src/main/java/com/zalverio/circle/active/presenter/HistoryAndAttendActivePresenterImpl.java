/*
 * Serves one paged activity list that shows either the club's past activities or the user's
 * attended ones, chosen by a type string. getRequestData checks the connection, then dispatches to
 * one of two private requests. Both ask for 10 items per page, report through the same success and
 * fail callbacks, and are kept in mCompositeSubscription.
 */
package com.zalverio.circle.active.presenter;

import com.zalverio.circle.R;
import com.zalverio.circle.active.contract.HistoryAndAttendActiveContract;

import zalverio.com.api.data.response.activity.GetClubsClubIdActivitiesInactiveResponse;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class HistoryAndAttendActivePresenterImpl extends BaseCommonPresenter<HistoryAndAttendActiveContract.View>
        implements HistoryAndAttendActiveContract.Presenter {
    public HistoryAndAttendActivePresenterImpl(HistoryAndAttendActiveContract.View view) {
        super(view);
    }

    @Override
    public void getRequestData(String type, int page) {
        // Without a connection only a toast is shown; the view receives no callback at all.
        if (!checkHttp()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }

        // A null type throws on equals; any other unmatched string makes no request and triggers
        // no callback.
        if (type.equals("History_Active_Pager"))
            getHistoryActive(BaseApplication.getClub_id() + "", page);
        else if (type.equals("Attend_Active_Pager"))
            getAttendActive(page);
    }

    private void getHistoryActive(String clubId, int page) {
        // Same endpoint as the home screen's history preview, but with the caller's page instead
        // of page 1; these callbacks leave the loading dialog untouched.
        Subscription getHistoryActive = ActivityApiApiWrapper.getInstance().GetClubsClubIdActivitiesInactive(page, 10)
                .subscribe(new SimpleCommonCallBack<GetClubsClubIdActivitiesInactiveResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        HistoryAndAttendActivePresenterImpl.this.view.onGetRequestDataFail();
                    }

                    @Override
                    public void onCallNext(GetClubsClubIdActivitiesInactiveResponse getClubsClubIdActivitiesInactiveResponse) {
                        HistoryAndAttendActivePresenterImpl.this.view.onGetRequestDataSuccess(getClubsClubIdActivitiesInactiveResponse);
                    }
                });
        mCompositeSubscription.add(getHistoryActive);
    }

    private void getAttendActive(int page) {
        // This path hides the loading dialog in both callbacks before notifying the view, and its
        // response is read as the same type as the history list.
        Subscription getAttendActive = ActivityApiApiWrapper.getInstance().GetUserActivities(page, 10)
                .subscribe(new SimpleCommonCallBack<GetClubsClubIdActivitiesInactiveResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        HistoryAndAttendActivePresenterImpl.this.view.onGetRequestDataFail();
                    }

                    @Override
                    public void onCallNext(GetClubsClubIdActivitiesInactiveResponse getUserActivitiesResponse) {
                        view.hideLoadingDialog();
                        HistoryAndAttendActivePresenterImpl.this.view.onGetRequestDataSuccess(getUserActivitiesResponse);
                    }
                });
        mCompositeSubscription.add(getAttendActive);
    }


}
