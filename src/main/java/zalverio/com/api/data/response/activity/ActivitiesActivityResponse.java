/*
 * Serializable record of one activity with public fields only and no logic; paged lists of it are
 * carried by GetClubsClubIdActivitiesResponse and GetClubsClubIdActivitiesInactiveResponse.
 */
package zalverio.com.api.data.response.activity;

import zalverio.com.api.data.response.global.LocationBean;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;

/**
 * One reading activity. Times are Unix seconds.
 */
public class ActivitiesActivityResponse implements Serializable {
    public int activity_id;
    public int activity_status;
    public String title;
    public String cover;
    /**
     * The three times are long, not int; a key missing from the data leaves each numeric field at
     * Java's default 0.
     */
    public long start_time;
    public long end_time;
    public long latest_time;
    public int is_joined;
    public int is_online;
    public int isbn_id;
    public String book_name;
    public String book_img_thumb;
    public String content_url;
    public int contents_count;
    public int user_contents_count;
    public int users_count;
    public LocationBean location;
    public ShareBean share;
}
