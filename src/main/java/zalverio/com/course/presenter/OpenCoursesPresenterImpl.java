/*
 * Presenter for the open-courses screen: it loads banners together with one page of club courses,
 * and separately loads lecture data through CompanyApiWrapper. Results reach the view through
 * paired success and failure callbacks. Each subscription is added to the shared
 * mCompositeSubscription. getLastLecture does nothing.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.response.ZipBean;
import zalverio.com.api.data.response.company.GetLectureResponse;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.GetClubsClubIdCoursesResponse;
import zalverio.com.api.service.CompanyApiWrapper;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.OpenCoursesContract;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

/*公开课*/
public class OpenCoursesPresenterImpl extends BaseCommonPresenter<OpenCoursesContract.View> implements OpenCoursesContract.Presenter {

    public OpenCoursesPresenterImpl(OpenCoursesContract.View presenter) {
        super(presenter);
    }

    @Override
    public void getOpenCoursesData(int pageIndex) {
        // checkHttp() gates the request; when it returns false the method exits without calling
        // any view callback.
        if (!checkHttp()) return;
        // zip waits for both requests and pairs their first results into one ZipBean, so the view
        // gets banners and courses together. If either request errors, the combined stream errors
        // and onGetOpenCoursesDataFail is called. The page size is fixed at 10.
        Subscription sb = Observable
                .zip(CourseApiApiWrapper.getInstance().GetBanners(),
                        CourseApiApiWrapper.getInstance().GetClubsClubIdCourses(pageIndex, 10),
                        new Func2<List<AdsBean>, GetClubsClubIdCoursesResponse, ZipBean>() {
                            // 合并 banner 和 公开课
                            @Override
                            public ZipBean call(List<AdsBean> adsBeanList, GetClubsClubIdCoursesResponse getClubsClubIdCoursesResponse) {
                                ZipBean zipBean = new ZipBean();
                                zipBean.data1 = adsBeanList;
                                zipBean.data2 = getClubsClubIdCoursesResponse;
                                return zipBean;
                            }
                        })
                .subscribe(new SimpleCommonCallBack<ZipBean>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.onGetOpenCoursesDataFail();
                    }

                    @Override
                    public void onCallNext(ZipBean data) {
                        // The casts depend on call() above putting the banner list in data1 and
                        // the course response in data2; swapping them there would throw
                        // ClassCastException here.
                        view.onGetOpenCoursesDataSuccess((List<AdsBean>) data.data1, (GetClubsClubIdCoursesResponse) data.data2);
                    }
                });
        mCompositeSubscription.add(sb);
    }

    /*获取上期回顾*/
    @Override
    public void getGetLecture() {
        // Unlike getOpenCoursesData, this request runs without a checkHttp() check, and neither
        // callback touches a loading dialog.
        Subscription sb = CompanyApiWrapper.getInstance()
                .GetLecture()
                .subscribe(new SimpleCommonCallBack<GetLectureResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.onGetLectureError();
                    }

                    @Override
                    public void onCallNext(GetLectureResponse data) {
                        view.onGetLectureNext(data);
                    }
                });
        mCompositeSubscription.add(sb);
    }

    @Override
    public void getLastLecture() {
    }
}
