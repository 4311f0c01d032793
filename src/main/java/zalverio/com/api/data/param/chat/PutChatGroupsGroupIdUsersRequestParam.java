/*
 * Carries the user ids sent when updating a chat group's members.
 */
package zalverio.com.api.data.param.chat;

import java.util.ArrayList;

public final class PutChatGroupsGroupIdUsersRequestParam {

    public ArrayList<Integer> user_ids;
}
