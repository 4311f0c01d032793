/*
 * Carries a playback type, a courseware id and two times. The four constructors fill different
 * subsets of these and leave the rest at zero.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 图文视频播放
 */
public class CourseVideoPlay {
	public int type;
	public double time;
	public int courseware_id;
	public double video_time;


	public CourseVideoPlay(int type, int courseware_id, double time, double video_time) {
		this.type = type;
		this.courseware_id = courseware_id;
		this.time = time;
		this.video_time = video_time;
	}


	/**
	 * The int time widens to double here; video_time stays zero.
	 */
	public CourseVideoPlay(int type, int courseware_id, int time) {
		this.type = type;
		this.courseware_id = courseware_id;
		this.time = time;
	}


	/**
	 * Sets only the id and time, so type stays zero.
	 */
	public CourseVideoPlay(int courseware_id, int time) {
		this.courseware_id = courseware_id;
		this.time = time;
	}

	public CourseVideoPlay() {
	}
}
