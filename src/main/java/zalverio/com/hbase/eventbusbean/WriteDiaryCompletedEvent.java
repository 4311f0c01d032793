/*
 * Pairs an upload_id with a Content object.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.response.global.Content;

public class WriteDiaryCompletedEvent {

    /**
     * Boxed Integer, so it is null with the no-argument constructor, while the other constructor
     * autoboxes its int argument.
     */
    public Integer upload_id;
    public Content content;


    public WriteDiaryCompletedEvent(int upload_id, Content content) {
        this.upload_id = upload_id;
        this.content = content;
    }

    public WriteDiaryCompletedEvent() {
    }
}
