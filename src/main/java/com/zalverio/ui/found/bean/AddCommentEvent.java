/*
 * Immutable event carrying a content id and a size, both fixed at construction.
 */
package com.zalverio.ui.found.bean;

public class AddCommentEvent {
    public final int content_id;
    public final int size;

    public AddCommentEvent(int mCurrentContentId, int size) {
        this.content_id = mCurrentContentId;
        this.size = size;
    }

}
