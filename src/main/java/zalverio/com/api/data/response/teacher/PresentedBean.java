/*
 * Serializable withdrawal record: trade number and time, amount, account details and payee, plus
 * an int status.
 */
package zalverio.com.api.data.response.teacher;

import java.io.Serializable;

/**
 * One withdrawal; status 1 to 4 are its stages.
 */
public class PresentedBean implements Serializable {
    public String trade_number;
    public String trade_at;
    public String money;
    public String account;
    public String account_name;
    public String payee;
    public int status;
}
