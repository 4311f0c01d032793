/*
 * Two unread counters and a timestamp, all boxed Integers that stay null until set.
 */
package zalverio.com.api.data.response.club;

/**
 * Description : 获取未读消息数量
 */

public class GetClubsClubIdMessagesUnreadNumberResponse {

    /**
     * activity_unread_number : 0
     * class_unread_number : 0
     * timestamp : 1502956307
     */

    public Integer activity_unread_number;
    public Integer class_unread_number;
    public Integer timestamp;
}
