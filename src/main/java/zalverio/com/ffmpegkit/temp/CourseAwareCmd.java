/*
 * Holds int command codes for course events: 0 to 6 number the live and courseware actions, and
 * the crash code stands apart at 101.
 */
package zalverio.com.ffmpegkit.temp;

public interface CourseAwareCmd {
    public int COURSE_LIVE_BEGIN = 0;
    public int COURSE_LIVE_END = 1;
    public int COURSEWARE_MOVE = 2;
    public int COURSEWARE_PLAY = 3;
    public int COURSEWARE_PAUSE = 4;
    public int COURSEWARE_VIDEO_END = 5;
    public int COURSEWARE_UPLOAD_COMPLETE = 6;
    public int COURSE_LIVE_CRASH = 101;
}
