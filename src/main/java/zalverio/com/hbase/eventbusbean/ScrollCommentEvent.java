/*
 * Carries one list position, which the only constructor requires.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 滑动评论列表事件
 */
public class ScrollCommentEvent {

    public int position;

    public ScrollCommentEvent(int position) {
        this.position = position;
    }
}
