/*
 * Carries a public int pos, which the no-argument constructor leaves at 0.
 */
package com.zalverio.eventbusbean;

/**
 * 设置宝宝后发送Event消息
 */
public class SetCurrentBabyEvent {
    public int pos;
    public SetCurrentBabyEvent() {
}

    public SetCurrentBabyEvent(int pos) {
        this.pos = pos;
    }

}
