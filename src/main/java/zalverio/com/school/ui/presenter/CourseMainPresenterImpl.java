/*
 * Feeds the course home screen: it loads the baby list through BabyHelper, fetches six
 * recommendation and banner feeds as one combined request, and keeps a per-user disk copy of the
 * last successful result. getRecommendData sends fresh data to the view and then writes each of
 * the six parts to the cache. setDBdata reads the same six keys back and sends them through the
 * same view method, so the screen can show stored content. Both network calls return at once when
 * checkHttp fails, and their subscriptions join the inherited mCompositeSubscription.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.response.ZipBean;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.BaseCourseHomeRecommendResponse;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.school.ui.contract.CourseMainContract;
import zalverio.com.utilscollection.io.CacheUtils;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func6;

public class CourseMainPresenterImpl extends BaseCommonPresenter<CourseMainContract.View> implements CourseMainContract.Presenter {

    /**
     * Each key ends with the user id read when the presenter is built, so cached home data is kept
     * apart per user, and a later user change is not seen by this instance. The six keys pair
     * one-to-one with the six zipped results and must keep the same order in getRecommendData and
     * setDBdata.
     */
    private String ACACHE_LEADREADRESPONSE = "leadreadresponse" + BaseApplication.getUserId();
    private String ACACHE_INTENSIVECOURSESECTION = "IntensiveCourseSection" + BaseApplication.getUserId();
    private String ACACHE_LIVECOURSE = "LiveCourse" + BaseApplication.getUserId();
    private String ACACHE_COURSEADS = "course_ads" + BaseApplication.getUserId();
    private String ACACHE_STORE_ADS = "store_ads" + BaseApplication.getUserId();
    private String ACACHE_ACTIVITY_BANNERS = "activity_banners"  + BaseApplication.getUserId();

    /**
     * All six entries share one cache store named main_cache, opened with the application
     * instance.
     */
    private CacheUtils aCache = CacheUtils.get(BaseApplication.getInstance(), "main_cache");

    public CourseMainPresenterImpl(CourseMainContract.View view) {
        super(view);
    }

    @Override
    public void initNewBabyData() {
        if (!checkHttp())
            return;
        BabyHelper babyHelper = new BabyHelper();
        // BabyHelper receives the presenter's composite subscription, so its request is held in
        // the same subscription set as the presenter's other requests.
        babyHelper.getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {

            @Override
            public void onGetBabyDataSuccessful(List<Baby> data, int curSelectedBabyPosition) {
                view.onGetBabyDataSuccessful(data, curSelectedBabyPosition);
            }

            @Override
            public void onGetBabyDataError() {
                // On failure the view only has its loading dialog hidden and gets no error
                // callback.
                view.hideLoadingDialog();
            }
        });
    }

    @Override
    public void getRecommendData() {
        if (!checkHttp())
            return;
        // Observable.zip emits a result only after each of the six requests has produced a value,
        // pairing them in order, so this path never hands the view a partial set; an error from
        // any one request ends the whole combined stream.
        Subscription mSubscription = Observable.zip(CourseApiApiWrapper.getInstance().getRecommendLeadCourse(),
                CourseApiApiWrapper.getInstance().getRecommendIntensiveCourse(),
                CourseApiApiWrapper.getInstance().getRecommendFamousTeacherCourse(),
                CourseApiApiWrapper.getInstance().GetBanners(),
                ActivityApiApiWrapper.getInstance().GetActivityPopAd(),
                ActivityApiApiWrapper.getInstance().GetActivityBanners(),
                new Func6<BaseCourseHomeRecommendResponse<LeadReadResponse>, BaseCourseHomeRecommendResponse<IntensiveCourseSection>, BaseCourseHomeRecommendResponse<LiveCourse>, List<AdsBean>, List<AdLinkBean>, List<AdLinkBean>, ZipBean>() {
                    @Override
                    public ZipBean call(BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadAllResponse, BaseCourseHomeRecommendResponse<IntensiveCourseSection> intenSiveAllResponse,
                                        BaseCourseHomeRecommendResponse<LiveCourse> famousTeacherResponse, List<AdsBean> adsBeen,
                                        List<AdLinkBean> adLinkBeen, List<AdLinkBean> mAdLinkBeens) {
                        // The six results are packed by position into slots data1 to data6, which
                        // onCallNext and the cache writes cast back to the matching types;
                        // changing the order here means changing both places.
                        ZipBean zipBean = new ZipBean();
                        zipBean.data1 = leadReadAllResponse;
                        zipBean.data2 = intenSiveAllResponse;
                        zipBean.data3 = famousTeacherResponse;
                        zipBean.data4 = adsBeen;
                        zipBean.data5 = adLinkBeen;
                        zipBean.data6 = mAdLinkBeens;
                        return zipBean;
                    }
                })
                .subscribe(new SimpleCommonCallBack<ZipBean>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean execption) {
                        super.onCallHttpException(execption);
                        // After the base handling runs, the error code InvalidToken also sends the
                        // view to its invalid-token handling; other codes get only the base
                        // behaviour.
                        if (execption.getCode().equals("InvalidToken"))
                            view.toInvalidToken();
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // A general error reports failure to the view and leaves the cached data
                        // as it was.
                        view.getRecommendDataFail();
                    }

                    @Override
                    public void onCallNext(ZipBean zipBean) {
                        view.getRecommendDataSuccess((BaseCourseHomeRecommendResponse<LeadReadResponse>) zipBean.data1,
                                (BaseCourseHomeRecommendResponse<IntensiveCourseSection>) zipBean.data2,
                                (BaseCourseHomeRecommendResponse<LiveCourse>) zipBean.data3,
                                (List<AdsBean>) zipBean.data4,
                                (List<AdLinkBean>) zipBean.data5,
                                (List<AdLinkBean>) zipBean.data6);

                        // The cache is written only after the view has been updated, inside a try,
                        // so a failed write, such as a part that is not Serializable, is printed
                        // and skipped; entries written before that failure stay in the cache.
                        try {
                            aCache.put(ACACHE_LEADREADRESPONSE, (Serializable) zipBean.data1);
                            aCache.put(ACACHE_INTENSIVECOURSESECTION, (Serializable) zipBean.data2);
                            aCache.put(ACACHE_LIVECOURSE, (Serializable) zipBean.data3);
                            aCache.put(ACACHE_COURSEADS, (Serializable) zipBean.data4);
                            aCache.put(ACACHE_STORE_ADS, (Serializable) zipBean.data5);
                            aCache.put(ACACHE_ACTIVITY_BANNERS, (Serializable) zipBean.data6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }


    @Override
    public void setDBdata() {

        try {
            // Each part is read from its user-specific key and cast back to the type the view
            // expects; a failed read or cast goes to the catch, and then the view is not called.
            BaseCourseHomeRecommendResponse<LeadReadResponse> leadReadAllResponse = (BaseCourseHomeRecommendResponse<LeadReadResponse>) aCache.getAsObject(ACACHE_LEADREADRESPONSE);
            BaseCourseHomeRecommendResponse<IntensiveCourseSection> intenSiveAllResponse = (BaseCourseHomeRecommendResponse<IntensiveCourseSection>) aCache.getAsObject(ACACHE_INTENSIVECOURSESECTION);
            BaseCourseHomeRecommendResponse<LiveCourse> famousTeacherResponse = (BaseCourseHomeRecommendResponse<LiveCourse>) aCache.getAsObject(ACACHE_LIVECOURSE);
            List<AdsBean> adsBeen = (List<AdsBean>)aCache.getAsObject(ACACHE_COURSEADS);
            List<AdLinkBean> adLinkBeen = (List<AdLinkBean>)aCache.getAsObject(ACACHE_STORE_ADS);
            List<AdLinkBean> mAdLinkBeens = (List<AdLinkBean>)aCache.getAsObject(ACACHE_ACTIVITY_BANNERS);

            // The view gets the values exactly as the cache returned them, through the same
            // success callback used for fresh network data.
            view.getRecommendDataSuccess(leadReadAllResponse,
                    intenSiveAllResponse,
                    famousTeacherResponse,
                    adsBeen,
                    adLinkBeen,
                    mAdLinkBeens);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
