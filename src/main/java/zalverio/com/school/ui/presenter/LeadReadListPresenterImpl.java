/*
 * Loads the course channel list in one request and passes the list, or a failure, to the view;
 * nothing is requested when checkHttp reports no connection.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.response.course.CourseChannelsResponse;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.LeadReadListContract;

import java.util.ArrayList;

import rx.Subscription;

public class LeadReadListPresenterImpl extends BaseCommonPresenter<LeadReadListContract.View> implements LeadReadListContract.Presenter {
    public LeadReadListPresenterImpl(LeadReadListContract.View view) {
        super(view);
    }

    @Override
    public void getCourseChannelsData() {
        if (!checkHttp())
            return;
        Subscription mSubscription = CourseApiApiWrapper.getInstance()
                .getCourseChannels()
                .subscribe(new SimpleCommonCallBack<ArrayList<CourseChannelsResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getCourseChannelsDataFail();

                    }

                    @Override
                    public void onCallNext(ArrayList<CourseChannelsResponse> courseChannelsResponses) {
                        view.getCourseChannelsDataSuccess(courseChannelsResponses);

                    }
                });
        // The subscription joins the presenter's shared set like the other requests here.
        mCompositeSubscription.add(mSubscription);
    }

}
