/*
 * Pairs a message string with a Bundle, both fixed at construction and exposed only through
 * getters. Nothing checks either one, so both may be null.
 */
package zalverio.com.hbase.eventbean;

import android.os.Bundle;

/**
 * 修改baby头像(新建完baby,或切换账号,传递msg和bundle
 */
public class ModifyBabyAverEvent {
    private Bundle mBundle;
    private String msg;

    public ModifyBabyAverEvent(String msg, Bundle bundle) {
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
