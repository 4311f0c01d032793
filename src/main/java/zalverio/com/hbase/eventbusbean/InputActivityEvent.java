/*
 * Stateless event; an instance holds nothing to read.
 */
package zalverio.com.hbase.eventbusbean;

public class InputActivityEvent {
   public InputActivityEvent(){


   }
}
