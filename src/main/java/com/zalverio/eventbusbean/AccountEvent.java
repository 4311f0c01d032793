/*
 * Message carrying a text and a Bundle, both set only by its constructor and read back through
 * getters.
 */
package com.zalverio.eventbusbean;

import android.os.Bundle;

/**
 * 账号登出
 */
public class AccountEvent {

    private Bundle mBundle;
    private String msg;

    public AccountEvent(String msg, Bundle bundle) {
        mBundle = bundle;
        this.msg = msg;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getMsg() {
        return msg;
    }

}
