/*
 * Carries a comment count together with the comment id it applies to.
 */
package zalverio.com.hbase.eventbusbean;

public class CommentSizeEvent {//更新评论之后发送给diary的评论数量的更新

    public int size;
    public int comment_id;
    public CommentSizeEvent(int size,int comment_id){

        this.size = size;
        this.comment_id = comment_id;
    }
}
