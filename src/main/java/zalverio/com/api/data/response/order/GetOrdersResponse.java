/*
 * Adds no members and only fixes BasePageResponse's element type to OrderBean.
 */
package zalverio.com.api.data.response.order;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetOrdersResponse extends BasePageResponse<OrderBean> {
}
