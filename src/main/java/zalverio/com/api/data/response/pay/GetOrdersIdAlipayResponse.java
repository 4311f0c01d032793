/*
 * Response with a single string field, pay_info. Unlike the order beans, it is not Serializable.
 */
package zalverio.com.api.data.response.pay;

/**
 * Description: 请求支付宝支付
 */
public class GetOrdersIdAlipayResponse {

	public String pay_info;

}
