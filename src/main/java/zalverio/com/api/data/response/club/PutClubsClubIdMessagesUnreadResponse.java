/*
 * Same three fields as the unread-number response: two unread counts and a timestamp, all boxed
 * Integers.
 */
package zalverio.com.api.data.response.club;

/**
 * Description : 设置已读消息
 */

public class PutClubsClubIdMessagesUnreadResponse {

    /**
     * activity_unread_number : 12200
     * class_unread_number : 92
     * timestamp : 1502956307
     */

    public Integer activity_unread_number;
    public Integer class_unread_number;
    public Integer timestamp;
}
