/*
 * Empty class; an instance holds nothing beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

public class UpdateEvent {
}
