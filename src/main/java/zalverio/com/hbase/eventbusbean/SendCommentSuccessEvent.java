/*
 * Reports a comment result with a success flag, a content_id, an outer and an inner position, and
 * a LastComment object.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.response.school.LastComment;

public class SendCommentSuccessEvent {

    public int content_id;
    public boolean isSuccess;
    /**
     * Both positions default to -1, so with the no-argument constructor they cannot be mistaken
     * for a valid index of 0 or above.
     */
    public int position_out = -1;
    public int position_inner = -1;
    public LastComment mLastComment;


    /**
     * The argument order differs from the field order: isSuccess comes first, then content_id.
     */
    public SendCommentSuccessEvent(boolean isSuccess, int content_id, int position_out, int position_inner, LastComment lastComment) {
        this.content_id = content_id;
        this.isSuccess = isSuccess;
        this.position_out = position_out;
        this.position_inner = position_inner;
        this.mLastComment = lastComment;
    }


    public SendCommentSuccessEvent() {

    }
}
