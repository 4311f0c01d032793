/*
 * Holds one mission's id, name, type, enforce flag and completion state, all public with getters
 * only.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

/**
 * mission_type "1" audio, "2" video, "3" drawing; is_enforce "1" when the mission must be done.
 */
public class Mission implements Serializable {
    public String mission_id;
    public String mission_name;
    /**
     * mission_type and is_enforce are Strings, so compare them with "1" rather than 1.
     * is_completed, by contrast, is an int.
     */
    public String mission_type;
    public String is_enforce;
    public int is_completed;

    public String getMission_id() {
        return mission_id;
    }

    public String getMission_name() {
        return mission_name;
    }

    public String getMission_type() {
        return mission_type;
    }

    public String getIs_enforce() {
        return is_enforce;
    }

    public int getIs_completed() {
        return is_completed;
    }
}
