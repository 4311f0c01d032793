/*
 * Fetches a course report through SchoolApiWrapper after a network check, keeps the subscription
 * in mCompositeSubscription and passes the report unchanged to onGetCourseReportSuccessful.
 */
package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.response.CourseReport;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.school.mvp.present.CourseReportContract;

import rx.Subscription;

public class CourseReportPresenter extends BaseCommonPresenter<CourseReportContract.View> implements CourseReportContract.Presenter {

    public CourseReportPresenter(CourseReportContract.View view) {
        super(view);
    }

    @Override
    public void getCourseReport(int course_id) {
        if (CheckUtil.checkHttp()) {
            Subscription mSubscription = SchoolApiWrapper.getInstance().getCourseReport(course_id)
                    .subscribe(new SimpleCommonCallBack<CourseReport>(mCompositeSubscription) {
                        // Errors are dropped: no toast is shown and the view gets no callback, so
                        // it only ever hears of success.
                        @Override
                        public void onCallError(Exception ex) {
                        }

                        @Override
                        public void onCallNext(CourseReport mCourseReport) {
                            view.onGetCourseReportSuccessful(mCourseReport);
                        }
                    });
            mCompositeSubscription.add(mSubscription);
        } else {
            // Without a network only a toast appears; no request is sent and the view gets no
            // callback.
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }
}
