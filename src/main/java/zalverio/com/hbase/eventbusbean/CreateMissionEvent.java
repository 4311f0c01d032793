/*
 * Holds nothing; it exists only to be sent as a signal.
 */
package zalverio.com.hbase.eventbusbean;

public class CreateMissionEvent {
    //创建任务成功以后，需要将当前的Activity关闭，使用eventbus发送消息，将当前的activity关闭！
    public CreateMissionEvent(){

    }
}
