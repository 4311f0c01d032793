/*
 * Has no state and is used purely as a signal.
 */
package zalverio.com.hbase.eventbean;

// 用以发送不带任何数据的消息
public class NoneEvent {

    public NoneEvent() {
    }
}
