/*
 * Pairs view and presenter for choosing courseware while building a course. The presenter adds
 * video, image and updated courseware, deletes one by position, uploads content images and lists
 * all courseware for a course section. The view gets a next or error callback for each.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.PostCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.PostCoursesImagesResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdCoursewareBatchResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.io.File;
import java.util.List;

/**
 * 用于创建课程(带学)时选择课件
 */

public interface CourseSelectContract {

    interface View extends BaseView {
        void PutCoursesCourseIdNext(PutCoursesCourseIdResponse bean);

        void PutCoursesCourseIdError();

        void onPostCourseNext(PostCoursesCourseIdCoursewareResponse bean);

        void onPostCourseError();

        /**
         * A second post error beside onPostCourseError, with no argument to tell the two apart.
         */
        void onPostCoursewareError();

        void onPutCourseWareNext(List<PutCoursesCourseIdCoursewareBatchResponse> data);

        void onPutCourseWareFail();

        void onUploadContentImageSuccess(PostCoursesImagesResponse data);

        void onUploadContentImageError();

        void onGetCourseAwareNext(List<CourseAware> data);

        void onGetCourseAwareError();

        /**
         * Gets an int list position, the same kind deleteCourse takes as its last argument.
         */
        void onDeleteNext(int position);

        void onDeleteError();
    }


    /**
     * course_id leads every call, then section_id (courseware_id for deleteCourse). Both are
     * Strings, so a swap still compiles.
     */
    interface Presenter extends BasePresenter {
        /**
         * positions is an int array, so one call can carry several indexes along with both a File
         * and a url.
         */
        void postAddVideoCourse(
                String course_id,
                String section_id,
                File videoFile,
                String url,
                int[] positions,
                CourseAware aware
        );

        void postUpdateCourseWare(
                String course_id,
                String section_id,
                int order_num,
                CourseAware aware,
                boolean isNewUpload
        );

        /**
         * response has the type onUploadContentImageSuccess delivers, so an upload result from
         * uploadContentImage can be passed on here.
         */
        void PostImageCourseware(
                String course_id,
                String section_id,
                int type,
                PostCoursesImagesResponse response
        );


        void deleteCourse(
                String course_id,
                String courseware_id,
                int position
        );


        void PutCoursesCourseId(String course_id, String section_id, String courseware_format);

        /**
         * Takes only files and an is43Config flag, with no course or section id.
         */
        void uploadContentImage(List<File> s, boolean is43Config);

        /**
         * onGetCourseAwareNext takes the matching List<CourseAware> type.
         */
        void getAllCourseAware(String course_id, String section_id);
    }
}
