/*
 * Page of LiveCourse items, not ClassCoursesBean, from BasePageResponse, with no extra fields.
 */
package zalverio.com.api.data.response.myclass;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;

public class ClassCoursesResponse extends BasePageResponse<LiveCourse>{
}
