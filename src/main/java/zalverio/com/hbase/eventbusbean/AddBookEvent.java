/*
 * Has no fields; its type alone is the message.
 */
package zalverio.com.hbase.eventbusbean;

public class AddBookEvent {
	public AddBookEvent() {
	}//用于在p接受评论详情页面的更新的时候，发送添加书籍的eventbus
}
