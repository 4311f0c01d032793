/*
 * Carries either upload progress for one upload_id or just a finish flag, depending on which
 * constructor is used.
 */
package zalverio.com.hbase.eventbusbean;

public class WriteDiaryProgressEvent {

    public int upload_id;
    /**
     * When the boolean constructor is used, mType keeps this default of 5, mProgress stays null
     * and upload_id stays 0.
     */
    public int mType = 5;
    public Integer mProgress;
    public boolean mIsFinish = false;

    public WriteDiaryProgressEvent(int upload_id, int type, int progress) {
        this.upload_id = upload_id;
        this.mType = type;
        this.mProgress = progress;
    }

    public WriteDiaryProgressEvent(boolean isFinish) {
        this.mIsFinish = isFinish;
    }


}
