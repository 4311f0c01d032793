/*
 * Carries a courseware id, a type and a video time; the no-arg constructor leaves all three at
 * zero.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 更新视听详情课程列表数据的状态
 */
public class CoursePlayEvent {

	public int courseware_id;
	public int type;
	public double videoTime;

	public CoursePlayEvent() {
	}

	public CoursePlayEvent(int courseware_id, int type, double videoTime) {
		this.courseware_id = courseware_id;
		this.type = type;
		this.videoTime = videoTime;
	}
}
