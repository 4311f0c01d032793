/*
 * An offset batch of Content, like BaseOffsetResponse, plus content_count, which starts at 0
 * rather than null.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;

public class GetUsersUserIdMissionsMissionIdContentsResponse extends BaseOffsetResponse<Content> {
  public Integer content_count = 0;
}
