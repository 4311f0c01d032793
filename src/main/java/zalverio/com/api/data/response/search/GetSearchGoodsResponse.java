/*
 * Paged goods search answer; BasePageResponse holds its BookBean items.
 */
package zalverio.com.api.data.response.search;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetSearchGoodsResponse extends BasePageResponse<BookBean> {
}
