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

        void onPostCoursewareError();

        void onPutCourseWareNext(List<PutCoursesCourseIdCoursewareBatchResponse> data);

        void onPutCourseWareFail();

        void onUploadContentImageSuccess(PostCoursesImagesResponse data);

        void onUploadContentImageError();

        void onGetCourseAwareNext(List<CourseAware> data);

        void onGetCourseAwareError();

        void onDeleteNext(int message);

        void onDeleteError();
    }


    /**
     * bookId and sturyId lead every call in the same order. Both are Strings, so a swap still
     * compiles.
     */
    interface Presenter extends BasePresenter {
        void postAddVideoCourse(
                String bookId,
                String sturyId,
                File imagePath,
                String mName,
                int[] sectionsId,
                CourseAware aware
        );

        void postUpdateCourseWare(
                String bookId,
                String sturyId,
                int musicId,
                CourseAware aware,
                boolean newMusic
        );

        /**
         * Takes the response type that onUploadContentImageSuccess delivers, so it runs after that
         * upload succeeds.
         */
        void PostImageCourseware(
                String bookId,
                String sturyId,
                int musicId,
                PostCoursesImagesResponse response
        );


        void deleteCourse(
                String bookId,
                String sturyId,
                int courseId
        );


        void PutCoursesCourseId(String bookId, String sturyId, String ssssss);

        /**
         * Accepts several files, yet success returns a single PostCoursesImagesResponse.
         */
        void uploadContentImage(List<File> s, boolean isAvatar);

        void getAllCourseAware(String bookId, String sturyId);
    }
}
