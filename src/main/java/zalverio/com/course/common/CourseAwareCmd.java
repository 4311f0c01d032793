/*
 * Int codes for course-live commands: 0 to 6 cover live begin and end and courseware move, play,
 * pause, video end and upload complete, while 101 sits outside that run.
 */
package zalverio.com.course.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CourseAwareCmd {
    //课程直播开始
    int COURSE_LIVE_BEGIN = 0;
    //课程直播结束
    int COURSE_LIVE_END = 1;
    //带学通知推拉流切换课件页面
    int COURSEWARE_MOVE = 2;
    //带学通知观众端课件开始播放/暂停播放  暂停播放属于一种消息通知模式
    int COURSEWARE_PLAY = 3;
    //听课端课件暂停状态
    int COURSEWARE_PAUSE = 4;
    //课件视频播放结束
    int COURSEWARE_VIDEO_END = 5;
    //带学端生成视频结束
    int COURSEWARE_UPLOAD_COMPLETE = 6;

    int COURSE_LIVE_CRASH = 101;


    /**
     * Source-retention marker with no elements; the compiler drops it, so it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CMD_TYPE {}
}
