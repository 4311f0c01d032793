package zalverio.com.api.data.param.activity;

/**
 * Request body for creating an activity. Unlike the edit body it also carries club_id. Boxed
 * fields may be left null.
 */
public final class PostActivitiesRequestParam {



    /**
     * title : 标题
     * cover : a8bcdbeef65aae79a87afd645422e05c
     * content : 活动内容
     * address : www.baidu.com
     * start_time : 1236523245
     * end_time : 1236523245
     * latest_time : 1236523245
     * club_id : 1
     * price : 0.00
     * longitude : 1.123456
     * latitude : 2.123456
     * province : 浙江
     * city : 杭州1
     * district : 西湖区
     * address_detail : 测试地址
     */

    public String title;    // 标题
    public String cover;    // a8bcdbeef65aae79a87afd645422e05c
    public String content;    // 活动内容
    public String address;    // www.baidu.com
    /**
     * start_time, end_time and latest_time are 32-bit Integers, so values above 2147483647 do not
     * fit.
     */
    public Integer start_time;    // 1236523245
    public Integer end_time;    // 1236523245
    public Integer latest_time;    // 1236523245
    public Integer club_id;    // 1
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
