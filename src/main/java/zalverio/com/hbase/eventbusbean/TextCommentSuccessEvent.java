/*
 * Has no fields or methods, so only its type carries meaning.
 */
package zalverio.com.hbase.eventbusbean;

public class TextCommentSuccessEvent {

    //文字评论成功
}
