/*
 * Binds the generic BasePageResponse to User, with nothing added.
 */
package zalverio.com.api.data.response.chat;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.global.BasePageResponse;

public class GetChatGroupsGroupIdUsersResponse extends BasePageResponse<User> {
}
