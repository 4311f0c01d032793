/*
 * Page of UserMissions entries from BasePageResponse, adding no fields or behaviour.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetUsersUserIdMissionsResponse extends BasePageResponse<UserMissions> {
}
