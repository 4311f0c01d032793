/*
 * Carries a single read flag, set by its only constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 消息已读状态
 */
public class MessageNoticeEvent {

    public boolean mIsRead;

    public MessageNoticeEvent(boolean isRead) {
        mIsRead = isRead;
    }
}
