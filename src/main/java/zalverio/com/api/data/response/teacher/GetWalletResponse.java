/*
 * Serializable wallet summary; parse its four amount strings before comparing or adding them.
 */
package zalverio.com.api.data.response.teacher;

import java.io.Serializable;

/**
 * Wallet totals, formatted Strings.
 */
public class GetWalletResponse implements Serializable {
    public String balance;
    public String total_reward;
    public String presented_money;
    public String frozen_money;
}
