package zalverio.com.api.data.response.collection;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.Content;

/**
 * Description : 文章收藏列表
 */

public class GetCollectionsContentsResponse extends BasePageResponse<Content> {


}
