/*
 * Declares no members; an instance is told apart only by its class.
 */
package zalverio.com.hbase.eventbusbean;

public class WriteMissionRefreshEvent {
    // 刷新任务
}
