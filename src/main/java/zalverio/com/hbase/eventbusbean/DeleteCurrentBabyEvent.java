/*
 * Empty event class with no fields to read.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 删除baby以后,发送消息,更新数据
 */
public class DeleteCurrentBabyEvent {

    public DeleteCurrentBabyEvent() {

    }
}
