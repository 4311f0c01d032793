/*
 * Carries the upload_id of one upload, which the only constructor requires.
 */
package zalverio.com.hbase.eventbusbean;

public class WriteDiaryReStartEvent {

    public int upload_id;

    public WriteDiaryReStartEvent(int upload_id) {
        this.upload_id = upload_id;
    }


}
