/*
 * BaseOffsetResponse bound to Content, so it carries next and items and adds no fields of its own.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;

public class GetMissionsMissionIdContentsResponse extends BaseOffsetResponse<Content> {
}
