/*
 * Wraps a course id, which stays zero when built without arguments.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 课程完成编辑刷新
 */
public class CourseReUploadEvent {
	public int course_id;

	public CourseReUploadEvent() {
	}

	public CourseReUploadEvent(int course_id) {
		this.course_id = course_id;
	}
}
