package zalverio.com.hbase.eventbusbean;

/**
 * Carries no data; subscribers must re-read the account state themselves.
 */
public class AccountEvent {
    //账号状态的更新

    public AccountEvent() {
    }
}
