/*
 * Loads a course's sections page by page for IntensiveCourseListContract.View.
 * getIntensiveCourseList requests ten sections from the given offset through CourseApiApiWrapper
 * and hands the page, or the failure, back to the view.
 */
package zalverio.com.school.intensive.presenter;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.intensive.contract.IntensiveCourseListContract;

import rx.Subscription;

/**
 * 急速课程列表
 *
 */

public class IntensiveDetailListPresenter extends BaseCommonPresenter<IntensiveCourseListContract.View> implements IntensiveCourseListContract.Presenter {

    public IntensiveDetailListPresenter(IntensiveCourseListContract.View view) {
        super(view);
    }

    @Override
    public void getIntensiveCourseList(int id, int offset) {
        // The page size is fixed at 10. Unlike the section presenter's requests, no checkHttp gate
        // runs first, so the call is made even when that check would fail.
        Subscription subscription = CourseApiApiWrapper.getInstance()
                .GetIntensiveCoursesSectionsByCourseId(id, offset, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<IntensiveCourseSection>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetDataError();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<IntensiveCourseSection> lastCourses) {
                        view.onGetDataNext(lastCourses);
                    }
                });
        // The subscription is added to mCompositeSubscription, the presenter's shared holder of
        // its requests.
        mCompositeSubscription.add(subscription);
    }
}
