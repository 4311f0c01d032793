/*
 * Loads one page of lead-read courses for a column and passes that page, or a failure, to the
 * view.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.LeadReadListFrgContract;

import rx.Subscription;

public class LeadReadListFrgPresenterImpl extends BaseCommonPresenter<LeadReadListFrgContract.View> implements LeadReadListFrgContract.Presenter {
    public LeadReadListFrgPresenterImpl(LeadReadListFrgContract.View view) {
        super(view);
    }

    @Override
    public void getLeadReadListData(String columnid, int page) {
        if (!checkHttp())
            return;
        // The API takes page and page size as strings, so the page number is converted and the
        // size is fixed at 10; for page 2 the request sends "2" and "10".
        Subscription mSubscription = CourseApiApiWrapper.getInstance()
                .getLeadReadListData(columnid,page + "","10")
                .subscribe(new SimpleCommonCallBack<BasePageResponse<LeadReadResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getLeadReadListDataFail();

                    }

                    @Override
                    public void onCallNext(BasePageResponse<LeadReadResponse> leadReadAllResponseBasePageResponse) {
                        view.getLeadReadListDataSuccess(leadReadAllResponseBasePageResponse);
                    }
                });
        // Adding the subscription to the shared set keeps it with the presenter's other requests
        // in that set.
        mCompositeSubscription.add(mSubscription);
    }


}
