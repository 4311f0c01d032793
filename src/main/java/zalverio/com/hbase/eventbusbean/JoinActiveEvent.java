/*
 * Has no fields, so it passes no data along.
 */
package zalverio.com.hbase.eventbusbean;

public class JoinActiveEvent {//报名成功以后，跳转主页
    public JoinActiveEvent(){
    }
}
