/*
 * Holds one pos value, which is 0 when the no-argument constructor is used.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 设置当前宝宝
 */

public class SetCurrentBabyEvent {

    public SetCurrentBabyEvent() {

    }

    public SetCurrentBabyEvent(int pos) {
        this.pos = pos;
    }

    public int pos;
}
