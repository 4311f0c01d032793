/*
 * Carries no fields, so subscribers act on its type alone.
 */
package zalverio.com.hbase.eventbusbean;

public class CoursePlayVideoEvent {//如果后台切换，并进行视频播放的暂停以后再返回需要重新进行视频的播放
    public CoursePlayVideoEvent(){

    }
}
