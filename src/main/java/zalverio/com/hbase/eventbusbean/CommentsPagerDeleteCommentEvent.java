/*
 * Has no fields; its type is its entire content.
 */
package zalverio.com.hbase.eventbusbean;

public class CommentsPagerDeleteCommentEvent {

    public CommentsPagerDeleteCommentEvent() {//表示ViewPager删除评论了，之后diary的ViewPager也要跟着刷新
    }
}
