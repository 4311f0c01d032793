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
    public int status;
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
