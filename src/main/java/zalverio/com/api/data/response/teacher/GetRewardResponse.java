/*
 * Offset-paged list of RewardBean items that adds three summary fields, order_number, total_money
 * and total_reward, beside the page.
 */
package zalverio.com.api.data.response.teacher;

import zalverio.com.api.data.response.global.BaseOffsetResponse;

import java.io.Serializable;

/**
 * Rewards list with totals; the totals are formatted Strings.
 */
public class GetRewardResponse extends BaseOffsetResponse<RewardBean> implements Serializable {
    public String order_number;
    public String total_money;
    public String total_reward;
}
