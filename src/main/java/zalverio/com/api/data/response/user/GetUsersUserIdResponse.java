/*
 * Serializable profile answer read through public fields, with no accessors.
 */
package zalverio.com.api.data.response.user;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.global.LocationBean;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's home page: profile, counters, babies and share data.
 */
public class GetUsersUserIdResponse implements Serializable {
    /**
     * The id, friend status and counters are boxed Integers, so each can be null; unboxing a null
     * one into an int throws NullPointerException.
     */
    public Integer user_id;
    public String user_name;
    public String avatar;
    public String cover;
    public String signature;
    public Integer friend_status;
    public Integer contents_count;
    public Integer followers_count;
    public Integer following_count;
    public LocationBean location;
    public List<Baby> babies;
    public ShareBean share;
}
