/*
 * Empty event class; it carries no state.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * @description 管理watch的事件分发
 */
public class NotifyBabyEvent {


    public NotifyBabyEvent(){
    }
}
