/*
 * Wraps an Integer count; the constructor overwrites the default of 0, possibly with null.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 消息提示数字的更新
 */
public class MessageNoticeNumberEvent {
    public Integer mNumber = 0;

    public MessageNoticeNumberEvent(Integer number) {
        this.mNumber = number;
    }
}
