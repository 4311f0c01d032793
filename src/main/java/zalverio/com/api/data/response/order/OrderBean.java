/*
 * Serializable order summary that nests CoursesBean entries in courses. order_id, order_status,
 * goods_count and pay_status are boxed Integer, so each can stay null.
 */
package zalverio.com.api.data.response.order;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {

	public Integer order_id;
	public String order_sn;
	public List<CoursesBean> courses;
	public String order_amount_formated;
	public Integer order_status;
	public Integer goods_count;
	public String order_amount;
	public Integer pay_status;

	private String total_amount;
	private String total_amount_formated;
}
