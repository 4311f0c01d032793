/*
 * Typed list of Content posts; its paging fields and items all come from BaseOffsetResponse.
 */
package zalverio.com.api.data.response.activity;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;

public class GetActivitiesActivityIdContentsResponse extends BaseOffsetResponse<Content> {
}
