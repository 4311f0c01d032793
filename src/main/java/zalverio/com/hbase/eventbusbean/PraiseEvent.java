/*
 * Pairs an id with a type code, and the only constructor requires both.
 */
package zalverio.com.hbase.eventbusbean;

public class PraiseEvent {

    public int id;
    public int type;

    public PraiseEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
