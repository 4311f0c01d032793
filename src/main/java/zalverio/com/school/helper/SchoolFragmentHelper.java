package zalverio.com.school.helper;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.data.response.school.NewCourse;
import zalverio.com.school.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describetion  课程表界面的Helper
 */
public class SchoolFragmentHelper {



    /**
     * The list must take its adapter before setSelection at the end, or the position has nothing
     * to select.
     */
    public void setNullData(Context context, TextView mToolbar_title,SimpleDraweeView mCourseIcon,ListView lv_school ) {
        List<Integer> map_icon_coordinate = new ArrayList<>();
        List<Integer> icon_coordinate2 = new ArrayList<>();
        List<Integer> icon_coordinate3 = new ArrayList<>();
         List<Integer> icon_coordinate1 = new ArrayList<>();
        // Each coordinate list holds two values; the second is always 390 and the first differs per list,
        // and insertion order sets their order.
        int icon_y = 390;
        int map_icon_x = 445;
        map_icon_coordinate.add(map_icon_x);
        map_icon_coordinate.add(icon_y);

        icon_coordinate1.add(360);
        icon_coordinate1.add(icon_y);

        icon_coordinate2.add(470);
        icon_coordinate2.add(icon_y);

        icon_coordinate3.add(200);
        icon_coordinate3.add(icon_y);
       // Courses are added in the order of their ids, "0" to "2", so each id equals its list
       // index.
       List  <NewCourse>  Courses = new ArrayList<>();
        NewCourse course1 = new NewCourse("0", 1, "开放课程", "1", getDrawablelString(context,R.drawable.jiashuju_bg2), 2, getDrawablelString(context,R.drawable.jiashuju1), icon_coordinate1, null, null);
        Courses.add(course1);
        NewCourse course = new NewCourse("1", 2, "当前课程", "2", getDrawablelString(context,R.drawable.jiashuju_bg3), 2, getDrawablelString(context,R.drawable.jiashuju2), icon_coordinate2, null, null);
        Courses.add(course);
        NewCourse course2 = new NewCourse("2", 3, "预告课程", "3", getDrawablelString(context,R.drawable.jiashuju_bg4), 2, getDrawablelString(context,R.drawable.jiashuju3), icon_coordinate3, null, null);
        Courses.add(course2);

        CourseMap childCourseMapi = new CourseMap();
        childCourseMapi.setIcon_coordinate(map_icon_coordinate);
         childCourseMapi.setChannel_theory_name("课程理论");
        childCourseMapi.setBackground_img(getDrawablelString(context,R.drawable.jiashuju_bg1));
        childCourseMapi.setChannel_theory_icon("");
        // Current id "1" is the second course and next id "2" the third; the adapter's current
        // position is computed from this map.
        childCourseMapi.setCurrent_course_id("1");
        childCourseMapi.setNext_course_id("2");
        childCourseMapi.setCourses(Courses);
        // The adapter gets the course list and the map it came from, which hold the same list
        // object.
        SchoolAdapter schoolAdapter = new SchoolAdapter(context,lv_school,childCourseMapi.getCourses(),childCourseMapi);
        mToolbar_title.setText("前言语期");
        mCourseIcon.setImageURI(childCourseMapi.getChannel_icon());
         lv_school.setAdapter(schoolAdapter);
        lv_school.setSelection(  schoolAdapter.getCurrentCoursePosition());
    }
    /** 获取本地默认图片地址 */
    private String getDrawablelString(Context context,int id) {
        StringBuilder result = new StringBuilder();
        result.append("res://").append(context.getPackageName()).append("/")
                .append(id);
        return result.toString();
    }
}
