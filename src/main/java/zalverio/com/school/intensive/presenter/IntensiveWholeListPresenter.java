/*
 * Loads the whole course list a page at a time for IntensiveWholeListContract.View.
 * getIntensiveCourseList asks CourseApiApiWrapper for ten courses from the given offset and passes
 * the page to onGetDataNext, or reports onGetDataError.
 */
package zalverio.com.school.intensive.presenter;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.intensive.contract.IntensiveWholeListContract;

import rx.Subscription;

/**
 * 急速课程列表
 *
 */

public class IntensiveWholeListPresenter extends BaseCommonPresenter<IntensiveWholeListContract.View> implements IntensiveWholeListContract.Presenter {

    public IntensiveWholeListPresenter(IntensiveWholeListContract.View view) {
        super(view);
    }

    @Override
    public void getIntensiveCourseList(int offset) {
        // The page size is fixed at 10, and no checkHttp gate runs first. The subscription is then
        // added to mCompositeSubscription along with the presenter's other requests.
        Subscription subscription = CourseApiApiWrapper.getInstance()
                .GetIntensiveCourses(offset, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<IntensiveCourse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetDataError();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<IntensiveCourse> lastCourses) {
                        view.onGetDataNext(lastCourses);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
