/*
 * Pairs requests for a book's videos and courses with view callbacks. Each kind has a success
 * callback carrying its list and a separate callback for the none case instead of a failure
 * callback.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface BookDetailMoreContract {

    //定义接口契约
    interface View extends BaseView {

        void onGetVideosIsNone();

        void onGetVideosSuccess(List<Resource> bookShelfVideos);

        void onGetCoursesIsNone();

        void onGetCoursesSuccess(List<BookShelfCourses> bookShelfCourses);
    }

    interface Presenter extends BasePresenter {

        void getVideosByBookIsbn(int id);

        void getCoursesByBookIsbn(int id);

    }
}
