/*
 * Implements the course detail presenter: initCourseData and initCourseContentsData each check the
 * network, fetch one result through SchoolApiWrapper and pass it to view, showing a toast on
 * failure. initAutoTurnData hands a section list and each section's resource order to the
 * AutoTurnUtils singleton, and isShowTaskDialog returns the pending mission once every section is
 * done.
 */
package com.zalverio.ui.school.mvp.present.imp;

import android.util.SparseArray;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Mission;
import com.base.basesdk.data.response.SECTIONS;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.ui.school.mvp.present.CourseContentContract;

import java.util.List;

import rx.Subscription;

public class CourseContentPresenter extends BaseCommonPresenter<CourseContentContract.View> implements CourseContentContract.Presenter {


    public CourseContentPresenter(CourseContentContract.View view) {
        super(view);
    }

    @Override
    public void initCourseData(int course_id) {
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            Subscription subscription = SchoolApiWrapper.getInstance().getCourseInfo(course_id)
                    .subscribe(new SimpleCommonCallBack<Course>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            ToastUtils.showShort("获得课程失败！");
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(Course mCourse) {
                            view.onInitCourseDataSuccessful(mCourse);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            // With no network only a toast is shown and no view callback runs.
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void initCourseContentsData(int course_id) {
        if (CheckUtil.checkHttp()) {
            Subscription subscription = SchoolApiWrapper.getInstance().getSectionsByCourseId(course_id)
                    .subscribe(new SimpleCommonCallBack<SECTIONS>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception ex) {
                            ToastUtils.showShort("获得课程内容失败！");
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(SECTIONS mSECTIONS) {
                            view.onInitCourseContentsSuccessful(mSECTIONS);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            // With no network only a toast is shown and onInitCourseContentsSuccessful is not
            // called.
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void initAutoTurnData(List<Section> mListData) {
        // An empty list skips setData entirely, so AutoTurnUtils receives nothing from this call.
        if (!mListData.isEmpty()) {
            SparseArray<List<String>> data = new SparseArray<>();
            for (int i = 0; i < mListData.size(); i++) {
                Section item = mListData.get(i);
                // Keys are list positions, so entry i holds the resource order of
                // mListData.get(i); the same list and this index map go to setData together.
                data.put(i, item.getResource_sort());
            }
            AutoTurnUtils.getInstance().setData(mListData, data);
        }
    }

    @Override
    public Mission isShowTaskDialog(Course mCourse) {
        // A mission is returned only when the completed section count equals the section count,
        // the mission list is non-empty and its first mission has is_completed 0; only that first
        // mission is checked. Example: 5 of 5 sections done with missions [m] where m is not
        // completed returns m, while 4 of 5 returns null.
        if (mCourse.getCompleted_section_count() == mCourse.getSection_count()) {
            List<Mission> mMissionList = mCourse.getMissions();
            if (mMissionList != null && mMissionList.size() > 0) {
                Mission mission = mMissionList.get(0);
                if (mission.getIs_completed() == 0) {
                    return mission;
                }
            }
        }
        return null;
    }
}
