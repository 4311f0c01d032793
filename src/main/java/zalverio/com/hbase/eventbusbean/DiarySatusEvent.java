/*
 * Has no state at all; its arrival is the whole signal.
 */
package zalverio.com.hbase.eventbusbean;

public class DiarySatusEvent {//成功添加日记以后，展示状态为加载中的条目，调用加载新日记的接口

    public DiarySatusEvent() {
    }
}
