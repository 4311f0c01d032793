/*
 * Data-free event class; its type is the message.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 消息中心NDialog有关注按钮点击会插入到主页面，刷新界面
 */
public class MessageRefreshEvent {
	public MessageRefreshEvent() {
	}
}
