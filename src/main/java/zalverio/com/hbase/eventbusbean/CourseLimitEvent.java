/*
 * Stateless signal type; it carries no values at all.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 判断看完视频是否升级的字段的更改
 *
 */
public class CourseLimitEvent {
    public CourseLimitEvent() {
    }
}
