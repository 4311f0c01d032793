package zalverio.com.api.data.param.order;

/**
 * 修改订单的收货地址和留言: only the fields set are sent.
 */
public class PutOrdersOrderIdRequestParam {
    public String consignee;
    public String mobile;
    public String mobile_country_code;
    /**
     * province, city and district are Integer, so unset ones stay null; the other fields are
     * Strings.
     */
    public Integer province;
    public Integer city;
    public Integer district;
    public String address;
    public String postscript;
}
