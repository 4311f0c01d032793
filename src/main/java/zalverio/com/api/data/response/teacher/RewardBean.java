/*
 * Serializable reward record: order number and time, course name and price, user name and reward,
 * all kept as strings.
 */
package zalverio.com.api.data.response.teacher;

import java.io.Serializable;

public class RewardBean implements Serializable {
    public String order_sn;
    public String order_time;
    public String course_name;
    public String course_price;
    public String user_name;
    public String reward;
}
