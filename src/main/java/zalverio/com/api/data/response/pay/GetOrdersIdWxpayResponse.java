/*
 * Holds the same single pay_info string as the Alipay response and is likewise not Serializable.
 */
package zalverio.com.api.data.response.pay;

/**
 * Description: 请求微信支付
 */
public class GetOrdersIdWxpayResponse {

	public String pay_info;

}
