/*
 * Has no constructor; the public list starts null until it is assigned.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.response.course.CourseAware;

import java.util.List;

/**
 * 调整课程顺序
 */
public class CourseChangeEvent {

	public List<CourseAware> mCoursewareList;

}
