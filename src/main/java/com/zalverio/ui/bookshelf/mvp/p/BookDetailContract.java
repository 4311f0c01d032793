package com.zalverio.ui.bookshelf.mvp.p;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.bookShelfResponse.BookInfoResponse;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

import java.util.List;

/**
 * Splits a book detail screen into a view that receives the book record plus three related
 * resource lists (audio, video, courses) and a presenter that fetches each of the four by the same
 * int id. Each kind of data has a success callback and an IsNone callback, so the view can show
 * content or an empty state for each section on its own.
 */
public interface BookDetailContract {

    /**
     * The presenter calls the IsNone variant when the response, or for the three lists the
     * response's item list, is null; a non-null empty list still goes to the success callback.
     */
    interface BookDetailView extends BaseView {
        void onGetBookDetailSuccess(BookInfoResponse response);

        void onGetAudiosSuccess(List<Resource> books);

        void onGetAudiosIsNone();

        void onGetVideosSuccess(List<Resource> books);

        void onGetVideosIsNone();

        void onGetCoursesSuccess(List<Course> courses);

        void onGetCoursesIsNone();

        void onGetBookDetailIsNone();
    }

    /**
     * The four requests are separate, so a caller issues each one it needs for the same book id.
     */
    interface BookDetailPresenter extends BasePresenter {
        void getBookDetailByIsbnId(int currentIsbnId);

        void getAudiosByBookIsbn(int currentIsbnId);

        void getVideosByBookIsbn(int currentIsbnId);

        void getCoursesByBookIsbn(int currentIsbnId);
    }
}
