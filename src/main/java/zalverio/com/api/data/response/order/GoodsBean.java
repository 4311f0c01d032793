/*
 * Serializable line item for goods, with quantity and price held as strings rather than numbers.
 */
package zalverio.com.api.data.response.order;

import java.io.Serializable;

public class GoodsBean implements Serializable {

	public String goods_id;
	public String goods_number;
	public String goods_price;
	public String goods_name;
	public String goods_thumb;
	public String goods_price_formated;

}
