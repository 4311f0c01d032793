/*
 * Has no constructor; callers set course_id, progress and type directly.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 课程上传进度条
 */
public class CourseUploadProgressEvent {
	public int course_id;
	public int progress;
	public int type;//0,1,0表示重新上传，1表示正常的更新
}
