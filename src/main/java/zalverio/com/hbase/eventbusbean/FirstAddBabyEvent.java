/*
 * Holds no fields, so receivers can only react to its type.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 第一次建立孩子的提示框事件
 *
 */
public class FirstAddBabyEvent {

    public FirstAddBabyEvent() {
    }
}
