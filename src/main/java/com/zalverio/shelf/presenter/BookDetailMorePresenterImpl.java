/*
 * Fetches the related videos and courses for a book by its ISBN id and hands them to the view.
 * Each request first checks connectivity through checkHttp, then subscribes to the bookshelf API
 * wrapper. The subscription is registered in mCompositeSubscription, the same composite passed to
 * the callback, so it is tracked with the presenter's other requests. Video results are reshaped
 * before delivery: each Resource gets a video info object built from its own cover and quality
 * fields, and the view receives that same list, now enriched. A null or empty list goes to a
 * separate view callback instead of the success one.
 */
package com.zalverio.shelf.presenter;

import com.zalverio.shelf.contract.BookDetailMoreContract;

import zalverio.com.api.data.response.account.VideoPlayUrl;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.api.data.response.global.MvsVideoInfo;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import java.util.List;

import rx.Subscription;

/**
 * 相关视频presenter
 */
public class BookDetailMorePresenterImpl extends BaseCommonPresenter<BookDetailMoreContract.View> implements
        BookDetailMoreContract.Presenter {

    public BookDetailMorePresenterImpl(BookDetailMoreContract.View view) {
        super(view);
    }

    @Override
    public void getVideosByBookIsbn(int isbnid) {
        // When checkHttp reports false the method returns at once, and the view gets neither a
        // success nor an empty callback.
        if (!checkHttp()) return;
        Subscription subscription = BookshelfApiWrapper.getInstance().
                getVideosByBookIsbn(isbnid).
                subscribe(new SimpleCommonCallBack<List<Resource>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {

                    }

                    @Override
                    public void onCallNext(List<Resource> response) {

                        // A null list and an empty list are treated alike and routed to
                        // onGetVideosIsNone, so the view never receives an empty success list.
                        if (response != null && response.size() > 0) {
                            for (Resource mResource : response) {

                                // Fresh info and URL objects are built per resource so no two
                                // entries share them; a quality field that is null is simply not
                                // set on the URL object.
                                MvsVideoInfo mMvsVideoInfo = new MvsVideoInfo();
                                VideoPlayUrl playUrl = new VideoPlayUrl();

                                mMvsVideoInfo.setVideo_cover(mResource.getResource_cover());
                                if (mResource.getF10() != null) {
                                    playUrl.setF0(mResource.getF10());
                                }
                                if (mResource.getF10() != null) {
                                    playUrl.setF10(mResource.getF10());
                                }
                                if (mResource.getF20() != null) {
                                    playUrl.setF20(mResource.getF20());
                                }
                                if (mResource.getF30() != null) {
                                    playUrl.setF30(mResource.getF30());
                                }

                                mMvsVideoInfo.setVideo_play_url(playUrl);

                                // The list is changed in place: the view gets the same Resource
                                // objects it was sent, each now carrying its video info.
                                mResource.setMvs_video_info(mMvsVideoInfo);
                            }
                            view.onGetVideosSuccess(response);
                        } else {
                            view.onGetVideosIsNone();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getCoursesByBookIsbn(int isbnid) {
        if (!checkHttp()) return;
        Subscription subscription = BookshelfApiWrapper.getInstance().
                getCoursesByBookIsbn(isbnid).
                subscribe(new SimpleCommonCallBack<List<BookShelfCourses>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception mErrorThrowable) {

                    }

                    @Override
                    public void onCallNext(List<BookShelfCourses> response) {
                        // As with videos, null and empty results both go to the none callback, so
                        // onGetCoursesSuccess only ever sees at least one course.
                        if (response != null && response.size() > 0) {
                            view.onGetCoursesSuccess(response);
                        } else {
                            view.onGetCoursesIsNone();
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
