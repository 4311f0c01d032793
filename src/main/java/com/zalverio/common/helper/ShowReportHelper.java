/*
 * Decides, once per course and baby, whether to open the course report screen, using a course and
 * section list that other code puts in the static fields. The report opens only when every section
 * is completed and a stored flag still allows it. The flag is then cleared, so later calls return
 * false.
 */
package com.zalverio.common.helper;

import android.app.Activity;
import android.content.Intent;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.ui.school.mvp.view.CourseReportActivity;

import java.util.List;

public class ShowReportHelper {
    private static ShowReportHelper instance;
    public static Course currentCourse = null;
    public static List<Section> currentSectionList = null;

    public static ShowReportHelper getInstance() {
        if (instance == null) {
            instance = new ShowReportHelper();
        }
        return instance;
    }

    public boolean isShowReport(Activity activity) {
        boolean isShowReport = false;
        int current_baby_id = ZalveRioApplication.getCurrentBabyId();

        if (currentCourse != null && currentSectionList != null) {
            // The key joins the course id and baby id with nothing between them, e.g. course 12
            // and baby 7 give "127". A missing key reads as true.
            isShowReport = SharedPreferencesUtils.getBooleanValue(currentCourse.getCourse_id() + "" + current_baby_id, true);
            // Any section whose is_completed is not 1 blocks the report. With an empty list the
            // stored flag alone decides.
            for (int i = 0; i < currentSectionList.size(); i++) {
                Section item = currentSectionList.get(i);
                if (item.getIs_completed() != 1) {
                    isShowReport = false;
                }
            }
            if (isShowReport) {
                Intent intent = new Intent(activity, CourseReportActivity.class);
                intent.putExtra("it_course_item", currentCourse);
                activity.startActivity(intent);
                SharedPreferencesUtils.setBoolean(currentCourse.getCourse_id() + "" + current_baby_id, false);
            }
        }

        return isShowReport;
    }

    public void setCompletedSection(int section_id) {
        if (currentSectionList != null) {
            for (int i = 0; i < currentSectionList.size(); i++) {
                Section section = currentSectionList.get(i);
                // Every section with a matching id is marked, not only the first.
                if (section.getSection_id() == section_id) {
                    section.setIs_completed(1);
                }
            }
        }
    }
}
