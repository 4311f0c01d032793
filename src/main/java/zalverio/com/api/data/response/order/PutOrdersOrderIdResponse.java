/*
 * Serializable order record returned after an update. It has the same field names as
 * PostOrdersResponse, but order_id is an Integer instead of a Long. Statuses and pay_method are
 * boxed Integer, so any of them can be null.
 */
package zalverio.com.api.data.response.order;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 更新订单
 */
public class PutOrdersOrderIdResponse implements Serializable {
	public String order_sn;
	public String shipping_fee;
	public String pay_time;
	public String order_amount_formated;
	public String postscript;
	public Integer order_status;
	public Integer pay_status;
	public List<GoodsBean> goods;
	public Integer order_id;
	public List<CoursesBean> courses;
	public String course_amount;
	public String goods_amount_formated;
	public String shipping_fee_formated;
	public AddressBean address;
	public String order_amount;
	public String course_amount_formated;
	public String created_at;
	public String goods_amount;
	public Integer pay_method;

}
