/*
 * Page of MissionsUserBean entries from BasePageResponse, with no extra fields.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetMissionsMissionIdUsersResponse extends BasePageResponse<MissionsUserBean> {
}
