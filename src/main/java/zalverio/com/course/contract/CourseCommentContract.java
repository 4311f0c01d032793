package zalverio.com.course.contract;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CourseCommentContract {

    interface View extends BaseView {
        void PostCoursesComments_Fail();

        void PostCoursesComments_Success(PostCoursesCommentsResponse data);

    }

    interface Presenter extends BasePresenter {
        /**
         * The id and section_id travel apart from the body param. Success returns the created comment
         * response.
         */
        void PostCoursesComments(String id, String section_id, PostCoursesCommentsParam param);

    }
}
