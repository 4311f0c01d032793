/*
 * Serializable summary of one recommended club, with its id kept as a String and a location that
 * may be null.
 */
package zalverio.com.api.data.response.club;

import zalverio.com.api.data.response.global.LocationBean;

import java.io.Serializable;

public class GetClubsRecommendedResponse implements Serializable {
    public String club_id;
    public String club_name;
    public String club_avatar;
    public String user_name;
    public LocationBean location;
}
