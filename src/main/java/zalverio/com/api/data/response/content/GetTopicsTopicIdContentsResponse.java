/*
 * List of Content posts for a topic, built on BaseOffsetResponse with nothing added.
 */
package zalverio.com.api.data.response.content;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;

import java.io.Serializable;

public class GetTopicsTopicIdContentsResponse extends BaseOffsetResponse<Content> implements Serializable {
}
