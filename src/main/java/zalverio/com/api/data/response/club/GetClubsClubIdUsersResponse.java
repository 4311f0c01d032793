package zalverio.com.api.data.response.club;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.global.BasePageResponse;

/**
 * Description : 获取图书馆成员列表
 */

public class GetClubsClubIdUsersResponse extends BasePageResponse<User> {


}
