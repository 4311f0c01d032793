/*
 * Carries one public boolean isShow taken from the constructor argument.
 */
package com.zalverio.eventbusbean;

public class ShowOrHideEvent {
    public boolean isShow;

    public ShowOrHideEvent(boolean isshow) {
        this.isShow = isshow;
    }
}
