/*
 * Carries a size and a comment_id, both public ints set by its constructor.
 */
package com.zalverio.eventbusbean;

public class CommentSizeEvent {
    public CommentSizeEvent(int size,int comment_id){
        this.size = size;
        this.comment_id = comment_id;
    }

    public int size;
    public int comment_id;
}
