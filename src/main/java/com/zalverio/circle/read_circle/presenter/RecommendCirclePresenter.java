/*
 * Fetches the recommended club list and applies to join a club, answering
 * RecommendCircleContract.View. Both methods return without a request or view callback when
 * checkHttp() returns false, and each subscription joins mCompositeSubscription. The two requests
 * match the ones of the same name in ReadCirclePresenterImpl, but answer this contract's view.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.RecommendCircleContract;

import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.api.service.ClubApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.List;

import rx.Subscription;

public class RecommendCirclePresenter extends BaseCommonPresenter<RecommendCircleContract.View>
        implements RecommendCircleContract.Presenter {

    public RecommendCirclePresenter(RecommendCircleContract.View view) {
        super(view);
    }

    //    获取推荐俱乐部
    @Override
    public void GetClubsRecommended() {
        if (!checkHttp()) {
            return;
        }
        // No dialog is opened here, yet both callbacks hide it before calling the view. Success
        // passes the list unchanged.
        mCompositeSubscription.add(ClubApiApiWrapper.getInstance()
                .GetClubsRecommended().subscribe(new SimpleCommonCallBack<List<GetClubsRecommendedResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.hideLoadingDialog();
                        view.GetClubsRecommended_Fail();
                    }

                    @Override
                    public void onCallNext(List<GetClubsRecommendedResponse> response) {
                        view.hideLoadingDialog();
                        view.GetClubsRecommended_Success(response);
                    }
                }));
    }

    //    申请加入俱乐部
    @Override
    public void PutClubsClubIdApplications(String clubId) {
        if (!checkHttp()) {
            return;
        }
        // clubId goes through as given. Neither callback carries data, so the view learns only
        // success or failure, with no exception and no club id.
        Subscription subscription = ClubApiApiWrapper.getInstance()
                .PutClubsClubIdApplications(clubId).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.PutClubsClubIdApplications_Fail();
                    }

                    @Override
                    public void onCallNext(Void response) {
                        view.PutClubsClubIdApplications_Success();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
