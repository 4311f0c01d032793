/*
 * Pairs view and presenter for a course detail page. The presenter, keyed by a String course id,
 * loads info, order status, sections, download info and paged comments, and posts or deletes
 * comments by course and section id. Results reach the view through its next-style callbacks;
 * course info is the only load with an error callback.
 */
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
         * Takes a sectionId, not a course id.
         */
        void onRefreshCommentList(String sectionId);

        void onGetInfoNext(GetCoursesCourseIdResponse infoBean);

        void onGetInfoError();

        void onGetDownloadInfoNext(GetCourseDownResponse downInfo);

        void onGetCourseSectionsNext(List<LiveCourse> sectionsNext);

        /**
         * Gets the order id as a long and pay_status as an int, unlike the String ids the
         * presenter takes.
         */
        void GetCoursesOrderNext(long id, int pay_status);

        /**
         * Passes back a page index alongside the comment page data.
         */
        void onGetCoursesCommentsNext(BasePageResponse<LastComment> data, int page);
    }


    interface Presenter extends BasePresenter {

        /**
         * The parameter is named course rather than courseId, though the method name says the
         * lookup is by course id.
         */
        void GetCoursesOrderByCourseId(String course);

        void GetCoursesCourseId(String courseId);

        void GetCoursesCoursewareSectionsByCourseId(String courseId);

        void GetCoursesAwareDownLoadByCourseId(String courseId);

        void GetCoursesCommentsByCourseId(String courseId, int pageIndex);

        void PostCoursesComments(String course_id, String section_id, PostCoursesCommentsParam param);


        /**
         * Order is course_id, section_id, comment_id, as PostCoursesComments starts, and
         * all three are Strings, so a swap still compiles.
         */
        void DeleteCoursesCourseIdCommentsCommentId(String course_id, String section_id, String comment_id);
    }
}
