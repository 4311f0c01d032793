/*
 * Declares the roles for a single section's page. The presenter loads the section and its
 * comments, deletes a comment, and reports sharing and learning time, while the view receives the
 * results.
 */
package zalverio.com.school.intensive.contract;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

/**
 * 单急速课程
 *
 */

public interface IntensiveSectionDetailContract {

    interface View extends BaseView {

        /**
         * Called with the id of a comment that was just deleted, so the view can update its list
         * without reloading.
         */
        void onRefreshCommentList(int commented_id);

        void onGetInfoError();

        void onGetSectionInfoNext(IntensiveCourseSection section);

        void onGetCoursesCommentsNext(BasePageResponse<LastComment> basePageResponse);
    }

    interface Presenter extends BasePresenter {

        void GetCoursesSection(int courseId, int sectionId);

        void GetCoursesCommentsByCourseId(int courseId, int sectionId, int offset);

        void DeleteCoursesCourseIdCommentsCommentId(int courseId, int sectionId, int commentId);

        void PostSharingLog(int courseId, int sectionId);

        void PostLearnLog(int courseId, int sectionId, Integer duration);
    }
}
