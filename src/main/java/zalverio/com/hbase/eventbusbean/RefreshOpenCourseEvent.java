/*
 * Holds no data; an instance is distinguished only by its class.
 */
package zalverio.com.hbase.eventbusbean;

public class RefreshOpenCourseEvent {
    //刷新课程数据
}
