/*
 * Callback contract that reports whether an audio comment was posted.
 */
package com.zalverio.circle.helper;

import zalverio.com.api.data.response.school.LastComment;

public interface CommentListener {
    void sendAudioCommentSuccess(LastComment comment);

    void sendAudioCommentFail();
}
