/*
 * A marker class with an empty constructor and no state.
 */
package zalverio.com.hbase.eventbusbean;

public class CourseStopEvent {//导入页面的点击以后发出的视频停止的eventbus事件

    public CourseStopEvent(){


    }
}
