/*
 * Serializable checkout result holding goods, courses and their string amounts. Unlike the order
 * responses, its address is a GetUserAddressesResponse rather than an AddressBean, and it has no
 * order id or status fields.
 */
package zalverio.com.api.data.response.order;

import zalverio.com.api.data.response.address.GetUserAddressesResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 提交结算
 */
public class PostOrdersCheckoutResponse implements Serializable {

	public String goods_amount_formated;

	public GetUserAddressesResponse address;
	public String goods_amount;
	public String shipping_fee_formated;
	public List<CoursesBean> courses;
	public String course_amount;
	public String shipping_fee;
	public String order_amount_formated;
	public String course_amount_formated;
	public String order_amount;
	public List<GoodsBean> goods;

}
