/*
 * Holds one notice in two sets of public fields: message_id through state, then avatar_thumb
 * through user_name. Only state has both a getter and a setter. The content field of the first set
 * is read through getContent, which sits among the second set's getters. message_id, title, link
 * and status have no accessor at all.
 */
package zalverio.com.api.data.response.message;

import java.io.Serializable;

/**
 * One notice. status/state 0 means unread; type tells what type_id points at.
 */
public class Message implements Serializable {
    public String message_id;
    public String type;
    public String type_id;
    public String title;
    public String content;
    public String cover;
    public String link;
    public String create_at_format;
    /**
     * status and state are separate ints and each defaults to 0 when unset, so a freshly made
     * Message reads as unread by either one.
     */
    public int status;
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // read by the older screens (com.zalverio.ui)
    public String avatar_thumb;
    public String content_id;
    public String content_type;
    public String cover_thumb;
    public String created_at;
    public String message_type;
    public String summary;
    public String user_name;

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getContent() {
        return content;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getSummary() {
        return summary;
    }

    public String getUser_name() {
        return user_name;
    }
}
