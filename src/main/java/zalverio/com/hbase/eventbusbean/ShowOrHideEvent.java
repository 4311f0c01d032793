/*
 * Carries one isShow flag; unlike the one in ShowLayoutEvent, this field is not final.
 */
package zalverio.com.hbase.eventbusbean;

public class ShowOrHideEvent {

    public boolean isShow;

    public ShowOrHideEvent(boolean b) {
        this.isShow = b;
    }
}
