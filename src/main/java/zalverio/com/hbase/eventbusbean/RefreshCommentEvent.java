/*
 * Declares no members, so only the type itself tells one instance apart from another object.
 */
package zalverio.com.hbase.eventbusbean;

public class RefreshCommentEvent {
    //刷新评论列表
}
