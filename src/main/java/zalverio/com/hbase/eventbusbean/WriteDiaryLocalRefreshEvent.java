/*
 * Has no members, so an instance carries nothing beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

public class WriteDiaryLocalRefreshEvent {
    // 写日记本地刷新
}
