/*
 * Contract for the course home screen. The presenter fetches all recommendation sections together
 * and reports success or failure. It also loads baby data and sets database data, and the view is
 * told when the token is invalid.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.BaseCourseHomeRecommendResponse;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface CourseMainContract {

    interface View extends BaseView {

        /**
         * One success callback delivers every home section at once: lead reads, intensive course
         * sections and live courses, each wrapped in a BaseCourseHomeRecommendResponse, plus the
         * home banner ads and two ad link lists.
         */
        void getRecommendDataSuccess(BaseCourseHomeRecommendResponse<LeadReadResponse> mLeadReadListResponseBaseCourseHomeRecommendResponse,
                                     BaseCourseHomeRecommendResponse<IntensiveCourseSection> mIntensiveCourseSectionBaseCourseHomeRecommendResponse,
                                     BaseCourseHomeRecommendResponse<LiveCourse> mLiveCourseBaseCourseHomeRecommendResponse,
                                     List<AdsBean>mHomeBanner,
                                     List<AdLinkBean> mAdLinkBeanList,
                                     List<AdLinkBean> mAdLinkBeanSecondList);

        void getRecommendDataFail();

        void onGetBabyDataSuccessful(List<Baby> info, int mPosition);

        void toInvalidToken();
    }

    interface Presenter extends BasePresenter {

        void getRecommendData();

        void initNewBabyData();

        void setDBdata();
    }
}
