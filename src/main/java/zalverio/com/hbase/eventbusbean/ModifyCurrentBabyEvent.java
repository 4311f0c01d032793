/*
 * Empty event with no fields to carry any data.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 参照API重新编辑孩子以后的版本
 */
public class ModifyCurrentBabyEvent {

    public ModifyCurrentBabyEvent() {
    }
}
