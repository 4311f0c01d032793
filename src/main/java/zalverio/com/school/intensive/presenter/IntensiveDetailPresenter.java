/*
 * Drives the course detail screen: getIntensiveCourseDetail fetches the course by id, and
 * getHasOrder looks up the user's order for it, both through CourseApiApiWrapper. Each result is
 * routed to IntensiveDetailContract.View. getHasOrder turns the order response into one of three
 * view calls and then, a second later, signals that the order check finished. Both API
 * subscriptions are added to mCompositeSubscription.
 */
package zalverio.com.school.intensive.presenter;

import zalverio.com.api.data.response.course.GetCoursesOrderByCourseIdResponse;
import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.intensive.contract.IntensiveDetailContract;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 急速课程详情
 *
 */

public class IntensiveDetailPresenter extends BaseCommonPresenter<IntensiveDetailContract.View> implements IntensiveDetailContract.Presenter {

    public IntensiveDetailPresenter(IntensiveDetailContract.View view) {
        super(view);
    }

    @Override
    public void getIntensiveCourseDetail(int id) {
        // The int id is sent as a string, so 42 becomes "42". No checkHttp gate runs here, unlike
        // in getHasOrder.
        Subscription subscription = CourseApiApiWrapper.getInstance()
                .GetIntensiveCoursesByCourseId(id + "")
                .subscribe(new SimpleCommonCallBack<IntensiveCourse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetCoursesError();
                    }

                    @Override
                    public void onCallNext(IntensiveCourse lastCourses) {
                        view.onGetCoursesNext(lastCourses);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getHasOrder(int course_id) {
        // When checkHttp reports false, nothing is requested and the view gets no callback at all,
        // not even onGetCoursesOrderError.
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = CourseApiApiWrapper.getInstance()
                .getIntensiveCourseOrderByCourseId(course_id + "")
                .subscribe(new SimpleCommonCallBack<GetCoursesOrderByCourseIdResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetCoursesOrderError();
                    }

                    @Override
                    public void onCallNext(GetCoursesOrderByCourseIdResponse hasOrderResponse) {
                        if (hasOrderResponse != null) {
                            long order_id = hasOrderResponse.order_id;
                            // An order_id of 0 means no order exists, so the view is asked to show
                            // the order pop-up. Otherwise a pay_status of 0 yields
                            // onOrderPay(false, id), and any other status yields onOrderPay(true,
                            // id).
                            if (order_id == 0) {
                                view.onShowOrderPop();
                            } else {
                                if (hasOrderResponse.pay_status == 0) {
                                    view.onOrderPay(false, order_id);
                                } else {
                                    view.onOrderPay(true, order_id);
                                }
                            }
                        }
                        // This runs even when the response is null. onGetCoursesOrderSuccess fires
                        // one second later on the main thread, after whichever branch above ran.
                        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .map(new Func1<Long, Object>() {
                                    @Override
                                    public Object call(Long aLong) {
                                        view.onGetCoursesOrderSuccess();
                                        return null;
                                    }
                                })
                                .subscribe();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
