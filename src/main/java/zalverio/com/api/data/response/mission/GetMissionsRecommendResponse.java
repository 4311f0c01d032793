/*
 * Page of UserMissions entries from BasePageResponse, with no fields of its own.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetMissionsRecommendResponse extends BasePageResponse<UserMissions> {
}
