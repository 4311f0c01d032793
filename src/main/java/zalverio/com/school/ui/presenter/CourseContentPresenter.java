/*
 * Loads one course and its sections through SchoolApiWrapper for the course content screen. Each
 * request checks connectivity first, shows a toast when offline, and on error shows a fixed
 * failure toast and hides the loading dialog. On success only the matching view callback runs. The
 * presenter also gives the section list and each section's resource order to the AutoTurnUtils
 * singleton. It also checks whether a completed course has an unfinished first mission.
 */
package zalverio.com.school.ui.presenter;

import android.util.SparseArray;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.Mission;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.school.ui.contract.CourseContentContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

import rx.Subscription;

public class CourseContentPresenter extends BaseCommonPresenter<CourseContentContract.View> implements CourseContentContract.Presenter {

    public CourseContentPresenter(CourseContentContract.View view) {
        super(view);
    }

    @Override
    public void initCourseData(int course_id) {
        if (checkHttp()) {
            // The dialog shown here is not hidden on success, so onInitCourseDataSuccessful must
            // hide it.
            view.showLoadingDialog();
            Subscription subscription = SchoolApiWrapper.getInstance().getCourseInfo(course_id).subscribe(new SimpleCommonCallBack<Course>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {
                    ToastUtils.showShort("获得课程失败！");
                    view.hideLoadingDialog();
                }

                @Override
                public void onCallNext(Course course) {
                    view.onInitCourseDataSuccessful(course);
                }
            });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void initCourseContentsData(int course_id) {
        if (checkHttp()) {
            // This request shows no dialog itself, but its error path still hides the loading
            // dialog, which initCourseData may have shown.
            Subscription subscription = SchoolApiWrapper.getInstance().getSectionsByCourseId(course_id).subscribe(new SimpleCommonCallBack<SECTIONS>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {
                    ToastUtils.showShort("获得课程内容失败！");
                    view.hideLoadingDialog();
                }

                @Override
                public void onCallNext(SECTIONS sections) {
                    view.onInitCourseContentsSuccessful(sections);
                }
            });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void initAutoTurnData(List<Section> data) {
        if (!data.isEmpty()) {
            SparseArray<List<String>> rcesource = new SparseArray<>();
            for (int i = 0; i < data.size(); i++) {
                rcesource.put(i, data.get(i).getResource_sort());
            }
            AutoTurnUtils.getInstance().setData(data, rcesource);
        }
    }

    @Override
    public Mission isShowTaskDialog(Course course) {
        if (course.getCompleted_section_count() == course.getSection_count()) {
            List<Mission> missions = course.getMissions();
            if (missions != null && missions.size() > 0) {
                Mission mission = missions.get(0);
                if (mission.getIs_completed() == 0) {
                    return mission;
                }
            }
        }
        return null;
    }
}
