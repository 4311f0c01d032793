/*
 * Registers eight school activity routes into a caller-supplied map under ARouter's IRouteGroup
 * contract. Each key is a route path, and each value is a RouteMeta built from RouteType.ACTIVITY,
 * the activity class, a lowercased path and the group name "school", followed by null, -1 and
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import zalverio.com.school.intensive.IntensiveCourseDetailActivity;
import zalverio.com.school.intensive.IntensiveWholeListActivity;
import zalverio.com.school.ui.CourseContentActivity;
import zalverio.com.school.ui.CourseReportActivity;
import zalverio.com.school.ui.CoursesActivity;
import zalverio.com.school.ui.LeadReadCourseSectionDetailActivity;
import zalverio.com.school.ui.LeadReadSearchActivity;
import zalverio.com.school.ui.SchoolPathActivity;

import java.util.Map;

public class ARouter$$Group$$school implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the class name's case, but the stored path is lowercased. String keys compare
    // with equals, so a lookup for "/school/coursecontentactivity" does not match this key.
    atlas.put("/school/CourseContentActivity", RouteMeta.build(RouteType.ACTIVITY, CourseContentActivity.class, "/school/coursecontentactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/CoursesActivity", RouteMeta.build(RouteType.ACTIVITY, CoursesActivity.class, "/school/coursesactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/IntensiveCourseDetailActivity", RouteMeta.build(RouteType.ACTIVITY, IntensiveCourseDetailActivity.class, "/school/intensivecoursedetailactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/IntensiveWholeListActivity", RouteMeta.build(RouteType.ACTIVITY, IntensiveWholeListActivity.class, "/school/intensivewholelistactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/LeadReadCourseSectionDetailActivity", RouteMeta.build(RouteType.ACTIVITY, LeadReadCourseSectionDetailActivity.class, "/school/leadreadcoursesectiondetailactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/LeadReadSearchActivity", RouteMeta.build(RouteType.ACTIVITY, LeadReadSearchActivity.class, "/school/leadreadsearchactivity", "school", null, -1, Integer.MIN_VALUE));
    atlas.put("/school/SchoolPathActivity", RouteMeta.build(RouteType.ACTIVITY, SchoolPathActivity.class, "/school/schoolpathactivity", "school", null, -1, Integer.MIN_VALUE));
    // Unlike the entries above, this key is already lowercase, so only
    // "/school/coursereportactivity" finds it. Calling Map.put again with the same key would
    // replace this RouteMeta.
    atlas.put("/school/coursereportactivity", RouteMeta.build(RouteType.ACTIVITY, CourseReportActivity.class, "/school/coursereportactivity", "school", null, -1, Integer.MIN_VALUE));
  }
}
