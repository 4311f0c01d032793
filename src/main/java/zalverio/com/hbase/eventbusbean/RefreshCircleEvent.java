/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

public class RefreshCircleEvent {
    //刷新圈子信息
}
