/*
 * Page-numbered list of ActivitiesActivityResponse items, adding nothing to BasePageResponse.
 */
package zalverio.com.api.data.response.activity;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetClubsClubIdActivitiesInactiveResponse extends BasePageResponse<ActivitiesActivityResponse> {
}
