/*
 * Wraps a single unread count in a public int field.
 */
package zalverio.com.hbase.eventbean;

/**
 * 未读消息数量发生变化的更新
 */

public class UnReadCountEvent {
    public int unread;
    public UnReadCountEvent(int unread) {
        this.unread=unread;

    }
}
