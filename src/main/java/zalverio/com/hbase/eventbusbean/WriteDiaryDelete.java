/*
 * Holds one upload_id, which the no-argument constructor leaves at 0.
 */
package zalverio.com.hbase.eventbusbean;

public class WriteDiaryDelete {


    public WriteDiaryDelete(int upload_id) {
        this.upload_id = upload_id;
    }

    public WriteDiaryDelete() {

    }

    public int upload_id;


}
