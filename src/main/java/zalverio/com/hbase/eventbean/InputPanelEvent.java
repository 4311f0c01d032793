/*
 * Carries one isHide flag, set by the constructor and read as a public field.
 */
package zalverio.com.hbase.eventbean;

public class InputPanelEvent {

    public boolean isHide;
    public InputPanelEvent(boolean isHide){
        this.isHide = isHide;
    }

}
