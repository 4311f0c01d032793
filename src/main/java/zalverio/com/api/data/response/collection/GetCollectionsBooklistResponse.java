package zalverio.com.api.data.response.collection;

import zalverio.com.api.data.response.global.BasePageResponse;

/**
 * Description : 图书馆收藏响应
 */

public class GetCollectionsBooklistResponse extends BasePageResponse<CollectionBookBean> {


}
