/*
 * Holds section_id as a String, which stays null until assigned because no constructor sets it.
 */
package zalverio.com.hbase.eventbusbean;

public class SectionCommentEvent {

    public String section_id; // section ID
}
