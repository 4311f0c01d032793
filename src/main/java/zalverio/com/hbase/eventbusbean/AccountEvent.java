package zalverio.com.hbase.eventbusbean;

import android.os.Bundle;

/**
 * Carries no data unless made with a msg and its bundle (the older screens do); other
 * subscribers re-read the account state themselves.
 */
public class AccountEvent {
    //账号状态的更新

    private String msg;
    private Bundle bundle;

    public AccountEvent() {
    }

    /**
     * An update named msg, with its data in bundle (the older screens').
     */
    public AccountEvent(String msg, Bundle bundle) {
        this.msg = msg;
        this.bundle = bundle;
    }

    public String getMsg() {
        return msg;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
