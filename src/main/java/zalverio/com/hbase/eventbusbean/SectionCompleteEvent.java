/*
 * Pairs an int section_id with a score; the no-argument constructor leaves both at 0 for callers
 * to fill in.
 */
package zalverio.com.hbase.eventbusbean;

public class SectionCompleteEvent {

    public int section_id;
    public int score;


    public SectionCompleteEvent(int section_id, int score) {
        this.section_id = section_id;
        this.score = score;
    }

    public SectionCompleteEvent() {

    }
}
