package zalverio.com.course.contract;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.course.GetCourseDownResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface CourseInfoContract {

    interface View extends BaseView {

        /**
         * Takes a roomId, not a course id.
         */
        void onRefreshCommentList(String roomId);

        void onGetInfoNext(GetCoursesCourseIdResponse infoBean);

        void onGetInfoError();

        void onGetDownloadInfoNext(GetCourseDownResponse downInfo);

        void onGetCourseSectionsNext(List<LiveCourse> sectionsNext);

        void GetCoursesOrderNext(long id, int sort);

        /**
         * The page index comes back with the data, so the view can tell which request this result
         * answers.
         */
        void onGetCoursesCommentsNext(BasePageResponse<LastComment> data, int page);
    }


    interface Presenter extends BasePresenter {

        void GetCoursesOrderByCourseId(String course);

        void GetCoursesCourseId(String courseId);

        void GetCoursesCoursewareSectionsByCourseId(String courseId);

        void GetCoursesAwareDownLoadByCourseId(String courseId);

        void GetCoursesCommentsByCourseId(String courseId, int pageIndex);

        void PostCoursesComments(String courseReplyType, String courseId, PostCoursesCommentsParam favoritesParam);


        /**
         * Order is id, reply type, courseId. PostCoursesComments puts the reply type first, and
         * all three are Strings, so a swap still compiles.
         */
        void DeleteCoursesCourseIdCommentsCommentId(String id, String commentReplyType, String courseId);
    }
}
