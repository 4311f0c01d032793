/*
 * Same fields and sort order as CourseAware, which it extends without change.
 */
package zalverio.com.api.data.response.course;

public class PostCoursesCourseIdCoursewareResponse extends CourseAware {
}
