/*
 * Implements the channel screen's presenter: each load checks the network, sends one request
 * through the SchoolApiWrapper singleton, keeps the subscription in mCompositeSubscription and
 * reports the result to view. Course pages are fetched by number, page 1 by initCourseData and
 * later pages by initMoreCourseData. getVodVideoUrl and sortCourseData send no request and work
 * only on the data passed in.
 */
package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.response.ChannelCourse;
import com.base.basesdk.data.response.ChannelTheory;
import com.base.basesdk.data.response.Course;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.school.mvp.present.ChannelTheoryContract;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ChannelTheoryPresenter extends BaseCommonPresenter<ChannelTheoryContract.View> implements ChannelTheoryContract.Presenter {

    public ChannelTheoryPresenter(ChannelTheoryContract.View view) {
        super(view);
    }

    @Override
    public void initChannelTheory(int channel_id) {
        // Without a network only a toast is shown and the view gets no callback, so
        // onInitChannelTheorySuccess never arrives.
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            // The loading dialog shown above is hidden on both the error and the success path.
            Subscription mSubscription = SchoolApiWrapper.getInstance().getChannelTheory(channel_id)
                    .subscribe(new SimpleCommonCallBack<ChannelTheory>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(ChannelTheory channelTheory) {
                            view.hideLoadingDialog();
                            view.onInitChannelTheorySuccess(channelTheory);
                        }
                    });
            mCompositeSubscription.add(mSubscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void initMoreCourseData(int channel_id, int mCurrentPage, SwipyRefreshLayout srl) {
        // A page number of zero or less sends no request and only stops the refresh indicator; it
        // is also stopped when there is no network, while on the request path this method leaves
        // srl alone.
        if (mCurrentPage > 0) {
            if (CheckUtil.checkHttp()) {
                Subscription mSubscription = SchoolApiWrapper.getInstance()
                        .getCoursesByChannelId(channel_id, mCurrentPage)
                        .subscribe(new SimpleCommonCallBack<ChannelCourse>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception ex) {
                                view.hideLoadingDialog();
                                view.oninitMoreCourseDataFail();
                            }

                            @Override
                            public void onCallNext(ChannelCourse channelCourse) {
                                view.oninitMoreCourseDataSuccess(channelCourse);
                            }
                        });
                mCompositeSubscription.add(mSubscription);
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                srl.setRefreshing(false);
            }
        } else {
            srl.setRefreshing(false);
        }
    }

    @Override
    public void initCourseData(int channel_id) {
        // Always requests page 1; later pages go through initMoreCourseData with the page number
        // passed in.
        if (CheckUtil.checkHttp()) {
            Subscription mSubscription = SchoolApiWrapper.getInstance()
                    .getCoursesByChannelId(channel_id, 1)
                    .subscribe(new SimpleCommonCallBack<ChannelCourse>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(ChannelCourse channelCourse) {
                            view.onInitCourseDataSuccess(channelCourse);
                        }
                    });
            mCompositeSubscription.add(mSubscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public String getVodVideoUrl(ChannelTheory mChannelTheory, int definition) {
        String video_play_url = null;
        // Returns null when the theory, its video info or its play-URL set is missing, and also
        // when the network check below fails.
        if (mChannelTheory != null && mChannelTheory.getMvs_video_info() != null && mChannelTheory.getMvs_video_info().getVideo_play_url() != null) {
            // -100: pick the definition from the current network type
            if (definition == -100) {
                // Network type -100 shows a toast and returns null at once; type 0 becomes
                // definition 10 and type 1 becomes 30. Any other type leaves definition at -100,
                // which falls to the default case.
                if (CheckUtil.getNetworkType() == -100) {
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return video_play_url;
                } else if (CheckUtil.getNetworkType() == 0) {
                    definition = 10;
                } else if (CheckUtil.getNetworkType() == 1) {
                    definition = 30;
                }
            }
            // Definitions 10, 20 and 30 select getF10, getF20 and getF30; any other value,
            // including an unresolved -100, selects getF0. Example: definition -100 with network
            // type 1 resolves to 30 and returns getF30().
            switch (definition) {
                case 10:
                    video_play_url = mChannelTheory.getMvs_video_info().getVideo_play_url().getF10();
                    break;
                case 20:
                    video_play_url = mChannelTheory.getMvs_video_info().getVideo_play_url().getF20();
                    break;
                case 30:
                    video_play_url = mChannelTheory.getMvs_video_info().getVideo_play_url().getF30();
                    break;
                default:
                    video_play_url = mChannelTheory.getMvs_video_info().getVideo_play_url().getF0();
                    break;
            }

        }
        return video_play_url;

    }

    @Override
    public List<Course> sortCourseData(List<Course> mRealData, boolean shouldSortByStage) {
        List<Course> mListData = new ArrayList<>();
        // mRealData must not be null; an empty input gives an empty list. The result is always a
        // new list and the input is only read.
        if (!mRealData.isEmpty()) {
            if (shouldSortByStage) {
                mListData.clear();
                for (int i = 0; i < mRealData.size(); i++) {
                    Course item = mRealData.get(i);
                    // indexOf searches the output built so far, so a header row is added only
                    // before the first course of each stage. Example: stages 2, 2, 3 give header
                    // 2, course, course, header 3, course; input order is kept, so a stage that
                    // reappears after another gets no second header.
                    if (indexOf(mListData, item.getCourse_stage()) < 0) {
                        Course temp = new Course();
                        temp.setCourse_id(-1);
                        temp.setCourse_stage(item.getCourse_stage());
                        // The header carries course id -1 and a label spanning the stage and the
                        // next one, so stage 2 gives "2-3" plus the trailing character.
                        String name = item.getCourse_stage() + "-" + (item.getCourse_stage() + 1) + "月";
                        temp.setCourse_name(name);
                        mListData.add(temp);
                    }
                    mListData.add(item);
                }
            } else {
                mListData.clear();
                mListData.addAll(mRealData);
            }
        }
        return mListData;
    }

    /**
     * Linear scan returning the index of the first row with the given stage, or -1 when none
     * matches; header rows and course rows are both searched.
     */
    private int indexOf(List<Course> mListData, int course_stage) {
        if (!mListData.isEmpty()) {
            for (int i = 0; i < mListData.size(); i++) {
                Course item = mListData.get(i);
                if (item.getCourse_stage() == course_stage) {
                    return i;
                }
            }
        }
        return -1;
    }
}
