/*
 * Reports how long a user studied one course section. A lazily created shared instance puts the
 * duration into a log parameter and posts it for the given course and section ids.
 */
package zalverio.com.course.helper;

import com.socks.library.KLog;

import zalverio.com.api.data.param.course.PostCoursesCourseIdSectionsSectionIdLogParam;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.subscriptions.CompositeSubscription;

public class CourseTimeManager {
    private static CourseTimeManager INSTANCE;

    private CourseTimeManager() {

    }

    public static CourseTimeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CourseTimeManager();
        }
        return INSTANCE;
    }

    /**
     * Each call creates its own subscription container and request. The ids are sent as decimal
     * strings, so courseId 12 becomes "12". The method returns nothing, and the callbacks only
     * write a debug log or do nothing, so the caller never learns the outcome.
     */
    public void updateLearnTime(int courseId, int sectionId, Integer duration) {
        CompositeSubscription subscription = new CompositeSubscription();
        PostCoursesCourseIdSectionsSectionIdLogParam logParam=new PostCoursesCourseIdSectionsSectionIdLogParam();
        logParam.duration=duration;
        CourseApiApiWrapper.getInstance().PostCoursesCourseIdSectionsSectionIdLog(courseId+"", sectionId+"", logParam)
                .subscribe(new SimpleCommonCallBack<Void>(subscription) {
                    @Override
                    public void onCallNext(Void voidD) {
                        KLog.d("上传日志成功！");
                    }

                    @Override
                    public void onCallError(Exception e) {

                    }
                });
    }
}
