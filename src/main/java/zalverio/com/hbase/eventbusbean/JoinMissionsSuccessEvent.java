/*
 * Empty signal class; nothing is stored on an instance.
 */
package zalverio.com.hbase.eventbusbean;

public class JoinMissionsSuccessEvent {
    public JoinMissionsSuccessEvent() {//教师端参加任务成功以后，通知主页刷新数据
    }
}
