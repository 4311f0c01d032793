/*
 * Page of ranking rows from BasePageResponse, plus one separate UserMissionIdRanking held in user.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetMissionsMissionIdRankingResponse extends BasePageResponse<UserMissionIdRanking> {
  public UserMissionIdRanking user;
}
