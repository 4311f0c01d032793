/*
 * List of Content posts whose paging fields and items all come from BaseOffsetResponse.
 */
package zalverio.com.api.data.response.article;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;

import java.io.Serializable;

public class GetArticleResponse extends BaseOffsetResponse<Content> implements Serializable {
}
