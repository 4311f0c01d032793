/*
 * Carries a list of user ids for a chat group request.
 */
package zalverio.com.api.data.param.chat;

import java.util.ArrayList;

public final class ChatGroupsGroupIdUsersRequestParam {

    public ArrayList<Integer> user_ids;
}
