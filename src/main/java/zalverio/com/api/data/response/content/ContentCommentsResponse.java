/*
 * Page-numbered list of LastComment entries, with next_page, total_pages and total_count taken
 * from BasePageResponse.
 */
package zalverio.com.api.data.response.content;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;

import java.io.Serializable;

public class ContentCommentsResponse extends BasePageResponse<LastComment> implements Serializable {
}
