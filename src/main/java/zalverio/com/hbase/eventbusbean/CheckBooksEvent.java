/*
 * Data-free event class with a single empty constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 *  进行舔书操作以后，发送evetn
 */

public class CheckBooksEvent {


    public CheckBooksEvent() {
    }
}
