/*
 * Page-numbered list of ActivitiesActivityResponse; the extra Serializable only restates what
 * BasePageResponse already implements.
 */
package zalverio.com.api.data.response.activity;

import zalverio.com.api.data.response.global.BasePageResponse;

import java.io.Serializable;

public class GetClubsClubIdActivitiesResponse extends BasePageResponse<ActivitiesActivityResponse> implements Serializable {
}
