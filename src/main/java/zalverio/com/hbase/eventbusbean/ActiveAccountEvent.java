/*
 * Carries a message and a Bundle set once in the constructor; there are no setters, so both stay
 * as given.
 */
package zalverio.com.hbase.eventbusbean;

import android.os.Bundle;

/**
 * 退出账号和切换账号
 */
public class ActiveAccountEvent {
    private Bundle mBundle;
    private String msg;

    public ActiveAccountEvent(String msg, Bundle bundle) {
        this.mBundle = bundle;
        this.msg = msg;
    }


    public Bundle getBundle() {
        return mBundle;
    }

    public String getMsg() {
        return msg;
    }
}
