/*
 * Carries a club's unread counts for activity and class messages, for example both set to 0.
 */
package zalverio.com.api.data.param.club;

public final class PutClubsClubIdMessagesUnreadRequestParam {


    /**
     * activity_unread_number : 0
     * class_unread_number : 0
     */

    public Integer activity_unread_number;    // 0
    public Integer class_unread_number;    // 0
}
