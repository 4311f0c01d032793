/*
 * Wraps a message string and a Bundle, which can be read only through the getters.
 */
package zalverio.com.hbase.eventbusbean;

import android.os.Bundle;

/**
 * description：备注Event
 */
public class RemarksEvent {

    private String msg;
    private Bundle mBundle;

    public RemarksEvent(String msg, Bundle bundle) {
        this.mBundle = bundle;
        this.msg = msg;
    }

    /**
     * Leaves both fields null, so getMsg and getBundle return null for an instance made this way.
     */
    public RemarksEvent() {
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getMsg() {
        return msg;
    }
}
