/*
 * Serializable record holding an int age_id and two strings for the channel's name and range.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * One age channel of the lead-reading list.
 */
public class CourseChannelsResponse implements Serializable {
    public int age_id;
    public String age_name;
    public String age_range;
}
