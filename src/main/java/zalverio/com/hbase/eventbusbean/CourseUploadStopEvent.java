/*
 * Carries no data; the event type itself is the message.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 是否允许在后台上传
 */
public class CourseUploadStopEvent {
	public CourseUploadStopEvent() {
	}
}
