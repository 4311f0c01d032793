/*
 * Event object that carries only a section id, set when it is constructed.
 */
package zalverio.com.resource.bean;

public class ShowNextEvent {
    public ShowNextEvent(int section_id) {
        this.section_id = section_id;
    }

    public int section_id;
}
