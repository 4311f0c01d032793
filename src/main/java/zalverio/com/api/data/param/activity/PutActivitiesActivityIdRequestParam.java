package zalverio.com.api.data.param.activity;

/**
 * Request body for editing an activity. It has the same fields as the create body, except club_id.
 */
public final class PutActivitiesActivityIdRequestParam {


    /**
     * title : 标题2
     * cover : eb7d45104ebc29f589056b647c65e86d
     * content : 活动内容2
     * address : www.baidu.com
     * start_time   : 1236523245
     * end_time : 1236523245
     * latest_time : 1236523245
     * price : 0.00
     * longitude : 1.123456
     * latitude : 2.123456
     * province : 浙江
     * city : 杭州1
     * district : 西湖区
     * address_detail : 测试地址
     */

    public String title;    // 标题2
    public String cover;    // eb7d45104ebc29f589056b647c65e86d
    public String content;    // 活动内容2
    public String address;    // www.baidu.com
    /**
     * The three time fields are Integer and must fit in 32 bits. The sample gives all three the
     * same value.
     */
    public Integer start_time;    // 1236523245
    public Integer end_time;    // 1236523245
    public Integer latest_time;    // 1236523245
    public Double price;    // 0.00
    public Double longitude;    // 1.123456
    public Double latitude;    // 2.123456
    public String province;    // 浙江
    public String city;    // 杭州1
    public String district;    // 西湖区
    public String address_detail;    // 测试地址
    public Integer goods_id;
    public Integer is_online;    // 是否线上活动 0=否  1=是  默认 0
}
