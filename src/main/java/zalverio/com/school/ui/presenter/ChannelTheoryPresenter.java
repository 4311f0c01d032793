/*
 * Loads a channel's theory record and its course pages through SchoolApiWrapper and passes the
 * results to the view. Every request first calls checkHttp and shows a failure toast when it
 * fails. Otherwise it subscribes a SimpleCommonCallBack built with mCompositeSubscription, and
 * also adds the returned subscription to that composite. Apart from requests, the presenter picks
 * a video URL by quality or network type, and turns a flat course list into a list grouped by
 * stage with header rows.
 */
package zalverio.com.school.ui.presenter;

import com.asdf.app_school.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.ChannelCourse;
import zalverio.com.api.data.response.school.ChannelTheory;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.ChannelTheoryContract;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ChannelTheoryPresenter extends BaseCommonPresenter<ChannelTheoryContract.View> implements ChannelTheoryContract.Presenter {

    public ChannelTheoryPresenter(ChannelTheoryContract.View view) {
        super(view);
    }

    @Override
    public void initChannelTheory(int channel_id) {
        // The loading dialog is shown before the request and hidden on both success and error. On
        // error the view gets no other callback.
        if (checkHttp()) {
            view.showLoadingDialog();
            Subscription subscription = SchoolApiWrapper.getInstance().getChannelTheory(channel_id).subscribe(new SimpleCommonCallBack<ChannelTheory>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {
                    view.hideLoadingDialog();
                }

                @Override
                public void onCallNext(ChannelTheory channel) {
                    view.hideLoadingDialog();
                    view.onInitChannelTheorySuccess(channel);
                }
            });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void initMoreCourseData(int channel_id, int page, final SwipyRefreshLayout swipyRefreshLayout) {
        // A page of 0 or below makes no request and only ends the refresh.
        if (page > 0) {
            if (checkHttp()) {
                Subscription subscription = SchoolApiWrapper.getInstance().getCoursesByChannelId(channel_id, page, 15).subscribe(new SimpleCommonCallBack<ChannelCourse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.oninitMoreCourseDataFail();
                    }

                    @Override
                    public void onCallNext(ChannelCourse channel) {
                        view.oninitMoreCourseDataSuccess(channel);
                    }
                });
                mCompositeSubscription.add(subscription);
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                // When offline, the spinner is stopped here because no callback will arrive.
                swipyRefreshLayout.setRefreshing(false);
            }
        } else {
            swipyRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void initCourseData(int channel_id) {
        if (checkHttp()) {
            // Always requests page 1 with 15 items; later pages come from initMoreCourseData.
            Subscription subscription = SchoolApiWrapper.getInstance().getCoursesByChannelId(channel_id, 1, 15).subscribe(new SimpleCommonCallBack<ChannelCourse>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {
                    view.hideLoadingDialog();
                }

                @Override
                public void onCallNext(ChannelCourse channel) {
                    view.onInitCourseDataSuccess(channel);
                }
            });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public String getVodVideoUrl(ChannelTheory channel, int netType) {
        if (channel != null && channel.getMvs_video_info() != null && channel.getMvs_video_info().getVideo_play_url() != null) {
            // -100: choose the quality from the current network type
            if (netType == -100) {
                // With -100, a network type of -100 from NetWorkUtils shows a toast and returns
                // null. Type 0 maps to 10 and type 1 to 30. Any other type leaves netType at -100,
                // so the switch falls to getF0.
                if (NetWorkUtils.getNetworkType() == -100) {
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return null;
                }
                if (NetWorkUtils.getNetworkType() == 0) {
                    netType = 10;
                } else if (NetWorkUtils.getNetworkType() == 1) {
                    netType = 30;
                }
            }
            switch (netType) {
                case 10:
                    return channel.getMvs_video_info().getVideo_play_url().getF10();
                case 20:
                    return channel.getMvs_video_info().getVideo_play_url().getF20();
                case 30:
                    return channel.getMvs_video_info().getVideo_play_url().getF30();
                default:
                    return channel.getMvs_video_info().getVideo_play_url().getF0();
            }
        }
        return null;
    }

    @Override
    public List<Course> sortCourseData(List<Course> data, boolean istheory) {
        List<Course> courseList = new ArrayList<>();
        if (!data.isEmpty()) {
            if (istheory) {
                courseList.clear();
                for (int i = 0; i < data.size(); i++) {
                    Course course = data.get(i);
                    // Searching the output list, not the input, is what limits each stage to one
                    // header.
                    int index = indexOf(courseList, course.getCourse_stage());
                    if (index < 0) {
                        Course _course = new Course();
                        _course.setCourse_id(-1);
                        _course.setCourse_stage(course.getCourse_stage());
                        _course.setCourse_name(course.getCourse_stage() + "-" + (course.getCourse_stage() + 1) + "月");
                        courseList.add(_course);
                    }
                    courseList.add(course);
                }
            } else {
                courseList.clear();
                courseList.addAll(data);
            }
        }
        return courseList;
    }

    /**
     * Linear search for the first element with the given stage. Header rows match too. Returns -1
     * for an empty list or no match.
     */
    private int indexOf(List<Course> data, int stage) {
        int index = -1;
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Course course = data.get(i);
                if (course.getCourse_stage() == stage) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
