/*
 * Holds no data; an instance is told apart only by its type.
 */
package zalverio.com.hbase.eventbusbean;

public class ShowCommentViewEvent {
    //显示评论界面
}
