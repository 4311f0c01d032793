/*
 * List of User entries with paging from BaseOffsetResponse; it declares no fields of its own.
 */
package zalverio.com.api.data.response.content;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.global.BaseOffsetResponse;

import java.io.Serializable;

public class GetContentsContentIdLikeUsersResponse extends BaseOffsetResponse<User> implements Serializable {
}
