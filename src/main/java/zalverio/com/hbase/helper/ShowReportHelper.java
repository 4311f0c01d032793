/*
 * Holds the current course and its section list in static fields and marks sections complete by
 * id. Once every section is complete, it opens the course report screen. The report opens at most
 * once per course and baby, because a SharedPreferences flag keyed by both is written false after
 * navigating.
 */
package zalverio.com.hbase.helper;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.List;

public class ShowReportHelper {

    private static ShowReportHelper instance;

    /**
     * Lazy singleton; the instance holds no state of its own, because both data fields are static
     * and shared by all callers.
     */
    public static ShowReportHelper getInstance(){
        if (instance == null)
            instance = new ShowReportHelper();

        return instance;
    }

    /**
     * Set by callers outside this class; isShowReport returns false until both this and the
     * section list are non-null.
     */
    public static Course currentCourse;

    public static List<Section> currentSectionList;

    /**
     * 完成当前来自学院Fragment的sectionList中的section
     */
    public void setCompletedSection(int sectionId){
        if (currentSectionList != null)
            for (int i = 0; i < currentSectionList.size(); i++){
                Section section_temp = currentSectionList.get(i);
                if (section_temp.getSection_id() == sectionId){
                    section_temp.setIs_completed(1);
                }
            }
    }

    /**
     * 是否要显示报告,如果true将跳转,应手动关闭当前界面
     */
    public boolean isShowReport(Activity activity) {
        int currentBabyId = BaseApplication.getCurrentBabyId();

        if (currentCourse != null && currentSectionList != null) {
            // The key joins course id and baby id as decimal text; for example, course 12 and baby
            // 3 give "123". A true or missing value means the report has not been shown.
            boolean guidance = SharedPreferencesUtils.getBooleanValue(currentCourse.getCourse_id() + "" + currentBabyId, true);

            // Starting from the flag makes an already-shown report return false. An empty list
            // keeps the flag's value, so a true flag navigates even with no sections.
            boolean isCompleted = guidance;
            for (int i = 0; i < currentSectionList.size(); i++){
                if (currentSectionList.get(i).getIs_completed() != 1){
                    isCompleted = false;
                }
            }

            if (isCompleted) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("it_course_item", currentCourse);
                ARouter.getInstance().build("/school/coursereportactivity").with(bundle).navigation();
                // Written after navigating, so the next check for this course and baby returns
                // false.
                SharedPreferencesUtils.setBoolean(currentCourse.getCourse_id() + "" + currentBabyId, false);
            }

            return isCompleted;
        }

        return false;
    }
}
