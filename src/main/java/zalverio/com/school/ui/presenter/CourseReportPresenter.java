/*
 * Fetches the report for one course and hands it to the view, or shows a toast instead when
 * checkHttp reports no connection.
 */
package zalverio.com.school.ui.presenter;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.school.CourseReport;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.CourseReportContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class CourseReportPresenter extends BaseCommonPresenter<CourseReportContract.View>implements CourseReportContract.Presenter{

    public CourseReportPresenter(CourseReportContract.View view) {
        super(view);
    }

    @Override
    public void getCourseReport(int courseId) {
        if(checkHttp()){
            // The request joins the presenter's composite subscription, and a successful report
            // goes straight to the view.
            Subscription mSubscription=SchoolApiWrapper.getInstance().getCourseReport(courseId).
                    subscribe(new SimpleCommonCallBack<CourseReport>(mCompositeSubscription){
                        // Errors are swallowed here, so the view gets no failure callback and
                        // keeps whatever it was showing.
                        @Override
                        public void onCallError(Exception e) {

                        }

                        @Override
                        public void onCallNext(CourseReport courseReport) {
                            view.onGetCourseReportSuccessful(courseReport);
                        }
                    });
            mCompositeSubscription.add(mSubscription);
        }else{
            //网络错误
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }
}
