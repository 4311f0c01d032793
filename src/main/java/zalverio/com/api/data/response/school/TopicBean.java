/*
 * Serializable topic holder read through its public fields; only type has a getter.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

/**
 * A topic a post belongs to; type "1" is an activity, "2" a course, type_id its id.
 */
public class TopicBean implements Serializable {
    public String type;
    public String type_id;
    public String content;

    public String getType() {
        return type;
    }
}
