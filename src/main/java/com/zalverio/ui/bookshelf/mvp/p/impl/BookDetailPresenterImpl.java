/*
 * Loads the data for a book detail screen through four separate requests: the book record, its
 * audios, its videos and its courses, each keyed by the same int id. Every request follows the
 * same pattern. It shows the loading dialog, subscribes via SimpleCommonCallBack, hides the dialog
 * on either outcome, and registers the Subscription in the shared mCompositeSubscription. A
 * successful response goes to a success callback only when the needed data is non-null, and
 * otherwise to the matching IsNone callback. On errors the presenter only hides the dialog and
 * sends no IsNone, so an error and an empty result look different to the view.
 */
package com.zalverio.ui.bookshelf.mvp.p.impl;

import com.base.basesdk.data.http.service.BookshelfApiWrapper;
import com.base.basesdk.data.response.bookShelfResponse.AudiosResponse;
import com.base.basesdk.data.response.bookShelfResponse.BookInfoResponse;
import com.base.basesdk.data.response.bookShelfResponse.CoursesResponse;
import com.base.basesdk.data.response.bookShelfResponse.VideosResponse;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.bookshelf.mvp.p.BookDetailContract;

import rx.Subscription;

public class BookDetailPresenterImpl extends BaseCommonPresenter<BookDetailContract.BookDetailView>
        implements BookDetailContract.BookDetailPresenter {
    public BookDetailPresenterImpl(BookDetailContract.BookDetailView view) {
        super(view);
    }

    /**
     * Shows the dialog first, so it is visible before the request can finish and call
     * hideLoadingDialog.
     */
    @Override
    public void getBookDetailByIsbnId(int currentIsbnId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance().getBookInfoByIsbnId(currentIsbnId)
                .subscribe(new SimpleCommonCallBack<BookInfoResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(BookInfoResponse bookInfoResponse) {
                        view.hideLoadingDialog();
                        // A null body counts as "no such book"; any non-null response, even one
                        // with empty fields, is treated as success.
                        if (bookInfoResponse == null) {
                            view.onGetBookDetailIsNone();
                        } else {
                            view.onGetBookDetailSuccess(bookInfoResponse);
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Same flow as the detail request, but the result is the response's item list rather than the
     * whole response.
     */
    @Override
    public void getAudiosByBookIsbn(int currentIsbnId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper
                .getInstance()
                .getAudiosByBookIsbn(currentIsbnId)
                .subscribe(new SimpleCommonCallBack<AudiosResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(AudiosResponse audiosResponse) {
                        view.hideLoadingDialog();
                        // The check short-circuits on a null response before getItems is called. A
                        // null list goes to onGetAudiosIsNone, while an empty list reaches
                        // onGetAudiosSuccess and the view must handle zero items.
                        if (audiosResponse == null || audiosResponse.getItems() == null) {
                            view.onGetAudiosIsNone();
                        } else {
                            view.onGetAudiosSuccess(audiosResponse.getItems());
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Mirrors getAudiosByBookIsbn for videos, with the same null and empty-list rules.
     */
    @Override
    public void getVideosByBookIsbn(int currentIsbnId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper
                .getInstance()
                .getVideosByBookIsbn(currentIsbnId)
                .subscribe(new SimpleCommonCallBack<VideosResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(VideosResponse videosResponse) {
                        view.hideLoadingDialog();
                        // For example, a response with null items goes to onGetVideosIsNone, and
                        // one with zero items goes to onGetVideosSuccess with an empty list.
                        if (videosResponse == null || videosResponse.getItems() == null) {
                            view.onGetVideosIsNone();
                        } else {
                            view.onGetVideosSuccess(videosResponse.getItems());
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * Mirrors the audio and video requests for courses, passing Course items instead of Resource
     * items.
     */
    @Override
    public void getCoursesByBookIsbn(int currentIsbnId) {
        view.showLoadingDialog();
        Subscription subscribe = BookshelfApiWrapper.getInstance().getCoursesByBookIsbn(currentIsbnId)
                .subscribe(new SimpleCommonCallBack<CoursesResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(CoursesResponse coursesResponse) {
                        view.hideLoadingDialog();
                        // Null response or null list gives onGetCoursesIsNone; any non-null list,
                        // including an empty one, is delivered as success.
                        if (coursesResponse==null || coursesResponse.getItems() == null) {
                            view.onGetCoursesIsNone();
                        } else {
                            view.onGetCoursesSuccess(coursesResponse.getItems());
                        }
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


}
