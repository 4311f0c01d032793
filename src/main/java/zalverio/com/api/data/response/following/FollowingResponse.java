/*
 * Binds BasePageResponse to Attention items and adds no fields or behaviour of its own.
 */
package zalverio.com.api.data.response.following;

import zalverio.com.api.data.response.global.BasePageResponse;

public class FollowingResponse extends BasePageResponse<Attention> {
}
