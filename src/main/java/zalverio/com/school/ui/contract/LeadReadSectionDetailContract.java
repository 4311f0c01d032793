/*
 * Contract for a lead-read detail screen. The presenter loads the course details and pages of its
 * comments, and records shares and learning time. It also deletes comments. Each load and share
 * reports success or failure back to the view.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface LeadReadSectionDetailContract {

    interface View extends BaseView {
        void getLeadReadDetailsSuccess(LeadReadResponse mLeadReadResponse);
        void getLeadReadDetailsFail();
        void getLeadReadCommentsSuccess(BasePageResponse<LastComment> mBasePageResponse);
        void getLeadReadCommentsSuccessFail();
        void shareRecordFail();
        void shareRecordSuccess();
        /**
         * Asks the view to refresh the comment list; comment_id is the comment just deleted.
         */
        void onRefreshCommentList(int comment_id);
    }

    interface Presenter extends BasePresenter {
        void getLeadReadDetails(int  mCourse_id);
        /**
         * page selects which page of comments is fetched for courseId.
         */
        void getLeadReadComments(int courseId, int page);
        /**
         * courseId is a String here, while the detail and comment calls take it as an int.
         */
        void shareRecord(String courseId);
        void DeleteCoursesCourseIdCommentsCommentId(int  courseId, int commentId);
        /**
         * duration_time is a boxed Integer, unlike the int ids elsewhere, so it can be passed as
         * null.
         */
        void recordLeadReadlearning(String courseId, Integer duration_time);

    }
}
