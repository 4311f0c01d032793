/*
 * Serializable goods record. goods_id starts at -1, so an id that is never set reads -1 rather
 * than null.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

/**
 * Description:商品
 */

public class BindGoods implements Serializable {
	public Integer goods_id=-1;
	public String goods_thumb;
	public String goods_name;
	public String shop_url;
}
