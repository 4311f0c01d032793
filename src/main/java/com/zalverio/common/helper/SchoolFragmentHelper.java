/*
 * Fills a course list with placeholder data: three hard-coded NewCourse entries inside a CourseMap
 * whose images point at bundled drawables rather than network URLs. The list is bound through
 * SchoolAdapter, the footer text is set, and the list scrolls to the course the adapter reports as
 * current.
 */
package com.zalverio.common.helper;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.base.basesdk.data.response.CourseMap;
import com.base.basesdk.data.response.NewCourse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import com.zalverio.ui.school.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * =====================================================
 * 描述：天天向上新手引导
 * =====================================================
 */
public class SchoolFragmentHelper {
    /**
     * 四张假课程数据
     *
     * @param mContext
     * @param foot_text 底部文字
     * @param foot_img  底部图片
     * @param mListview
     */
    public void setNullData(Context mContext, TextView foot_text, SimpleDraweeView foot_img, ListView mListview) {
     /*礼包图标坐标*/
        List<Integer> Coordinate0 = new ArrayList<>();
        List<Integer> Coordinate1 = new ArrayList<>();
        List<Integer> Coordinate2 = new ArrayList<>();
        List<Integer> Coordinate3 = new ArrayList<>();
        // Each list holds two integers forming an icon coordinate pair; Coordinate0 goes to the
        // map itself, and Coordinate1 to Coordinate3 go to the three courses in order.
        Coordinate0.add(445);
        Coordinate0.add(390);
        Coordinate1.add(360);
        Coordinate1.add(390);
        Coordinate2.add(470);
        Coordinate2.add(390);
        Coordinate3.add(200);
        Coordinate3.add(390);

        List<NewCourse> list = new ArrayList<NewCourse>();
        NewCourse newCourse1 = new NewCourse("0", 1, "开放课程", "1",
                getDrawablelString(mContext, R.drawable.jiashuju_bg2), 2, getDrawablelString(mContext, R.drawable.jiashuju1), Coordinate1, null, null);
        list.add(newCourse1);
        NewCourse newCourse2 = new NewCourse("1", 2, "当前课程", "2",
                getDrawablelString(mContext, R.drawable.jiashuju_bg3), 2, getDrawablelString(mContext, R.drawable.jiashuju2), Coordinate2, null, null);
        list.add(newCourse2);
        NewCourse newCourse3 = new NewCourse("2", 3, "预告课程", "3",
                getDrawablelString(mContext, R.drawable.jiashuju_bg4), 2, getDrawablelString(mContext, R.drawable.jiashuju3), Coordinate3, null, null);
        list.add(newCourse3);

        CourseMap nullCourseMap = new CourseMap();
        nullCourseMap.setIcon_coordinate(Coordinate0);
        nullCourseMap.setChannel_theory_name("课程理论");
        nullCourseMap.setBackground_img(getDrawablelString(mContext, R.drawable.jiashuju_bg1));
        nullCourseMap.setChannel_theory_icon("");
        nullCourseMap.setCurrent_course_id("1");
        nullCourseMap.setNext_course_id("2");
        nullCourseMap.setCourses(list);
        // The adapter receives both the course list and the map, and the ListView is scrolled to
        // the position the adapter returns after it is set.
        SchoolAdapter nullSchoolAdapter = new SchoolAdapter(mContext, mListview, nullCourseMap.getCourses(), nullCourseMap);
        foot_text.setText("前言语期");
        foot_img.setImageURI(nullCourseMap.getChannel_icon());
        mListview.setAdapter(nullSchoolAdapter);
        mListview.setSelection(nullSchoolAdapter.getCurrentCoursePosition());

    }

    private String getDrawablelString(Context context, int resId) {
        return "res://" + context.getPackageName() + "/" + resId;
    }
}
