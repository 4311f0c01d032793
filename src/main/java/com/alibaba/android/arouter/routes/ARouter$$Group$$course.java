/*
 * Registers seven activity routes of the "course" group into the map passed to loadInto. The keys
 * mix two forms, class-style segments such as CommentsActivity and snake_case ones such as
 * course_address, and only the class-style key is changed when the stored path is lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.course.AddressMainActivity;
import zalverio.com.course.CourseCommentActivity;
import zalverio.com.course.CourseCommentsActivity;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.CourseSelectActivity;
import zalverio.com.course.CreateEditAddressActivity;
import zalverio.com.course.OpenCoursesActivity3;

import java.util.Map;

public class ARouter$$Group$$course implements IRouteGroup {
  /**
   * Load group meta.
   *
   * @param atlas meta
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys from different groups cannot collide because each starts with its group segment, so
    // this key and "/circle/CommentsActivity" are separate entries that route to different
    // classes.
    atlas.put("/course/CommentsActivity", RouteMeta.build(RouteType.ACTIVITY, CourseCommentsActivity.class, "/course/commentsactivity", "course", null, -1, -2147483648));
    atlas.put("/course/course_address", RouteMeta.build(RouteType.ACTIVITY, AddressMainActivity.class, "/course/course_address", "course", null, -1, -2147483648));
    atlas.put("/course/course_comment", RouteMeta.build(RouteType.ACTIVITY, CourseCommentActivity.class, "/course/course_comment", "course", null, -1, -2147483648));
    atlas.put("/course/course_create_address", RouteMeta.build(RouteType.ACTIVITY, CreateEditAddressActivity.class, "/course/course_create_address", "course", null, -1, -2147483648));
    // The plain key "/course/info" leads to CourseInfoActivity2, so pointing the route at another
    // class only means changing this class argument while the key stays the same.
    atlas.put("/course/info", RouteMeta.build(RouteType.ACTIVITY, CourseInfoActivity2.class, "/course/info", "course", null, -1, -2147483648));
    atlas.put("/course/open_course", RouteMeta.build(RouteType.ACTIVITY, OpenCoursesActivity3.class, "/course/open_course", "course", null, -1, -2147483648));
    atlas.put("/course/select", RouteMeta.build(RouteType.ACTIVITY, CourseSelectActivity.class, "/course/select", "course", null, -1, -2147483648));
  }
}
