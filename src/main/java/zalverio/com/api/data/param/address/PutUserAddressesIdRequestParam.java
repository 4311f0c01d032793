/*
 * Body for updating a delivery address: consignee, country code, mobile and tel, numeric province,
 * city and district codes, street detail, zipcode, and a default flag held as a string such as 0.
 */
package zalverio.com.api.data.param.address;

public final class PutUserAddressesIdRequestParam {


    /**
     * consignee : 姓名2
     * mobile_country_code : 86
     * province : 1
     * city : 1
     * district : 1
     * address_detail : 测试路
     * zipcode : 100101
     * is_default_address : 0
     */

    public String consignee;    // 姓名2
    public String mobile_country_code;    // 86
    public String mobile;
    public String tel;
    public Integer province;    // 1
    public Integer city;    // 1
    public Integer district;    // 1
    public String address_detail;    // 测试路
    public String zipcode;    // 100101
    public String is_default_address;    // 0
}
