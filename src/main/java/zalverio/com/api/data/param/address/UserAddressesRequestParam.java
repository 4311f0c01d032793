/*
 * Body for adding a delivery address, with the same fields as the update body; region parts are
 * integer codes, while zipcode and the default flag are strings.
 */
package zalverio.com.api.data.param.address;

public final class UserAddressesRequestParam {


    /**
     * consignee : 姓名
     * mobile_country_code : 86
     * province : 1
     * city : 1
     * district : 1
     * address_detail : 测试路111
     * zipcode : 100100
     * is_default_address : 1
     */

    public String consignee;    // 姓名
    public String mobile_country_code;    // 86
    public String mobile;
    public String tel;
    public Integer province;    // 1
    public Integer city;    // 1
    public Integer district;    // 1
    public String address_detail;    // 测试路111
    public String zipcode;    // 100100
    public String is_default_address;    // 1
}
