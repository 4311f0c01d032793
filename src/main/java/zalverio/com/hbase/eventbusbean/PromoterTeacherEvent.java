/*
 * Wraps a message string and an Android Bundle, which can be read only through the two getters.
 */
package zalverio.com.hbase.eventbusbean;

import android.os.Bundle;

@SuppressWarnings("all")
public class PromoterTeacherEvent {

    private String msg;
    private Bundle mBundle;

    public PromoterTeacherEvent(String msg, Bundle bundle) {
        this.mBundle = bundle;
        this.msg = msg;
    }

    /**
     * Leaves both fields null, so both getters return null for an instance made this way.
     */
    public PromoterTeacherEvent() {
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getMsg() {
        return msg;
    }
}
