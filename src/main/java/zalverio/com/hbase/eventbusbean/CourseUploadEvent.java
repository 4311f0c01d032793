/*
 * Holds one course id; the no-arg constructor leaves it zero.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 课程上传接口
 */
public class CourseUploadEvent {
	public int course_id;

	public CourseUploadEvent() {
	}

	public CourseUploadEvent(int course_id) {
		this.course_id = course_id;
	}
}
